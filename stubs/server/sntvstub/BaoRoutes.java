// Stand-in for the app's back end: group J of endpoints.md (news tips sent to the station, the tip
// board with posts, comments, replies and votes, my posts and comments, the fast-news pages).
// The editor's review (/stub/op/bao/review?id=&f=&fc=&re=) sets a post's review state.
package sntvstub;

import static sntvstub.StubServer.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class BaoRoutes {
	static final String B = "/adapi/interface/";
	/** posts, newest first */
	static final List<Map<String, Object>> POSTS = new ArrayList<Map<String, Object>>();
	/** comments, oldest first: {pid, id (post), c, t, time, uid, uname, uimg} */
	static final List<Map<String, Object>> COMMENTS = new ArrayList<Map<String, Object>>();
	static final Set<String> VOTES = new HashSet<String>();
	/** tips sent to the station (J1, J2) */
	static final List<Map<String, Object>> TIPS = new ArrayList<Map<String, Object>>();
	static int nextPost = 1, nextComment = 1;

	static {
		for (Map<String, Object> s : seedList("baoPosts")) {
			addPost(0, str(s, "uname"), img("bao" + nextPost), str(s, "c"), "", new ArrayList<Object>(), str(s, "type"), "1");
		}
	}

	static Map<String, Object> addPost(int uid, String uname, String uimg, String c, String a, List<Object> imgs,
			String type, String city) {
		Map<String, Object> p = obj("id", String.valueOf(nextPost++), "uid", String.valueOf(uid), "uname", uname,
				"uimg", uimg, "c", c, "a", a, "img", imgs, "time", now(), "u", 0, "d", 0, "co", 0, "type", type,
				"city", city, "f", 1, "fc", "", "re", "");
		POSTS.add(0, p);
		return p;
	}

	static Map<String, Object> post(String id) {
		for (Map<String, Object> p : POSTS) {
			if (str(p, "id").equals(id)) {
				return p;
			}
		}
		return null;
	}

	static Map<String, Object> item(Map<String, Object> p, boolean mine) {
		Map<String, Object> o = obj("a", str(p, "a"), "co", str(p, "co"), "c", str(p, "c"), "d", str(p, "d"),
				"id", str(p, "id"), "img", p.get("img"), "time", str(p, "time"), "uname", str(p, "uname"),
				"u", str(p, "u"), "uid", str(p, "uid"), "uimg", str(p, "uimg"));
		if (mine) {
			o.put("f", num(p, "f"));
			o.put("fc", str(p, "fc"));
			o.put("re", str(p, "re"));
		}
		return o;
	}

	static Map<String, Object> comment(Map<String, Object> c) {
		Map<String, Object> o = obj();
		o.putAll(c);
		return o;
	}

	/** a tip (J1, J2): text, pictures or a voice recording needed */
	static Map<String, Object> tip(Req r, List<String> pics, List<String> audio) {
		if (r.s("msg").length() == 0 && pics.isEmpty() && audio.isEmpty()) {
			return null;
		}
		Map<String, Object> t = obj("userid", r.s("userid"), "phone", r.s("phone"), "msg", r.s("msg"),
				"location", r.s("location"), "img", pics, "audio", audio, "time", now());
		TIPS.add(0, t);
		User u = r.user("userid");
		if (u != null) {
			message(u.uid, "您的爆料已收到，编辑审核后会联系您（" + r.s("phone") + "）");
		}
		return t;
	}

	static void register() {
		// "1" = received, "0" = refused, as for the app's other uploads
		route("/capi/donews.php", r -> obj("result", tip(r, storeAll(r, "myimg"), storeAll(r, "myaudio")) == null ? "0" : "1"));
		route("/capi/donews107.php", r -> {
			List<String> keys = new ArrayList<String>(), audio = new ArrayList<String>();
			for (Map.Entry<String, String> e : r.p.entrySet()) {
				if (e.getKey().startsWith("myimg") || e.getKey().startsWith("myaudio")) {
					(e.getKey().startsWith("myimg") ? keys : audio).add(FILES + e.getValue().replaceAll("[^A-Za-z0-9._-]", "_"));
				}
			}
			return obj("result", tip(r, keys, audio) == null ? "0" : "1");
		});

		route(B + "index.php", r -> {
			User u = r.user("uid");
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : POSTS) {
				if ((r.s("t").length() == 0 || str(p, "type").equals(r.s("t")))
						&& (r.s("c").length() == 0 || str(p, "city").equals(r.s("c")))) {
					l.add(p);
				}
			}
			if (r.s("nh").equals("1")) {
				l.sort((a, b) -> num(b, "u") + num(b, "co") - num(a, "u") - num(a, "co"));
			}
			int[] next = new int[1];
			List<Object> items = new ArrayList<Object>();
			for (Map<String, Object> p : page(l, r.i("p", 0), 10, next)) {
				items.add(item(p, false));
			}
			return obj("p", String.valueOf(next[0]), "n", items, "city", seedList("baoCities"), "type", seedList("baoTypes"),
					"unread", u == null ? 0 : toInt(u.unread, 0));
		});
		route(B + "detail.php", r -> {
			Map<String, Object> p = post(r.s("id"));
			if (p == null) {
				return obj("result", "0", "msg", "这条爆料不存在");
			}
			User u = r.user("uid");
			if (u != null && str(p, "uid").equals(String.valueOf(u.uid))) {
				u.unread = "0";
			}
			List<Map<String, Object>> cs = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : COMMENTS) {
				if (str(c, "id").equals(r.s("id"))) {
					cs.add(c);
				}
			}
			int[] next = new int[1];
			Map<String, Object> out = item(p, false);
			out.put("n", page(cs, r.i("pa", 0), 10, next));
			out.put("p", String.valueOf(next[0]));
			return out;
		});
		route(B + "docomment.php", r -> {
			User u = r.user("uid");
			Map<String, Object> p = post(r.s("id"));
			if (u == null || p == null || r.s("c").length() == 0) {
				return obj("result", "0", "msg", u == null ? "请先登录" : p == null ? "这条爆料不存在" : "评论内容不能为空");
			}
			Map<String, Object> c = obj("pid", String.valueOf(nextComment++), "id", str(p, "id"), "c", r.s("c"),
					"t", r.s("r_name"), "time", now(), "uid", String.valueOf(u.uid),
					"uname", r.s("uname").length() > 0 ? r.s("uname") : nameOf(u), "uimg", r.s("uimg"));
			COMMENTS.add(c);
			p.put("co", num(p, "co") + 1);
			for (String to : new String[] { str(p, "uid"), r.s("r_uid") }) {
				User o = user(to);
				if (o != null && o != u) {
					o.unread = "1";
				}
			}
			return obj("result", "1", "pid", str(c, "pid"), "co", num(p, "co"));
		});
		route(B + "stepping.php", r -> {
			User u = r.user("uid");
			Map<String, Object> p = post(r.s("id"));
			// one up and one down vote per user and post
			if (u == null || p == null || !VOTES.add(u.uid + ":" + r.s("id") + ":" + r.s("pt"))) {
				return obj("result", "0", "msg", "您已经表过态了");
			}
			String k = r.s("pt").equals("1") ? "u" : "d";
			p.put(k, num(p, k) + 1);
			return obj("result", "1", "u", num(p, "u"), "d", num(p, "d"));
		});
		route(B + "mycomment.php", r -> {
			List<Map<String, Object>> cs = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : COMMENTS) {
				if (str(c, "uid").equals(r.s("uid"))) {
					cs.add(0, comment(c));
				}
			}
			int[] next = new int[1];
			List<Map<String, Object>> items = page(cs, r.i("p", 0), 10, next);
			return obj("p", String.valueOf(next[0]), "n", items);
		});
		route(B + "mytopic.php", r -> {
			User u = r.user("uid");
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : POSTS) {
				if (u != null && str(p, "uid").equals(String.valueOf(u.uid))) {
					mine.add(p);
				}
			}
			int[] next = new int[1];
			List<Object> items = new ArrayList<Object>();
			for (Map<String, Object> p : page(mine, r.i("p", 0), 10, next)) {
				items.add(item(p, true));
			}
			return obj("p", String.valueOf(next[0]), "n", items);
		});
		// a post: text, a voice recording or pictures needed
		route(B + "donews.php", r -> {
			User u = r.user("uid");
			List<String> pics = storeAll(r, "myimg");
			List<String> audio = storeAll(r, "myaudio");
			for (String url : pics) { // the picture screen asks for <name less its 4-char extension>big.jpg
				String k = url.substring(FILES.length());
				STORE.put(k.substring(0, k.length() - 4) + "big.jpg", STORE.get(k));
			}
			if (u == null || (r.s("msg").length() == 0 && pics.isEmpty() && audio.isEmpty())) {
				return obj("result", "0", "msg", u == null ? "请先登录" : "请输入爆料内容");
			}
			Map<String, Object> p = addPost(u.uid, r.s("username").length() > 0 ? r.s("username") : nameOf(u),
					r.s("picture").length() > 0 ? r.s("picture") : u.image, r.s("msg"), audio.isEmpty() ? "" : audio.get(0),
					new ArrayList<Object>(pics), r.s("type_id").length() > 0 ? r.s("type_id") : "0", r.s("area_id"));
			p.put("location", r.s("location"));
			return obj("result", "1", "id", str(p, "id"));
		});
		route("/stub/op/bao/review", r -> {
			Map<String, Object> p = post(r.s("id"));
			if (p == null) {
				return obj("result", "0");
			}
			p.put("f", r.i("f", 1));
			p.put("fc", r.s("fc"));
			p.put("re", r.s("re"));
			if (user(str(p, "uid")) != null) {
				user(str(p, "uid")).unread = "1";
			}
			return obj("result", "1");
		});

		Route kuai = r -> {
			StringBuilder sb = new StringBuilder();
			List<Map<String, Object>> k = seedList("kuai");
			int from = r.path.endsWith("getmore.php") ? r.i("p", 1) * 3 : 0;
			for (int i = from; i < k.size() && i < from + 3; i++) {
				sb.append("<p><b>").append(esc(str(k.get(i), "title"))).append("</b> ").append(esc(str(k.get(i), "text"))).append("</p>");
			}
			for (int i = 0; i < POSTS.size() && i < 3 && from == 0; i++) {
				sb.append("<p>").append(esc(str(POSTS.get(i), "uname"))).append("爆料：").append(esc(str(POSTS.get(i), "c"))).append("</p>");
			}
			sb.append("<p><a href=\"/adapi/kuai/getmore.php?p=").append(from / 3 + 1).append("\">更多</a></p>");
			return html("快报", sb.toString());
		};
		route("/adapi/kuai/index1.php", kuai);
		route("/adapi/kuai/getmore.php", kuai);
	}
}
