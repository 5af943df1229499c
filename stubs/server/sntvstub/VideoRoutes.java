// Stand-in for the app's back end: group H of endpoints.md (programmes, episodes and terms, plays,
// likes, favourites, live channels, uploads and their review and coins). The operator's review
// (/stub/op/video/review?vid=&type=2|3) approves or adopts an upload.
package sntvstub;

import static sntvstub.StubServer.*;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class VideoRoutes {
	static final List<Map<String, Object>> PROGS = seedList("programmes");
	static final List<Map<String, Object>> LIVE = seedList("live");
	/** every episode: {vid, pid, tid, vtitle, detail, plays, good, bad, time} */
	static final List<Map<String, Object>> VIDEOS = new ArrayList<Map<String, Object>>();
	/** uploads, newest first: {idx, uid, name, descmsg, image, time, url, good, watch, type} */
	static final List<Map<String, Object>> MINE = new ArrayList<Map<String, Object>>();
	/** favourites: {uid, vid} */
	static final List<Map<String, Object>> FAVS = new ArrayList<Map<String, Object>>();
	static int nextUpload = 1;

	static {
		for (Map<String, Object> p : PROGS) {
			for (Object to : (List<?>) p.get("terms")) {
				@SuppressWarnings("unchecked")
				Map<String, Object> t = (Map<String, Object>) to;
				for (Object vo : (List<?>) t.get("videos")) {
					@SuppressWarnings("unchecked")
					Map<String, Object> v = (Map<String, Object>) vo;
					v.put("pid", str(p, "idx"));
					v.put("tid", str(t, "tid"));
					v.put("time", str(t, "name"));
					VIDEOS.add(v);
				}
			}
		}
	}

	static Map<String, Object> video(String vid) {
		for (Map<String, Object> v : VIDEOS) {
			if (str(v, "vid").equals(vid)) {
				return v;
			}
		}
		return null;
	}

	static Map<String, Object> prog(String pid) {
		for (Map<String, Object> p : PROGS) {
			if (str(p, "idx").equals(pid)) {
				return p;
			}
		}
		return null;
	}

	static String vurl(Map<String, Object> v) {
		return FILES + "seed/video" + str(v, "vid") + ".mp4";
	}

	static Map<String, Object> fav(Map<String, Object> v) {
		return obj("descmsg", str(v, "detail"), "image", img("video" + str(v, "vid")), "name", str(v, "vtitle"),
				"time", str(v, "time"), "url", vurl(v), "good", num(v, "good"), "idx", num(v, "vid"), "watch", num(v, "plays"));
	}

	static Map<String, Object> upload(Map<String, Object> m) {
		Map<String, Object> o = obj();
		o.putAll(m);
		o.remove("uid");
		return o;
	}

	static List<Map<String, Object>> mine(String uid) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : MINE) {
			if (str(m, "uid").equals(uid)) {
				l.add(m);
			}
		}
		return l;
	}

	static List<Map<String, Object>> favs(String uid) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : FAVS) {
			if (str(f, "uid").equals(uid) && video(str(f, "vid")) != null) {
				l.add(video(str(f, "vid")));
			}
		}
		l.sort(Comparator.comparingInt((Map<String, Object> v) -> num(v, "vid")).reversed());
		return l;
	}

	/** up to 10 items after lastid (items ordered by falling key); last[0] gets the last key shown */
	static List<Object> after(List<Map<String, Object>> l, String key, String lastid, int[] last, boolean upload) {
		List<Object> out = new ArrayList<Object>();
		int from = toInt(lastid, Integer.MAX_VALUE);
		for (Map<String, Object> m : l) {
			if (num(m, key) < from && out.size() < 10) {
				out.add(upload ? upload(m) : fav(m));
				last[0] = num(m, key);
			}
		}
		return out;
	}

	static void register() {
		route("/capi/video/getindex.php", r -> {
			List<Object> ads = new ArrayList<Object>(), pros = new ArrayList<Object>();
			int i = 0;
			for (Map<String, Object> a : seedList("videoAds")) {
				ads.add(obj("image", img("vad" + i++), "name", str(a, "name"),
						"url", str(a, "url").startsWith("/") ? BASE + str(a, "url") : str(a, "url"), "type", str(a, "type")));
			}
			for (Map<String, Object> p : PROGS) {
				boolean has = false;
				for (Map<String, Object> v : VIDEOS) {
					has |= str(v, "pid").equals(str(p, "idx"));
				}
				pros.add(obj("image", img("prog" + str(p, "idx")), "name", str(p, "name"), "idx", str(p, "idx"),
						"url", has ? BASE + "/capi/video/getlist.php?pid=" + str(p, "idx") : ""));
			}
			return obj("adlist", ads, "prolist", pros);
		});
		route("/capi/video/page.php", r -> html(r.s("name").length() > 0 ? r.s("name") : "节目推荐", "<p>" + esc(str(seed(), "notice")) + "</p>"));

		route("/capi/video/getlist.php", r -> {
			Map<String, Object> p = prog(r.s("pid"));
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			String title = p == null ? "" : str(p, "name");
			for (Map<String, Object> v : VIDEOS) {
				if (str(v, "pid").equals(r.s("pid")) && (r.s("tid").length() == 0 || str(v, "tid").equals(r.s("tid")))) {
					l.add(v);
					title = r.s("tid").length() == 0 ? title : str(p, "name") + " " + str(v, "time");
				}
			}
			boolean byPlays = r.s("sort").equals("1");
			l.sort((a, b) -> byPlays ? num(b, "plays") - num(a, "plays") : num(b, "vid") - num(a, "vid"));
			int from = r.i("p", 0), n = 10;
			List<Object> items = new ArrayList<Object>();
			for (int i = from; i < l.size() && i < from + n; i++) {
				Map<String, Object> v = l.get(i);
				items.add(obj("vimage", img("video" + str(v, "vid")), "vtitle", str(v, "vtitle"),
						"vplaycount", String.valueOf(num(v, "plays")), "goodcount", String.valueOf(num(v, "good")),
						"vurl", vurl(v), "vurlios", vurl(v), "vtime", String.valueOf(num(v, "bad")),
						"detail", str(v, "detail"), "vid", str(v, "vid")));
			}
			return obj("p", String.valueOf(from + n), "title", title, "videolist", items);
		});
		route("/capi/video/gettermlist.php", r -> {
			List<Object> terms = new ArrayList<Object>();
			Map<String, Object> p = prog(r.s("pid"));
			for (Object to : p == null ? new ArrayList<Object>() : (List<?>) p.get("terms")) {
				terms.add(obj("name", str((Map<String, Object>) to, "name"), "tid", str((Map<String, Object>) to, "tid")));
			}
			return obj("termlist", terms);
		});
		route("/capi/video/clickvideo.php", r -> {
			Map<String, Object> v = video(r.s("vid"));
			if (v == null) {
				return obj("result", "0");
			}
			v.put("plays", num(v, "plays") + 1);
			return obj("result", "1", "vplaycount", num(v, "plays"));
		});
		route("/capi/video/upvideo.php", r -> {
			Map<String, Object> v = video(r.s("vid"));
			if (v == null) {
				return obj("result", "0");
			}
			String k = r.s("vtype").equals("1") ? "bad" : "good";
			v.put(k, num(v, k) + 1);
			return obj("result", "1", "goodcount", num(v, "good"), "vtime", num(v, "bad"));
		});
		route("/capi/video/favvideo.php", r -> {
			User u = r.user("uid");
			if (u == null || video(r.s("vid")) == null) {
				return obj("result", "0", "msg", u == null ? "请先登录" : "没有这个视频");
			}
			for (Map<String, Object> f : FAVS) {
				if (num(f, "uid") == u.uid && str(f, "vid").equals(r.s("vid"))) {
					return obj("result", "0", "msg", "已经收藏过了");
				}
			}
			FAVS.add(obj("uid", u.uid, "vid", r.s("vid")));
			return obj("result", "1", "msg", "收藏成功");
		});

		route("/capi/video/livelist.php", r -> {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> c : LIVE) {
				out.add(obj("id", str(c, "id"), "img", img("live" + str(c, "id")), "video",
						"http://api.example/live/" + str(c, "id") + ".m3u8", "people", String.valueOf(num(c, "people")),
						"content", str(c, "content")));
			}
			return out;
		});
		route("/capi/video/clicklivevideo.php", r -> {
			for (Map<String, Object> c : LIVE) {
				if (str(c, "id").equals(r.s("vid"))) {
					c.put("people", num(c, "people") + 1);
					return obj("result", "1", "people", num(c, "people"));
				}
			}
			return obj("result", "0");
		});

		route("/capi/video/uploadindex.php", r -> {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> m : MINE) {
				if (num(m, "type") >= 2) {
					out.add(obj("image", str(m, "image"), "name", nameOf(USERS.get(num(m, "uid"))) + "：" + str(m, "name"),
							"idx", str(m, "idx"), "time", str(m, "time")));
				}
			}
			return obj("awardlist", out);
		});
		// a file already sent to storage (key) or a web address (url)
		route("/capi/video/uploadvideo.php", r -> {
			User u = r.user("uid");
			String url = r.s("key").length() > 0 ? FILES + r.s("key").replaceAll("[^A-Za-z0-9._-]", "_") : r.s("url");
			if (u == null || url.length() == 0 || r.s("title").length() == 0) {
				return obj("result", "0", "msg", u == null ? "请先登录" : "缺少视频或标题");
			}
			int idx = nextUpload++;
			MINE.add(0, obj("idx", idx, "uid", u.uid, "name", r.s("title"), "descmsg", r.s("desc"),
					"image", img("upload" + idx), "time", now(), "url", url, "good", 0, "watch", 0, "type", 1,
					"stime", r.s("stime")));
			return obj("result", "1", "idx", idx);
		});
		route("/capi/video/receivecoin.php", r -> {
			for (Map<String, Object> m : mine(r.s("uid"))) {
				if (str(m, "idx").equals(r.s("vid")) && (num(m, "type") == 2 || num(m, "type") == 3)) {
					int coin = num(seedObj("uploadCoins"), str(m, "type"));
					USERS.get(num(m, "uid")).coins += coin;
					m.put("type", num(m, "type") == 2 ? 5 : 4);
					return obj("result", 1, "coin", coin);
				}
			}
			return obj("result", 0, "coin", 0, "msg", "没有可以领取的金币");
		});
		route("/stub/op/video/review", r -> {
			for (Map<String, Object> m : MINE) {
				if (str(m, "idx").equals(r.s("vid")) && num(m, "type") == 1) {
					int type = r.i("type", 2) == 3 ? 3 : 2;
					m.put("type", type);
					message(num(m, "uid"), "您上传的视频《" + str(m, "name") + "》" + (type == 3 ? "被节目采用" : "已通过审核") + "，快去领取金币吧");
					return obj("result", "1", "type", type);
				}
			}
			return obj("result", "0");
		});

		route("/capi/user/myinfo.php", r -> {
			int[] fl = new int[1], ml = new int[1];
			List<Object> favlist = after(favs(r.s("uid")), "vid", "", fl, false);
			List<Object> mylist = after(mine(r.s("uid")), "idx", "", ml, true);
			return obj("favlist", favlist, "mylist", mylist, "favcount", favs(r.s("uid")).size(),
					"mycount", mine(r.s("uid")).size(), "favlast", fl[0], "mylast", ml[0]);
		});
		route("/capi/user/myvideolist.php", r -> {
			int[] last = new int[1];
			List<Object> l = after(mine(r.s("uid")), "idx", r.s("lastid"), last, true);
			return obj("mylist", l, "lastid", last[0]);
		});
		route("/capi/user/myfavorlist.php", r -> {
			int[] last = new int[1];
			List<Object> l = after(favs(r.s("uid")), "vid", r.s("lastid"), last, false);
			return obj("favlist", l, "lastid", String.valueOf(last[0]));
		});
		route("/capi/user/delvideo.php", r -> {
			for (Map<String, Object> m : mine(r.s("uid"))) {
				if (str(m, "idx").equals(r.s("vid"))) {
					MINE.remove(m);
					return obj("result", 1);
				}
			}
			return obj("result", 0);
		});
		route("/capi/user/delfavor.php", r -> {
			for (Map<String, Object> f : FAVS) {
				if (str(f, "uid").equals(r.s("uid")) && str(f, "vid").equals(r.s("vid"))) {
					FAVS.remove(f);
					return obj("result", 1);
				}
			}
			return obj("result", 0);
		});
	}
}
