// Stand-in for the app's back end: group K of endpoints.md (food guide pages, restaurant
// recommendations, feedback).
package sntvstub;

import static sntvstub.StubServer.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class LifeRoutes {
	/** restaurants: the seed ones, then the users' recommendations, newest first */
	static final List<Map<String, Object>> FOODS = seedList("foods");
	static final List<Map<String, Object>> FEEDBACK = new ArrayList<Map<String, Object>>();

	static void register() {
		// shop name, address and at least one picture needed
		route("/capi/foods/dofoods.php", r -> {
			List<String> pics = storeAll(r, "myimg");
			if (r.s("name").length() == 0 || r.s("address").length() == 0 || pics.isEmpty()) {
				return obj("result", "0", "msg", "请填写店名、地址并上传图片");
			}
			FOODS.add(0, obj("name", r.s("name"), "address", r.s("address"), "info", r.s("info"), "reason", r.s("reason"),
					"uname", r.s("uname"), "uid", r.s("userid"), "img", pics, "time", now()));
			User u = r.user("userid");
			if (u != null) {
				message(u.uid, "感谢推荐美食：" + r.s("name"));
			}
			return obj("result", "1");
		});
		route("/capi/dofeedback.php", r -> {
			List<String> audio = storeAll(r, "myaudio");
			if (audio.isEmpty() && r.p.isEmpty()) {
				return obj("result", "0");
			}
			Map<String, Object> f = obj("time", now(), "audio", audio);
			f.putAll(r.p);
			FEEDBACK.add(f);
			return obj("result", "1");
		});
		Route page = r -> {
			boolean fav = r.path.endsWith("delica.php");
			StringBuilder sb = new StringBuilder();
			for (Map<String, Object> f : FOODS) {
				if (!fav || str(f, "uid").length() == 0) {
					sb.append("<p><b>").append(esc(str(f, "name"))).append("</b> ").append(esc(str(f, "address")))
							.append("<br>").append(esc(str(f, "info")))
							.append(str(f, "uname").length() > 0 ? "（" + esc(str(f, "uname")) + "推荐）" : "").append("</p>");
				}
			}
			return html(fav ? "好吃嘴精选" : "好吃嘴", sb.toString());
		};
		route("/tapi/haochizui/html/index.php", page);
		route("/tapi/haochizui/html/delica.php", page);
	}
}
