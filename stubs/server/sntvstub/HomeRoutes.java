// Stand-in for the app's back end: group B of endpoints.md (home index, backend config, ad contact),
// the app version check and its download, and the fixed pages (about us, share pages).
package sntvstub;

import static sntvstub.StubServer.*;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class HomeRoutes {
	/** first runs of the app reported by the index request (isfirst=1) */
	static int installs;

	static void register() {
		route("/capi/getindex105.php", r -> {
			User u = r.user("uid");
			installs += r.i("isfirst", 0) == 1 ? 1 : 0;
			List<Object> news = new ArrayList<Object>();
			List<Map<String, Object>> all = NewsRoutes.NEWS;
			for (int i = 0; i < all.size() && news.size() < 3; i++) {
				Map<String, Object> n = all.get(i);
				news.add(obj("name", str(n, "name"), "id", str(n, "id"), "type", str(n, "type"), "url", str(n, "url")));
			}
			String info = (u == null ? "" : nameOf(u) + "，你好！你有" + u.coins + "枚金币。") + str(seed(), "notice");
			return obj("news", news, "info", info, "usercoin", u == null ? 0 : u.coins,
					"sysmsg", u == null ? 0 : MessageRoutes.newer(u, r.s("msgid")),
					"activityflag", HotRoutes.hotCount() > 0 ? 1 : 0,
					"guamsg", HotRoutes.cardsOpen() > 0 ? 1 : 0, "installs", installs);
		});

		route("/capi/getbackend107.php", r -> {
			Map<String, Object> b = seedObj("backend");
			// the picture keys name seed pictures: send their URLs
			for (Map.Entry<String, Object> e : b.entrySet()) {
				if (e.getValue() instanceof String && ((String) e.getValue()).startsWith("img:")) {
					e.setValue(img(((String) e.getValue()).substring(4)));
				} else if (e.getValue() instanceof List) {
					List<Object> urls = new ArrayList<Object>();
					for (Object o : (List<?>) e.getValue()) {
						urls.add(String.valueOf(o).startsWith("img:") ? img(String.valueOf(o).substring(4)) : o);
					}
					e.setValue(urls);
				}
			}
			b.put("guamsg", "今天还有" + HotRoutes.cardsOpen() + "张刮刮卡可以刮，刮开就有机会赢金币！");
			return b;
		});

		route("/capi/sign.php", r -> new Reply(200, "text/plain; charset=utf-8",
				(str(seed(), "adContact") + " 当前用户数：" + USERS.size()).getBytes(StandardCharsets.UTF_8)));

		// app version check (tools/AppUpdate) and the download it names
		route("/capi/version.php", r -> {
			Map<String, Object> a = seedObj("app");
			a.put("url", "http://dl.example/app/sntv-" + str(a, "name") + ".apk");
			return a;
		});
		route("/app/" + "sntv-" + str(seedObj("app"), "name") + ".apk", r -> {
			// a small archive standing in for the package: its one entry names the version
			java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
			java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(bo);
			z.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
			z.write(Json.write(seedObj("app")).getBytes(StandardCharsets.UTF_8));
			z.closeEntry();
			z.close();
			return new Reply(200, "application/vnd.android.package-archive", bo.toByteArray());
		});

		Route about = r -> html("关于我们", "<p>" + esc(str(seed(), "about")) + "</p><p>注册用户：" + USERS.size() + "</p>");
		route("/aboutus.html", about);
		Route share = r -> html("TV摇摇乐", "<p>" + esc(str(seed(), "notice")) + "</p><p><a href=\"http://dl.example/app\">下载</a></p>");
		route("/app.html", share);
		route("/thevoice.html", share);
		Route dl = r -> html("下载TV摇摇乐", "<p><a href=\"http://dl.example/app/sntv-" + str(seedObj("app"), "name")
				+ ".apk\">版本 " + str(seedObj("app"), "name") + "</a></p>");
		route("/app", dl);
		route("/download", dl);
		route("/app.png", r -> file("seed/app.png"));
	}
}
