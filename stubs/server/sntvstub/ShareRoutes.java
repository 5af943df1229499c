// Stand-in for the app's back end: group C of endpoints.md (coins for sharing on weibo).
package sntvstub;

import static sntvstub.StubServer.*;

import java.util.Map;

class ShareRoutes {
	static void register() {
		// a few rewards a day per user; after that result 0
		route("/capi/setweibo.php", r -> {
			User u = r.user("uid");
			Map<String, Object> cfg = seedObj("share");
			if (u == null) {
				return obj("result", 0, "coin", 0, "msg", "请先登录");
			}
			String day = fmt("yyyyMMdd", System.currentTimeMillis());
			int done = day.equals(u.extra.get("shareDay")) ? toInt(u.extra.get("shares"), 0) : 0;
			if (done >= num(cfg, "perDay")) {
				return obj("result", 0, "coin", 0, "msg", "今天的分享奖励已领完");
			}
			u.extra.put("shareDay", day);
			u.extra.put("shares", done + 1);
			u.coins += num(cfg, "coin");
			return obj("result", 1, "coin", num(cfg, "coin"), "ucoin", u.coins);
		});
	}
}
