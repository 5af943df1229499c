// Stand-in for the app's back end: group I of endpoints.md (news hub: top pictures, headlines, ads,
// the news list with load-more, and the news pages).
package sntvstub;

import static sntvstub.StubServer.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class NewsRoutes {
	/** news items, newest first: {id, name, type, desc, time, url} */
	static final List<Map<String, Object>> NEWS = seedList("news");
	/** reading sessions: the app sends the first page's p back on every load-more; p -> items read */
	static final Map<String, Integer> READ = new HashMap<String, Integer>();
	static final int PAGE = 4;

	static {
		long t = System.currentTimeMillis();
		for (Map<String, Object> n : NEWS) {
			n.put("url", str(n, "type").equals("1") ? FILES + "seed/news" + str(n, "id") + ".mp4"
					: BASE + "/capi/news/show.php?id=" + str(n, "id"));
			n.put("time", fmt("yyyy-MM-dd HH:mm", t -= 3600 * 1000L * 5));
		}
	}

	static Map<String, Object> item(Map<String, Object> n, boolean full) {
		Map<String, Object> o = obj("image", img("news" + str(n, "id")), "name", str(n, "name"), "url", str(n, "url"),
				"id", str(n, "id"), "type", str(n, "type"));
		if (full) {
			o.put("desc", str(n, "desc"));
			o.put("time", str(n, "time"));
		}
		return o;
	}

	static void register() {
		route("/capi/news/getindex.php", r -> {
			String p = r.s("p");
			int from = READ.containsKey(p) ? READ.get(p) : 0;
			if (!READ.containsKey(p)) {
				p = String.valueOf(100000 + READ.size());
			}
			List<Object> list = new ArrayList<Object>();
			for (int i = from; i < NEWS.size() && i < from + PAGE; i++) {
				list.add(item(NEWS.get(i), true));
			}
			READ.put(p, from + list.size());
			Map<String, Object> out = obj("p", p, "c", String.valueOf(PAGE), "newslist", list);
			if (from == 0) {
				List<Object> top = new ArrayList<Object>(), heads = new ArrayList<Object>(), ads = new ArrayList<Object>();
				for (Map<String, Object> n : NEWS) {
					if (str(n, "top").equals("1")) {
						top.add(item(n, false));
					} else if (heads.size() < 3) {
						Map<String, Object> h = item(n, false);
						h.remove("image");
						heads.add(h);
					}
				}
				int i = 0;
				for (Map<String, Object> a : seedList("newsAd")) {
					ads.add(obj("image", img("newsad" + i), "name", str(a, "name"), "url", BASE + "/capi/news/show.php?id=ad" + i,
							"id", "ad" + i++, "type", "0"));
				}
				out.put("top", top);
				out.put("news", heads);
				out.put("ad", ads);
			}
			return out;
		});
		route("/capi/news/show.php", r -> {
			for (Map<String, Object> n : NEWS) {
				if (str(n, "id").equals(r.s("id"))) {
					return html(str(n, "name"), "<p>" + esc(str(n, "time")) + "</p><p>" + esc(str(n, "desc")) + "</p>");
				}
			}
			if (r.s("id").startsWith("ad")) {
				Map<String, Object> a = seedList("newsAd").get(Math.min(toInt(r.s("id").substring(2), 0), seedList("newsAd").size() - 1));
				return html(str(a, "name"), "<p>" + esc(str(a, "name")) + "</p>");
			}
			return html("新闻", "<p>这条新闻不存在</p>");
		});
	}
}
