// Stand-in for the app's back end: group F of endpoints.md (dice against computer players, god-mode
// matches against TV players, weekly rankings and the prize pool, the rules page).
package sntvstub;

import static sntvstub.StubServer.*;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class DiceRoutes {
	static final List<Map<String, Object>> ROBOTS = seedList("robots");
	static final List<Map<String, Object>> TV = seedList("tvplayers");
	/** dice games by seqid: {uid, players, bet, started, settled} */
	static final Map<String, Map<String, Object>> GAMES = new HashMap<String, Map<String, Object>>();
	/** god-mode matches by every seqid they issued: {uid, vtype, nowtime, results, a, b, closed} */
	static final Map<String, Map<String, Object>> MATCHES = new HashMap<String, Map<String, Object>>();
	/** finished god-mode matches: {uid, name, image, vtype, games, wins, ties, losses, points, time} */
	static final List<Map<String, Object>> RESULTS = new ArrayList<Map<String, Object>>();
	static int nextId = 1000;

	static int cup() {
		return 3 + RND.nextInt(6) + RND.nextInt(6) + RND.nextInt(6);
	}

	static List<Object> cups(int n) {
		List<Object> l = new ArrayList<Object>();
		for (int i = 0; i < n; i++) {
			l.add(cup());
		}
		return l;
	}

	static Map<String, Object> robot(int uid) {
		for (Map<String, Object> b : ROBOTS) {
			if (num(b, "uid") == uid) {
				return b;
			}
		}
		return null;
	}

	static Map<String, Object> gamer(Map<String, Object> b, String kind) {
		return obj("bimage", img(kind + "b" + str(b, "uid")), "image", img(kind + str(b, "uid")), "name", str(b, "name"),
				"coin", num(b, "coin"), "uid", num(b, "uid"));
	}

	/** the next round's rigging from the user's streak: 4 letters lose, 3 win, none random */
	static String rig(User u) {
		int streak = u == null ? 0 : toInt(u.extra.get("diceStreak"), 0);
		return streak >= 3 ? "1234" : streak <= -3 ? "123" : "";
	}

	static String newGame(User u, List<Object> players) {
		String seqid = String.valueOf(nextId++) + (10 + RND.nextInt(90));
		GAMES.put(seqid, obj("uid", u == null ? 0 : u.uid, "players", players, "bet", 0, "started", false, "settled", false));
		return seqid;
	}

	/** "uid;amount;" pairs; an empty uid stays "" */
	static List<String[]> pairs(String msg) {
		List<String[]> l = new ArrayList<String[]>();
		String[] parts = msg.split(";", -1);
		for (int i = 0; i + 1 < parts.length; i += 2) {
			l.add(new String[] { parts[i].trim(), parts[i + 1].trim() });
		}
		return l;
	}

	static long weekStart(int weeksBack) {
		Calendar c = Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (c.getTimeInMillis() > System.currentTimeMillis()) {
			c.add(Calendar.DAY_OF_YEAR, -7);
		}
		c.add(Calendar.DAY_OF_YEAR, -7 * weeksBack);
		return c.getTimeInMillis();
	}

	/** each user's best match of the week (most wins, then most points), best first */
	static List<Map<String, Object>> ranking(int weeksBack, int winnum) {
		long from = weekStart(weeksBack), to = from + 7L * 24 * 3600 * 1000;
		Map<Integer, Map<String, Object>> best = new LinkedHashMap<Integer, Map<String, Object>>();
		for (Map<String, Object> m : RESULTS) {
			long t = ((Number) m.get("time")).longValue();
			if (t < from || t >= to || (winnum > 0 && num(m, "games") > winnum)) {
				continue;
			}
			Map<String, Object> b = best.get(num(m, "uid"));
			if (b == null || cmp(m, b) < 0) {
				best.put(num(m, "uid"), m);
			}
		}
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>(best.values());
		Collections.sort(l, DiceRoutes::cmp);
		return l;
	}

	static int cmp(Map<String, Object> a, Map<String, Object> b) {
		if (num(a, "wins") != num(b, "wins")) {
			return num(b, "wins") - num(a, "wins");
		}
		if (num(a, "points") != num(b, "points")) {
			return num(b, "points") - num(a, "points");
		}
		return Long.compare(((Number) a.get("time")).longValue(), ((Number) b.get("time")).longValue());
	}

	static Map<String, Object> row(Map<String, Object> m, int place) {
		return obj("image", str(m, "image"), "k", str(m, "vtype"), "name", str(m, "name"), "num", String.valueOf(place),
				"rate", "胜" + num(m, "wins") + " 负" + num(m, "losses") + " 平" + num(m, "ties"), "id", num(m, "uid"),
				"vnum", String.valueOf(num(m, "points")), "vtime", fmt("MM-dd HH:mm", ((Number) m.get("time")).longValue()));
	}

	static Map<String, Object> rankList(Req r, int weeksBack) {
		List<Map<String, Object>> l = ranking(weeksBack, r.i("winnum", 0));
		List<Object> rows = new ArrayList<Object>();
		Map<String, Object> out = obj("rate", "", "vnum", "", "vtime", "", "num", "");
		for (int i = 0; i < l.size(); i++) {
			if (i < 50) {
				rows.add(row(l.get(i), i + 1));
			}
			if (str(l.get(i), "uid").equals(r.s("uid"))) {
				Map<String, Object> me = row(l.get(i), i + 1);
				for (String k : new String[] { "rate", "vnum", "vtime", "num" }) {
					out.put(k, me.get(k));
				}
			}
		}
		out.put("awardlist", rows);
		return out;
	}

	static int pool() {
		return num(seedObj("god"), "pool") + ranking(0, 0).size() * num(seedObj("god"), "perPlayer");
	}

	static void register() {
		route("/capi/game/getplayer108.php", r -> {
			User u = r.user("uid");
			List<Map<String, Object>> pick = new ArrayList<Map<String, Object>>(ROBOTS);
			Collections.shuffle(pick, RND);
			List<Object> players = new ArrayList<Object>(), uids = new ArrayList<Object>();
			for (int i = 0; i < Math.max(1, Math.min(r.i("playnum", 1), pick.size())); i++) {
				Map<String, Object> b = pick.get(i);
				if (num(b, "coin") < 100) {
					b.put("coin", 1000); // a broke computer player is replaced by a fresh one
				}
				players.add(gamer(b, "robot"));
				uids.add(num(b, "uid"));
			}
			return obj("seqid", newGame(u, uids), "w", rig(u), "player", players);
		});

		// rc=1: the round starts and the user's bet is taken; rc=0: the round is settled
		route("/capi/game/updategame108.php", r -> {
			User u = r.user("uid");
			String seqid = r.dec("seqid");
			Map<String, Object> g = GAMES.get(seqid);
			boolean mine = g != null && num(g, "uid") == (u == null ? 0 : u.uid);
			List<String[]> pairs = pairs(r.dec("msg"));
			if (r.i("rc", 0) == 1) {
				int bet = pairs.isEmpty() ? 0 : -toInt(pairs.get(0)[1], 0);
				boolean ok = mine && !(Boolean) g.get("started") && bet > 0 && bet <= 100 && (u == null || u.coins >= bet);
				if (ok) {
					g.put("started", true);
					g.put("bet", bet);
					if (u != null) {
						u.coins -= bet;
					}
				}
				return obj("result", ok ? 1 : 0, "seqid", seqid, "ucoin", u == null ? 0 : u.coins);
			}
			if (!mine || !(Boolean) g.get("started") || (Boolean) g.get("settled")) {
				// not a round of this user that is running: nothing is applied
				return obj("result", 0, "seqid", g == null ? newGame(u, new ArrayList<Object>()) : seqid, "w", "",
						"ucoin", u == null ? 0 : u.coins);
			}
			g.put("settled", true);
			int bet = num(g, "bet"), n = ((List<?>) g.get("players")).size() + 1;
			double rate = Double.parseDouble(r.s("r").length() == 0 ? "0" : r.s("r"));
			int cut = (int) ((bet + 1) * 0.5);
			int won = 0;
			for (String[] p : pairs) {
				int amount = toInt(p[1], 0);
				if (u != null && p[0].equals(String.valueOf(u.uid))) {
					if (rate == 0.5 && amount == bet) {
						u.coins += bet - cut; // surrender: half the bet is lost
						won = -1;
					} else if (amount == bet * n) {
						u.coins += bet + (int) ((amount - bet) * Math.max(1, rate));
						won = 1;
					}
				} else if (((List<?>) g.get("players")).contains(toInt(p[0], -1))) {
					Map<String, Object> b = robot(toInt(p[0], -1));
					int delta = rate == 0.5 ? cut : Math.max(-bet, Math.min(bet * (n - 1), amount));
					b.put("coin", num(b, "coin") + delta);
				}
			}
			if (u != null) {
				int s = toInt(u.extra.get("diceStreak"), 0);
				u.extra.put("diceStreak", won > 0 ? Math.max(0, s) + 1 : Math.min(0, s) - 1);
			}
			return obj("result", 1, "seqid", newGame(u, (List<Object>) g.get("players")), "w", rig(u),
					"ucoin", u == null ? 0 : u.coins);
		});

		// god mode: a match against a TV player; t is checked against c
		route("/capi/game/gettvplayer107.php", r -> {
			User u = r.has("uid") ? user(r.dec("uid")) : null;
			Map<String, Object> tv = TV.get(RND.nextInt(TV.size()));
			String vtype = r.s("vtype"), nowtime = String.valueOf(System.currentTimeMillis() / 1000);
			Map<String, Object> out = obj("seqid", "", "player", new Object[] { gamer(tv, "tv") }, "nowtime", nowtime,
					"ucoin", u == null ? 0 : u.coins);
			Map<String, Object> m = obj("uid", u == null ? 0 : u.uid, "vtype", vtype, "nowtime", nowtime,
					"results", new ArrayList<Object>(), "closed", false, "tv", str(tv, "name"));
			deal(m, out, 0);
			if (u != null && u.coins >= 2 && dec(r.s("c")).equals(r.s("t"))) {
				String seqid = "g" + nextId++;
				MATCHES.put(seqid, m);
				out.put("seqid", seqid);
			} else {
				out.put("msg", u == null ? "请先登录" : "金币不足2枚，不能参加摇神争霸");
			}
			return out;
		});

		route("/capi/game/uptvdategame107.php", r -> {
			String seqid = r.dec("seqid");
			Map<String, Object> m = MATCHES.get(seqid);
			User u = user(r.dec("uid"));
			Map<String, Object> out = obj("result", 0, "seqid", seqid, "ucoin", u == null ? 0 : u.coins);
			String vmsg = r.dec("vmsg");
			if (m == null || u == null || num(m, "uid") != u.uid || (Boolean) m.get("closed")
					|| !r.dec("vkey").equals(u.uid + str(m, "nowtime")) || !vmsg.matches("\\d{11}")) {
				deal(obj("vtype", r.s("vtype")), out, r.i("vnum", 1));
				return out;
			}
			@SuppressWarnings("unchecked")
			List<Object> results = (List<Object>) m.get("results");
			int points = toInt(vmsg.substring(8, 10), 0), win = vmsg.charAt(10) - '0';
			if (m.get("a") != null && str(m, "vtype").length() == 0) {
				// a single cup dealt here: the server's own dice decide the game
				win = num(m, "a") > num(m, "b") ? 1 : num(m, "a") == num(m, "b") ? 2 : 0;
			}
			results.add(new int[] { r.i("vnum", 0), points, win });
			out.put("result", 1);
			boolean end = r.s("vend").equals("z");
			if (end) {
				int[] c = new int[3];
				int sum = 0;
				for (Object o : results) {
					c[((int[]) o)[2]]++;
					sum += ((int[]) o)[1];
				}
				RESULTS.add(obj("uid", u.uid, "name", r.s("uname").length() > 0 ? r.s("uname") : nameOf(u),
						"image", u.image.length() > 0 ? u.image : img("user"), "vtype", str(m, "vtype"),
						"games", results.size(), "wins", c[1], "ties", c[2], "losses", c[0], "points", sum,
						"time", System.currentTimeMillis()));
				if (str(m, "vtype").equals("k")) {
					results.clear(); // the one-shot mode goes on with the same seqid
				} else {
					m.put("closed", true);
				}
			}
			if (!end && !str(m, "vtype").equals("k")) {
				seqid = "g" + nextId++;
				MATCHES.put(seqid, m);
				out.put("seqid", seqid);
			}
			deal(m, out, results.size());
			return out;
		});

		Route week = r -> rankList(r, 0);
		route("/capi/game/getranklist108.php", week);
		route("/capi/game/getranklist.php", week);
		Route last = r -> rankList(r, 1);
		route("/capi/game/getoldranklist108.php", last);
		route("/capi/game/getoldranklist.php", last);
		route("/capi/game/getPriceranklist108.php", r -> {
			List<Map<String, Object>> l = ranking(0, r.i("winnum", 0));
			List<Object> prizes = (List<Object>) seedObj("god").get("prizes");
			List<Object> rows = new ArrayList<Object>();
			for (int i = 0; i < l.size() && i < prizes.size(); i++) {
				rows.add(obj("name", str(l.get(i), "name"), "coin", String.valueOf(pool() * toInt(prizes.get(i), 0) / 100)));
			}
			return obj("price", pool(), "wardlist", rows);
		});
		route("/capi/game/gameindex.php", r -> {
			Map<String, Object> me = rankList(r, 0);
			me.remove("awardlist");
			me.put("price", pool());
			return me;
		});
		// last week's prize of the user, once
		route("/capi/game/updatePrice.php", r -> {
			User u = user(r.dec("uid"));
			List<Map<String, Object>> l = ranking(1, 0);
			List<Object> prizes = (List<Object>) seedObj("god").get("prizes");
			String key = "godPrize" + weekStart(1);
			for (int i = 0; u != null && i < l.size() && i < prizes.size(); i++) {
				if (num(l.get(i), "uid") == u.uid && u.extra.get(key) == null) {
					int coin = num(seedObj("god"), "pool") * toInt(prizes.get(i), 0) / 100;
					u.extra.put(key, r.dec("mseqid"));
					u.coins += coin;
					return obj("result", "1", "coin", coin, "ucoin", u.coins);
				}
			}
			return obj("result", "0", "coin", 0);
		});
		route("/capi/game/getrule.php", r -> {
			StringBuilder sb = new StringBuilder("<p>每周一0点到周日24点为一期，按胜场数排名，胜场相同比总点数。</p><p>本期奖池：" + pool() + "枚金币</p>");
			List<Object> prizes = (List<Object>) seedObj("god").get("prizes");
			for (int i = 0; i < prizes.size(); i++) {
				sb.append("<p>第").append(i + 1).append("名：奖池的").append(prizes.get(i)).append("%</p>");
			}
			return html("奖励规则", sb.toString());
		});
	}

	/** the dice of the next game into out (and m): done = games already played in the match */
	static void deal(Map<String, Object> m, Map<String, Object> out, int done) {
		String vtype = str(m, "vtype");
		m.remove("a");
		m.remove("b");
		if (vtype.equals("k") || (vtype.equals("o") && (done == 1 || done == 2))) {
			int n = vtype.equals("k") ? 11 : done == 1 ? 4 : 6;
			out.put("aarray", cups(n));
			out.put("barray", cups(n));
		} else {
			int a = cup(), b = cup();
			m.put("a", a);
			m.put("b", b);
			out.put("a", a);
			out.put("b", b);
		}
	}
}
