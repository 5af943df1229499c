// Stand-in for the app's back end: the cloud storage upload host (requests as com.qiniu.resumable.ResumableIO sends them) and the
// files it serves back (GET /files/<key>, answered by the core).
package sntvstub;

import static sntvstub.StubServer.*;

class StorageRoutes {
	static void register() {
		// One raw body per file: POST /upload?key=<key>&token=<token>
		route("/upload", r -> {
			if (r.s("key").length() == 0 || r.s("token").length() == 0) {
				return new Reply(400, "application/json; charset=utf-8", "{\"error\":\"key and token needed\"}".getBytes("UTF-8"));
			}
			String type = r.contentType.length() > 0 ? r.contentType : "application/octet-stream";
			String key = r.s("key").replaceAll("[^A-Za-z0-9._-]", "_");
			STORE.put(key, new Upload("file", key, type, r.body));
			return obj("key", r.s("key"), "hash", md5(new String(r.body, "ISO-8859-1")), "url", FILES + key);
		});
	}
}
