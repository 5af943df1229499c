// Stand-in for the app's back end: group E of endpoints.md (hot activities and their reward claim,
// scratch cards, activity award records).
package sntvstub;

import static sntvstub.StubServer.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class HotRoutes {
	static final List<Map<String, Object>> ACTS = seedList("activities");
	static final List<Map<String, Object>> CARDS = seedList("cards");
	/** award records, newest first: {uid, name, flag, imageurl, pid, buyuuid, change, consume, url} */
	static final List<Map<String, Object>> AWARDS = new ArrayList<Map<String, Object>>();

	static int hotCount() {
		int n = 0;
		for (Map<String, Object> a : ACTS) {
			n += str(a, "ishot").equals("1") ? 1 : 0;
		}
		return n;
	}

	/** cards that still have prizes */
	static int cardsOpen() {
		int n = 0;
		for (Map<String, Object> c : CARDS) {
			n += num(c, "pcount") > 0 ? 1 : 0;
		}
		return n;
	}

	static Map<String, Object> find(List<Map<String, Object>> l, String aid) {
		for (Map<String, Object> a : l) {
			if (str(a, "aid").equals(aid)) {
				return a;
			}
		}
		return null;
	}

	static void record(User u, String name, String aid, String change, String url) {
		AWARDS.add(0, obj("uid", u.uid, "name", name, "flag", "0", "imageurl", img("act" + aid), "pid", aid,
				"buyuuid", String.valueOf(10000000 + RND.nextInt(90000000)), "change", change, "consume", now(), "url", url));
	}

	/** the reward of an activity, once per user: {result, msg} */
	static Map<String, Object> claim(User u, String aid) {
		Map<String, Object> a = find(ACTS, aid);
		if (u == null) {
			return obj("result", "0", "msg", "请先登录");
		}
		if (a == null || !str(a, "isaward").equals("1")) {
			return obj("result", "0", "msg", "这个活动没有奖励");
		}
		@SuppressWarnings("unchecked")
		List<Object> claimed = (List<Object>) a.computeIfAbsent("claimed", k -> new ArrayList<Object>());
		if (claimed.contains(u.uid)) {
			return obj("result", "0", "msg", "您已经领取过了");
		}
		claimed.add(u.uid);
		u.coins += num(a, "coins");
		record(u, str(a, "name"), aid, "+" + num(a, "coins") + "金币", BASE + "/capi/activity/show.php?aid=" + aid + "&uid=" + u.uid);
		return obj("result", "1", "msg", "领取成功，获得" + num(a, "coins") + "枚金币");
	}

	static List<Object> items(List<Map<String, Object>> l, boolean cards) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> a : l) {
			String aid = str(a, "aid");
			boolean open = cards ? num(a, "pcount") > 0 : true;
			out.add(obj("image", img((cards ? "card" : "act") + aid), "name", str(a, "name"),
					"url", BASE + (cards ? "/capi/activity/card.php" : "/capi/activity/show.php"), "idx", aid,
					"ishot", str(a, "ishot"), "isaward", cards ? (open ? "1" : "0") : str(a, "isaward"), "aid", aid,
					"ison", open ? "1" : "0",
					"nmsg", cards ? "刮一次需要" + num(a, "cost") + "枚金币，还有" + num(a, "pcount") + "份奖品，开始刮吧？" : str(a, "desc"),
					"coins", cards ? String.valueOf(num(a, "cost")) : ""));
		}
		return out;
	}

	static void register() {
		route("/capi/activity/list.php", r -> items(ACTS, false));
		route("/capi/activity/gualist107.php", r -> items(CARDS, true));

		route("/capi/activity/show.php", r -> {
			Map<String, Object> a = find(ACTS, r.s("aid"));
			if (a == null) {
				return html("活动", "<p>活动不存在</p>");
			}
			User u = r.user("uid");
			Object claimed = a.get("claimed");
			boolean done = u != null && claimed instanceof List && ((List<?>) claimed).contains(u.uid);
			String q = "?aid=" + r.s("aid") + "&uid=" + r.s("uid");
			return html(str(a, "name"), "<p>" + esc(str(a, "desc")) + "</p>"
					+ (!str(a, "isaward").equals("1") ? "" : done ? "<p>奖励已领取</p>"
							: "<p><a href=\"/capi/activity/claim.php" + q + "\" onclick=\"if(window.jsExtend)jsExtend.clickOnAndroid();\">领取"
									+ num(a, "coins") + "枚金币</a></p>"));
		});
		route("/capi/activity/claim.php", r -> {
			Map<String, Object> res = claim(r.user("uid"), r.s("aid"));
			return html("领取奖励", "<p>" + esc(str(res, "msg")) + "</p>");
		});
		route("/capi/activity/card.php", r -> {
			StringBuilder sb = new StringBuilder();
			for (Map<String, Object> c : CARDS) {
				sb.append("<p>").append(esc(str(c, "name"))).append("：").append(num(c, "cost")).append("枚金币一次，奖品")
						.append(c.get("prizes")).append("</p>");
			}
			return html("刮刮乐", sb.toString());
		});
		route("/capi/activity/clickawardlist.php", r -> claim(r.user("uid"), r.s("aid")));

		// one scratch: the card's cost and its prize are both applied here (no confirm follows)
		route("/capi/activity/checkaward107.php", r -> {
			Map<String, Object> c = find(CARDS, r.s("aid"));
			User u = r.user("uid");
			Map<String, Object> out = obj("result", 0, "pcount", c == null ? 0 : num(c, "pcount"), "awards", 0,
					"allawards", c == null ? 0 : num(c, "given"), "s", 0, "seqid", "", "msg", "", "alertmsg", "",
					"nmsg", "", "ntitle", "");
			String alert = null;
			if (!dec(r.s("f") + r.s("s")).equals(r.s("t") + r.s("r"))) {
				alert = "校验失败，请重试";
			} else if (u == null || !u.uuid.equals(r.s("uuid"))) {
				alert = "登录帐号后，才能参加活动奖励";
			} else if (c == null || num(c, "pcount") <= 0) {
				alert = "这张刮刮卡的奖品已经发完了";
			} else if (u.coins < num(c, "cost")) {
				alert = "您金币数不够了，刮一次需要" + num(c, "cost") + "枚金币";
			} else {
				String key = "plays" + str(c, "aid") + fmt("yyyyMMdd", System.currentTimeMillis());
				if (toInt(u.extra.get(key), 0) >= num(c, "plays")) {
					alert = "今天这张卡的" + num(c, "plays") + "次机会已用完，明天再来吧";
				} else {
					u.extra.put(key, toInt(u.extra.get(key), 0) + 1);
				}
			}
			if (alert != null) {
				out.put("alertmsg", alert);
				return out;
			}
			@SuppressWarnings("unchecked")
			List<Object> prizes = (List<Object>) c.get("prizes");
			int award = toInt(prizes.get(RND.nextInt(prizes.size())), 0);
			u.coins -= num(c, "cost");
			out.put("s", 1);
			out.put("seqid", str(c, "aid") + System.currentTimeMillis() % 100000000);
			if (award > 0) {
				u.coins += award;
				c.put("pcount", num(c, "pcount") - 1);
				c.put("given", num(c, "given") + award);
				out.put("result", 1);
				out.put("awards", award);
				out.put("msg", award + "枚金币");
				out.put("nmsg", "恭喜你刮中" + award + "枚金币，现在共有" + u.coins + "枚金币");
				record(u, str(c, "name"), str(c, "aid"), "+" + award + "金币", BASE + "/capi/activity/card.php");
			} else {
				out.put("nmsg", "亲爱的摇迷，别灰心，再刮一次试试！");
				out.put("ntitle", "感谢参与");
			}
			out.put("pcount", num(c, "pcount"));
			out.put("allawards", num(c, "given"));
			out.put("ucoin", u.coins);
			return out;
		});

		route("/capi/activity/awardlist.php", r -> {
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> e : AWARDS) {
				if (str(e, "uid").equals(r.s("userid"))) {
					Map<String, Object> o = obj();
					o.putAll(e);
					o.remove("uid");
					mine.add(o);
				}
			}
			int[] next = new int[1];
			return obj("product", page(mine, r.i("p", 0), 10, next), "p", next[0]);
		});
	}
}
