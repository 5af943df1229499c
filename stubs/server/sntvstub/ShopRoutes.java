// Stand-in for the app's back end: group D of endpoints.md (prize shop: goods, exchange, records).
package sntvstub;

import static sntvstub.StubServer.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ShopRoutes {
	static final List<Map<String, Object>> GOODS = seedList("goods");
	/** exchange records, newest first: {uid, name, flag, imageurl, pid, buyuuid, change, consume} */
	static final List<Map<String, Object>> RECORDS = new ArrayList<Map<String, Object>>();
	static final String MAIN = "http://api.example/";

	static Map<String, Object> goods(String pid) {
		for (Map<String, Object> g : GOODS) {
			if (str(g, "pid").equals(pid)) {
				return g;
			}
		}
		return null;
	}

	static Map<String, Object> item(Map<String, Object> g, boolean absolute) {
		String image = "files/seed/goods" + str(g, "pid") + ".png", url = "capi/goods/page.php?pid=" + str(g, "pid");
		return obj("image", absolute ? MAIN + image : image, "url", absolute ? MAIN + url : url,
				"name", str(g, "name"), "price", num(g, "price"), "coin", num(g, "coin"), "stock", num(g, "stock"),
				"pid", num(g, "pid"));
	}

	/** the exchange itself, shared by both exchange paths: "0" done, "1" refused */
	static Map<String, Object> exchange(User u, String uuid, String pid, String cnum) {
		Map<String, Object> g = goods(pid);
		int n = toInt(cnum, 0);
		if (u == null || !u.uuid.equals(uuid)) {
			return obj("result", "1", "msg", "请先登录", "count", g == null ? "0" : str(g, "stock"));
		}
		if (g == null || n < 1) {
			return obj("result", "1", "msg", "没有这件奖品", "count", "0");
		}
		if (num(g, "stock") < n) {
			return obj("result", "1", "msg", "库存不足，还剩" + num(g, "stock") + "件", "count", str(g, "stock"));
		}
		if (u.coins < n * num(g, "coin")) {
			return obj("result", "1", "msg", "金币不足，需要" + n * num(g, "coin") + "枚金币", "count", str(g, "stock"));
		}
		u.coins -= n * num(g, "coin");
		g.put("stock", num(g, "stock") - n);
		String code = String.valueOf(100000000L + RND.nextInt(900000000));
		RECORDS.add(0, obj("uid", u.uid, "name", str(g, "name") + (n > 1 ? " x" + n : ""), "flag", "0",
				"imageurl", MAIN + "files/seed/goods" + pid + ".png", "pid", pid, "buyuuid", code,
				"change", "-" + n * num(g, "coin") + "金币", "consume", now()));
		message(u.uid, "您已成功兑换" + str(g, "name") + "，兑换码" + code);
		return obj("result", "0", "msg", "兑换成功，兑换码" + code, "count", str(g, "stock"));
	}

	static void register() {
		route("/capi/goods/list.php", r -> {
			int[] next = new int[1];
			List<Object> items = new ArrayList<Object>();
			for (Map<String, Object> g : page(GOODS, r.i("p", 0), 6, next)) {
				items.add(item(g, false));
			}
			return obj("mainurl", MAIN, "product", items, "p", next[0]);
		});
		route("/capi/goods/showbyid.php", r -> {
			Map<String, Object> g = goods(r.s("pid"));
			return g == null ? obj("image", "", "url", "", "name", "", "price", 0, "coin", 0, "stock", 0, "pid", r.i("pid", 0))
					: item(g, true);
		});
		route("/capi/goods/page.php", r -> {
			Map<String, Object> g = goods(r.s("pid"));
			return g == null ? html("奖品", "<p>没有这件奖品</p>")
					: html(str(g, "name"), "<p>" + esc(str(g, "desc")) + "</p><p>价值" + num(g, "price") + "元，兑换需要"
							+ num(g, "coin") + "枚金币，库存" + num(g, "stock") + "件。</p>");
		});
		// uid, pid and cnum come encoded; the sign is not checked
		route("/capi/goods/changebyid105.php",
				r -> exchange(user(r.dec("uid")), r.s("uuid"), r.dec("pid"), r.dec("cnum")));
		route("/capi/goods/changebyid.php", r -> exchange(r.user("uid"), r.s("uuid"), r.s("pid"), r.s("cnum")));
		route("/capi/goods/changelist.php", r -> {
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> e : RECORDS) {
				if (str(e, "uid").equals(r.s("userid"))) {
					mine.add(e);
				}
			}
			int[] next = new int[1];
			List<Object> items = new ArrayList<Object>();
			for (Map<String, Object> e : page(mine, r.i("p", 0), 10, next)) {
				Map<String, Object> o = obj();
				o.putAll(e);
				o.remove("uid");
				items.add(o);
			}
			return obj("product", items, "p", next[0]);
		});
	}
}
