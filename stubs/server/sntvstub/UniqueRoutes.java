// Stand-in for the app's back end: group G of endpoints.md (unique-number guessing: terms, guesses,
// draw, prize pool). The operator's draw (/stub/op/unique/draw) closes the running term at once.
package sntvstub;

import static sntvstub.StubServer.*;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

class UniqueRoutes {
	static final Map<String, Object> CFG = seedObj("unique");
	/** drawn terms, newest first */
	static final List<Map<String, Object>> PAST = new ArrayList<Map<String, Object>>();
	static Map<String, Object> cur;
	static int nextTerm = 1;

	static long at(int dayOffset, int hour) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, dayOffset);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** a term open from opens until the close hour of that day */
	static void newTerm(long opens) {
		long close = at(0, num(CFG, "closeHour"));
		if (close <= opens) {
			close = at(1, num(CFG, "closeHour"));
		}
		int carry = cur != null && str(cur, "warduser").length() == 0 ? num(cur, "pool") : 0;
		cur = obj("termnum", nextTerm++, "opens", opens, "closes", close, "pool", num(CFG, "pool") + carry,
				"guesses", new ArrayList<Object>(), "drawn", false, "wardnum", "", "warduser", "");
	}

	static long l(Map<String, Object> m, String k) {
		return ((Number) m.get(k)).longValue();
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> guesses(Map<String, Object> t) {
		return (List<Map<String, Object>>) t.get("guesses");
	}

	static int count(Map<String, Object> t, int number) {
		int n = 0;
		for (Map<String, Object> g : guesses(t)) {
			n += num(g, "number") == number ? 1 : 0;
		}
		return n;
	}

	/** the smallest number guessed exactly once wins the pool */
	static void draw(Map<String, Object> t) {
		t.put("drawn", true);
		int best = -1;
		Map<String, Object> who = null;
		for (Map<String, Object> g : guesses(t)) {
			if (count(t, num(g, "number")) == 1 && (best < 0 || num(g, "number") < best)) {
				best = num(g, "number");
				who = g;
			}
		}
		if (who != null) {
			User u = USERS.get(num(who, "uid"));
			u.coins += num(t, "pool");
			t.put("wardnum", String.valueOf(best));
			t.put("warduser", nameOf(u));
			message(u.uid, "恭喜您以独一无二数字" + best + "赢得第" + num(t, "termnum") + "期奖池" + num(t, "pool") + "枚金币");
		}
		PAST.add(0, t);
	}

	/** brings the terms up to the clock: draws a closed term, opens the next one the next day */
	static void tick() {
		long now = System.currentTimeMillis();
		if (cur == null) {
			newTerm(now < at(0, num(CFG, "closeHour")) ? now : at(1, 0));
		}
		if (!(Boolean) cur.get("drawn") && now >= l(cur, "closes")) {
			draw(cur);
		}
		if ((Boolean) cur.get("drawn") && now >= at(0, 0) && now < at(0, num(CFG, "closeHour")) && l(cur, "closes") < now) {
			newTerm(now);
		}
	}

	static int open() {
		long now = System.currentTimeMillis();
		return (Boolean) cur.get("drawn") ? 2 : now < l(cur, "opens") ? 1 : 0;
	}

	static int mine(User u) {
		int n = 0;
		for (Map<String, Object> g : guesses(cur)) {
			n += u != null && num(g, "uid") == u.uid ? 1 : 0;
		}
		return n;
	}

	static void register() {
		route("/capi/unique/index.php", r -> {
			tick();
			User u = r.user("uid");
			Map<String, Object> shown = (Boolean) cur.get("drawn") ? cur : PAST.isEmpty() ? cur : PAST.get(0);
			int open = open();
			String warn = u != null && open == 0 && mine(u) >= num(CFG, "max") ? "本期您已竞猜" + mine(u) + "次，次数已用完" : "";
			return obj("awardcoin", String.valueOf(num(cur, "pool")),
					"info", "第" + num(cur, "termnum") + "期，已有" + guesses(cur).size() + "人次参与，每次" + num(CFG, "cost") + "枚金币",
					"infourl", BASE + "/capi/unique/info.php", "mines", u == null ? "" : String.valueOf(mine(u)),
					"nexttime", fmt("MM月dd日 HH:mm", open == 0 ? l(cur, "closes") : at(1, 0)), "open", open,
					"prizeurl", BASE + "/capi/unique/prize.php", "wardnum", str(shown, "wardnum"),
					"warduser", str(shown, "warduser"), "warninfo", warn, "termnum", String.valueOf(num(cur, "termnum")));
		});

		route("/capi/unique/dojoin.php", r -> {
			tick();
			User u = user(r.dec("uid"));
			String num = r.s("num");
			String refuse = null;
			if (u == null || !r.dec("phone").equals(u.phone) || !r.dec("k").equals(r.s("t"))) {
				refuse = "请先登录";
			} else if (open() != 0) {
				refuse = "本期竞猜已结束";
			} else if (!num.matches("\\d{1,4}") || toInt(num, -1) > 5000) {
				refuse = "请输入0至5000的数字";
			} else if (mine(u) >= num(CFG, "max")) {
				refuse = "本期竞猜次数已用完";
			} else if (u.coins < num(CFG, "cost")) {
				refuse = "金币不足，竞猜一次需要" + num(CFG, "cost") + "枚金币";
			}
			if (refuse != null) {
				return obj("status", 2, "result", 0, "msg", refuse);
			}
			int n = toInt(num, 0);
			u.coins -= num(CFG, "cost");
			cur.put("pool", num(cur, "pool") + num(CFG, "cost"));
			guesses(cur).add(obj("uid", u.uid, "number", n, "time", now(), "term", num(cur, "termnum")));
			boolean unique = count(cur, n) == 1;
			return obj("status", unique ? 1 : 2, "result", 1, "msg", "第" + mine(u) + "次竞猜：" + n
					+ (unique ? "，目前是独一无二的！" : "，已有" + (count(cur, n) - 1) + "人猜过了"), "ucoin", u.coins);
		});

		route("/capi/unique/numlist.php", r -> {
			tick();
			List<Object> out = new ArrayList<Object>();
			List<Map<String, Object>> terms = new ArrayList<Map<String, Object>>(PAST);
			if (!PAST.contains(cur)) {
				terms.add(0, cur);
			}
			for (Map<String, Object> t : terms) {
				List<Map<String, Object>> gs = guesses(t);
				for (int i = gs.size() - 1; i >= 0; i--) {
					if (str(gs.get(i), "uid").equals(r.s("uid"))) {
						out.add(obj("time", str(gs.get(i), "time"), "number", str(gs.get(i), "number")));
					}
				}
			}
			return out;
		});

		route("/capi/unique/search.php", r -> {
			tick();
			List<Object> out = new ArrayList<Object>();
			out.add(obj("flag", 0, "title", "第" + num(cur, "termnum") + "期", "user", str(cur, "warduser"),
					"coinsnum", String.valueOf(num(cur, "pool")), "number", str(cur, "wardnum")));
			for (Map<String, Object> t : PAST) {
				if (t != cur) {
					out.add(obj("flag", 1, "title", "第" + num(t, "termnum") + "期", "user",
							str(t, "warduser").length() > 0 ? str(t, "warduser") : "无人独一无二",
							"coinsnum", String.valueOf(num(t, "pool")), "number", str(t, "wardnum")));
				}
			}
			return out;
		});

		route("/capi/unique/info.php", r -> html("规则说明", "<p>每期竞猜0至5000之间的整数，每次" + num(CFG, "cost")
				+ "枚金币，每期最多" + num(CFG, "max") + "次。每天" + num(CFG, "closeHour")
				+ "点开奖：只有一人猜中、且最小的数字赢得整个奖池。</p>"));
		route("/capi/unique/prize.php", r -> {
			tick();
			return html("奖品详情", "<p>第" + num(cur, "termnum") + "期奖池：" + num(cur, "pool") + "枚金币</p>");
		});

		// operator: draw the running term now and open the next one
		route("/stub/op/unique/draw", r -> {
			tick();
			Map<String, Object> t = cur;
			if (!(Boolean) t.get("drawn")) {
				draw(t);
			}
			newTerm(System.currentTimeMillis());
			return obj("result", "1", "termnum", num(t, "termnum"), "wardnum", str(t, "wardnum"), "warduser", str(t, "warduser"));
		});
	}
}
