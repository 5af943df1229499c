// Stand-in for the app's back end: group M of endpoints.md (system messages).
package sntvstub;

import static sntvstub.StubServer.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MessageRoutes {
	/** the messages a user sees (uid 0: everybody's), newest first */
	static List<Map<String, Object>> visible(User u) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : MESSAGES) {
			if (num(m, "uid") == 0 || (u != null && num(m, "uid") == u.uid)) {
				out.add(0, m);
			}
		}
		return out;
	}

	/** how many of them are newer than the last one the app has shown */
	static int newer(User u, String lastid) {
		int n = 0;
		for (Map<String, Object> m : visible(u)) {
			if (num(m, "idx") > toInt(lastid, 0)) {
				n++;
			}
		}
		return n;
	}

	static void register() {
		for (Map<String, Object> m : seedList("messages")) {
			message(0, str(m, "name"));
		}
		route("/capi/user/getmsglist.php", r -> {
			List<Object> list = new ArrayList<Object>();
			int last = 0;
			for (Map<String, Object> m : visible(r.user("uid"))) {
				last = Math.max(last, num(m, "idx"));
				if (!r.has("lastid") || num(m, "idx") > r.i("lastid", 0)) {
					list.add(obj("name", str(m, "name"), "idx", String.valueOf(num(m, "idx")), "time", str(m, "time")));
				}
			}
			return obj("lastid", String.valueOf(Math.max(last, r.i("lastid", 0))), "msglist", list);
		});
	}
}
