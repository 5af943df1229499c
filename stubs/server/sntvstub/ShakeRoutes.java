// Stand-in for the app's back end: group A of endpoints.md (shake for coins, quiz, award confirm).
package sntvstub;

import static sntvstub.StubServer.*;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ShakeRoutes {
	/** seqid -> pending award {uid, awards, type} until the app confirms it */
	static final Map<String, Map<String, Object>> PENDING = new HashMap<String, Map<String, Object>>();
	/** "tid:who" -> shakes in that term */
	static final Map<String, Integer> SHAKES = new HashMap<String, Integer>();
	/** tid -> {left, given} */
	static final Map<Integer, int[]> TERMS = new HashMap<Integer, int[]>();
	static int nextSeq = 1;

	/** the term is the day: one prize pool per day */
	static int term() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.YEAR) % 100 * 1000 + c.get(Calendar.DAY_OF_YEAR);
	}

	static void register() {
		route("/capi/award/adcheck107.php", r -> {
			Map<String, Object> cfg = seedObj("shake");
			int tid = term();
			int[] pool = TERMS.computeIfAbsent(tid, k -> new int[] { num(cfg, "pool"), 0 });
			@SuppressWarnings("unchecked")
			List<Object> hours = (List<Object>) cfg.get("hours");
			int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			boolean live = h >= toInt(hours.get(0), 0) && h < toInt(hours.get(1), 24);
			User u = r.user("uid");
			String who = u != null ? "u" + u.uid : "g" + r.s("uuid");
			int n = SHAKES.merge(tid + ":" + who, 1, Integer::sum);
			Map<String, Object> out = obj("s", live ? 1 : 0, "result", 0, "pcount", pool[0], "awards", 0,
					"allawards", pool[1], "seqid", "", "tid", tid, "awardtype", 0);
			if (!live) {
				return out;
			}
			String seqid = tid + "" + (nextSeq++) + (100 + RND.nextInt(900));
			out.put("seqid", seqid);
			boolean quiz = n % num(cfg, "quizEvery") == 0;
			boolean win = n <= num(cfg, "perTerm") && pool[0] > 0 && (quiz || RND.nextInt(100) < num(cfg, "win"));
			if (!win) {
				return out;
			}
			@SuppressWarnings("unchecked")
			List<Object> prizes = (List<Object>) cfg.get("prizes");
			int awards = Math.min(pool[0], toInt(prizes.get(RND.nextInt(prizes.size())), 5));
			out.put("result", 1);
			out.put("awards", awards);
			out.put("awardtype", quiz ? 1 : 0);
			if (quiz) {
				List<Map<String, Object>> qs = seedList("quiz");
				Map<String, Object> q = qs.get(n / num(cfg, "quizEvery") % qs.size());
				out.put("title", str(q, "title"));
				out.put("keya", str(q, "keya"));
				out.put("keyb", str(q, "keyb"));
				out.put("keyc", str(q, "keyc"));
				out.put("righto", num(q, "righto"));
			}
			PENDING.put(seqid, obj("uid", u == null ? 0 : u.uid, "awards", awards, "type", quiz ? 1 : 0, "tid", tid));
			return out;
		});

		// t=0: shake coins; t=1: quiz answered right. The seqid is sent encoded.
		route("/capi/award/adconfirm103.php", r -> {
			Map<String, Object> p = PENDING.get(r.dec("seqid"));
			User u = r.user("uid");
			if (p == null || num(p, "type") != r.i("t", -1) || num(p, "uid") != (u == null ? 0 : u.uid)
					|| (u != null && !u.uuid.equals(r.s("uuid")))) {
				return obj("s", 0);
			}
			PENDING.remove(r.dec("seqid"));
			int[] pool = TERMS.get(num(p, "tid"));
			pool[0] -= num(p, "awards");
			pool[1] += num(p, "awards");
			if (u != null) {
				u.coins += num(p, "awards");
			}
			return obj("s", 1, "awards", num(p, "awards"), "ucoin", u == null ? 0 : u.coins);
		});

		// the verification code of the current term
		route("/capi/award/advcode.php", r -> obj("vcode", 1000 + Math.abs((term() * 7919) % 9000)));
	}
}
