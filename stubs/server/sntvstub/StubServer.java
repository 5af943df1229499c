// Stand-in for the app's back end (the servers behind api.example, video-api.example, hotapp.example,
// tv-app.example, news.example, upload.app.example, ... and the storage upload host): core part.
// Routing by path (every host name maps here, see stubs/hosts), request parameters, JSON helpers,
// shared state (accounts, coins, system messages, stored files). The endpoints live in one file per
// feature group of shared/notes/endpoints.md (A..M). Seed content: seed.json beside this package.
package sntvstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {
	public static final String BASE = "http://api.example";
	public static final String FILES = "http://upload.app.example/files/";
	public static final Random RND = new Random();
	/** every route runs under this lock, so the state needs no other guard */
	static final Object LOCK = new Object();
	private static final Map<String, Route> ROUTES = new HashMap<String, Route>();
	private static HttpServer server;
	private static Map<String, Object> seed;

	public interface Route {
		Object handle(Req r) throws Exception;
	}

	/** a raw answer (HTML page, file); anything else a route returns is written as JSON */
	public static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	public static final class Upload {
		public final String name, filename, type;
		public final byte[] data;

		Upload(String name, String filename, String type, byte[] data) {
			this.name = name;
			this.filename = filename;
			this.type = type;
			this.data = data;
		}
	}

	/** one request: path, host, and the parameters of the query string and the body merged */
	public static final class Req {
		public final String method, path, host, contentType;
		public final Map<String, String> p = new LinkedHashMap<String, String>();
		public final Map<String, Upload> files = new LinkedHashMap<String, Upload>();
		public byte[] body = new byte[0];

		Req(String method, String path, String host, String contentType) {
			this.method = method;
			this.path = path;
			this.host = host;
			this.contentType = contentType == null ? "" : contentType;
		}

		public String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		public boolean has(String k) {
			return p.containsKey(k);
		}

		public int i(String k, int def) {
			return toInt(s(k), def);
		}

		/** the parameter decoded with the app's numberEncryptOffen rule */
		public String dec(String k) {
			return StubServer.dec(s(k));
		}

		/** the logged-in user named by the plain uid parameter k, or null */
		public User user(String k) {
			return StubServer.user(s(k));
		}
	}

	// ------------------------------------------------------------------ accounts and coins

	public static final class User {
		public int uid, coins, invitedBy;
		public String uuid, phone, pass, nickname = "", gender = "", birth = "", carneer = "",
				address = "", image = "", sinaweibo = "", qqid = "", pushid = "", unread = "0";
		public boolean bonusTaken;
		public final Map<String, Object> extra = new HashMap<String, Object>();
	}

	static final Map<Integer, User> USERS = new LinkedHashMap<Integer, User>();
	private static int nextUid = 10001;

	public static User newUser(String phone, String pass) {
		User u = new User();
		u.uid = nextUid++;
		u.phone = phone;
		u.pass = pass;
		u.uuid = Long.toHexString(RND.nextLong() & Long.MAX_VALUE) + u.uid;
		USERS.put(u.uid, u);
		return u;
	}

	public static User user(String uid) {
		int id = toInt(uid, -1);
		return id < 0 ? null : USERS.get(id);
	}

	public static User userByPhone(String phone) {
		for (User u : USERS.values()) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	public static String nameOf(User u) {
		if (u == null) {
			return "游客";
		}
		return u.nickname.length() > 0 ? u.nickname
				: u.phone.length() > 7 ? u.phone.substring(0, 3) + "****" + u.phone.substring(7) : u.phone;
	}

	// ------------------------------------------------------------------ system messages

	static final List<Map<String, Object>> MESSAGES = new ArrayList<Map<String, Object>>();
	private static int nextMsg = 1;

	/** a system message for one user (uid 0: for everybody) */
	public static void message(int uid, String text) {
		MESSAGES.add(obj("idx", nextMsg++, "uid", uid, "name", text, "time", now()));
	}

	// ------------------------------------------------------------------ stored files

	static final Map<String, Upload> STORE = new HashMap<String, Upload>();

	/** stores the bytes under key (made unique) and returns the URL they are served at */
	public static String store(String key, Upload u) {
		String k = key.replaceAll("[^A-Za-z0-9._-]", "_");
		while (STORE.containsKey(k)) {
			k = RND.nextInt(1000) + "_" + k;
		}
		STORE.put(k, u);
		return FILES + k;
	}

	/** stores every uploaded part whose name starts with prefix; returns their URLs in order */
	public static List<String> storeAll(Req r, String prefix) {
		List<String> urls = new ArrayList<String>();
		for (Upload u : r.files.values()) {
			if (u.name.startsWith(prefix) && u.data.length > 0) {
				urls.add(store(System.currentTimeMillis() + "_" + u.filename, u));
			}
		}
		return urls;
	}

	/** URL of a seed picture: served as a generated plain-colour PNG */
	public static String img(String name) {
		return FILES + "seed/" + name + ".png";
	}

	static Reply file(String key) throws Exception {
		Upload u = STORE.get(key);
		if (u != null) {
			return new Reply(200, u.type, u.data);
		}
		if (key.startsWith("seed/") && key.endsWith(".png")) {
			BufferedImage bi = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
			int rgb = (key.hashCode() & 0x7f7f7f) | 0x404040;
			for (int y = 0; y < 96; y++) {
				for (int x = 0; x < 96; x++) {
					bi.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(bi, "png", out);
			return new Reply(200, "image/png", out.toByteArray());
		}
		return new Reply(404, "text/plain; charset=utf-8", ("no file " + key).getBytes(StandardCharsets.UTF_8));
	}

	// ------------------------------------------------------------------ the app's number encoding

	/**
	 * Undoes Utils.numberEncryptOffen: the app shifts the digit at index i up by 3+i (mod 10) and
	 * then reverses the string; other characters stay.
	 */
	public static String dec(String s) {
		if (s == null) {
			return "";
		}
		char[] c = new StringBuilder(s).reverse().toString().toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] >= '0' && c[i] <= '9') {
				c[i] = (char) ('0' + ((c[i] - '0' - 3 - i) % 10 + 10) % 10);
			}
		}
		return new String(c);
	}

	/** Utils.numberEncryptOffen, for answers and tests that need the encoded form */
	public static String enc(String s) {
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] >= '0' && c[i] <= '9') {
				c[i] = (char) ('0' + (c[i] - '0' + 3 + i) % 10);
			}
		}
		return new StringBuilder(new String(c)).reverse().toString();
	}

	// ------------------------------------------------------------------ small helpers

	public static int toInt(Object o, int def) {
		if (o instanceof Number) {
			return ((Number) o).intValue();
		}
		try {
			return (int) Double.parseDouble(String.valueOf(o).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String fmt(String pattern, long ms) {
		return new SimpleDateFormat(pattern).format(new Date(ms));
	}

	public static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** an ordered JSON object from key, value pairs */
	public static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	public static String str(Map<String, Object> m, String k) {
		Object v = m.get(k);
		return v == null ? "" : String.valueOf(v);
	}

	public static int num(Map<String, Object> m, String k) {
		return toInt(m.get(k), 0);
	}

	/** the items of page p (page size n) of list; next[0] = p+1, past the end an empty page */
	public static <T> List<T> page(List<T> list, int p, int n, int[] next) {
		int from = Math.max(0, p) * n;
		List<T> out = new ArrayList<T>();
		for (int i = from; i < list.size() && i < from + n; i++) {
			out.add(list.get(i));
		}
		next[0] = Math.max(0, p) + 1;
		return out;
	}

	public static Reply html(String title, String body) {
		String h = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
				+ "</title><script>function wave(){var d=document.getElementById('w');if(d)d.style.color='red';}"
				+ "</script></head><body><h3 id=\"w\">" + esc(title) + "</h3>" + body + "</body></html>";
		return new Reply(200, "text/html; charset=utf-8", h.getBytes(StandardCharsets.UTF_8));
	}

	public static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ------------------------------------------------------------------ seed data

	@SuppressWarnings("unchecked")
	static synchronized Map<String, Object> seed() {
		if (seed == null) {
			try {
				InputStream in = StubServer.class.getResourceAsStream("/seed.json");
				byte[] data;
				if (in != null) {
					data = in.readAllBytes();
					in.close();
				} else {
					File f = new File(System.getProperty("sntvstub.seed", "stubs/server/seed.json"));
					data = Files.readAllBytes(f.toPath());
				}
				seed = (Map<String, Object>) Json.parse(new String(data, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException("seed.json: " + e, e);
			}
		}
		return seed;
	}

	/** a fresh, changeable copy of a seed list */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> seedList(String key) {
		return (List<Map<String, Object>>) Json.parse(Json.write(seed().get(key)));
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> seedObj(String key) {
		return (Map<String, Object>) Json.parse(Json.write(seed().get(key)));
	}

	// ------------------------------------------------------------------ JSON

	/** a tiny JSON writer and reader (objects are LinkedHashMaps, arrays Lists) */
	public static final class Json {
		@SuppressWarnings("unchecked")
		public static String write(Object o) {
			StringBuilder sb = new StringBuilder();
			if (o == null) {
				sb.append("\"\""); // the app reads getString: never send null
			} else if (o instanceof Map) {
				sb.append('{');
				boolean first = true;
				for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
					if (!first) {
						sb.append(',');
					}
					first = false;
					sb.append(quote(e.getKey())).append(':').append(write(e.getValue()));
				}
				sb.append('}');
			} else if (o instanceof List || o.getClass().isArray()) {
				List<Object> l = new ArrayList<Object>();
				if (o instanceof List) {
					l.addAll((List<Object>) o);
				} else {
					for (int i = 0; i < Array.getLength(o); i++) {
						l.add(Array.get(o, i));
					}
				}
				sb.append('[');
				for (int i = 0; i < l.size(); i++) {
					sb.append(i > 0 ? "," : "").append(write(l.get(i)));
				}
				sb.append(']');
			} else if (o instanceof Number || o instanceof Boolean) {
				sb.append(o);
			} else {
				sb.append(quote(String.valueOf(o)));
			}
			return sb.toString();
		}

		static String quote(String s) {
			StringBuilder sb = new StringBuilder("\"");
			for (char c : s.toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			return sb.append('"').toString();
		}

		public static Object parse(String s) {
			int[] pos = { 0 };
			return value(s, pos);
		}

		private static void ws(String s, int[] p) {
			while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) {
				p[0]++;
			}
		}

		private static Object value(String s, int[] p) {
			ws(s, p);
			char c = s.charAt(p[0]);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				p[0]++;
				ws(s, p);
				if (s.charAt(p[0]) == '}') {
					p[0]++;
					return m;
				}
				while (true) {
					ws(s, p);
					String k = (String) value(s, p);
					ws(s, p);
					p[0]++; // ':'
					m.put(k, value(s, p));
					ws(s, p);
					if (s.charAt(p[0]++) == '}') {
						return m;
					}
				}
			}
			if (c == '[') {
				List<Object> l = new ArrayList<Object>();
				p[0]++;
				ws(s, p);
				if (s.charAt(p[0]) == ']') {
					p[0]++;
					return l;
				}
				while (true) {
					l.add(value(s, p));
					ws(s, p);
					if (s.charAt(p[0]++) == ']') {
						return l;
					}
				}
			}
			if (c == '"') {
				StringBuilder sb = new StringBuilder();
				p[0]++;
				while (true) {
					char d = s.charAt(p[0]++);
					if (d == '"') {
						return sb.toString();
					}
					if (d == '\\') {
						char e = s.charAt(p[0]++);
						if (e == 'u') {
							sb.append((char) Integer.parseInt(s.substring(p[0], p[0] + 4), 16));
							p[0] += 4;
						} else {
							sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e);
						}
					} else {
						sb.append(d);
					}
				}
			}
			int st = p[0];
			while (p[0] < s.length() && "+-0123456789.eEtruefalsn".indexOf(s.charAt(p[0])) >= 0) {
				p[0]++;
			}
			String t = s.substring(st, p[0]);
			if (t.equals("true") || t.equals("false")) {
				return Boolean.valueOf(t);
			}
			if (t.equals("null")) {
				return null;
			}
			if (t.matches("-?\\d+")) {
				long v = Long.parseLong(t);
				return v == (int) v ? (Object) Integer.valueOf((int) v) : (Object) Long.valueOf(v);
			}
			return Double.valueOf(t);
		}
	}

	// ------------------------------------------------------------------ routing and HTTP

	public static void route(String path, Route r) {
		ROUTES.put(path, r);
	}

	static {
		StorageRoutes.register();
		ShakeRoutes.register();
		HomeRoutes.register();
		ShareRoutes.register();
		ShopRoutes.register();
		HotRoutes.register();
		DiceRoutes.register();
		UniqueRoutes.register();
		VideoRoutes.register();
		NewsRoutes.register();
		BaoRoutes.register();
		LifeRoutes.register();
		AccountRoutes.register();
		MessageRoutes.register();
		route("/stub/ping", new Route() {
			public Object handle(Req r) {
				return obj("result", "1", "users", USERS.size());
			}
		});
	}

	static void decodeForm(String s, Map<String, String> into) throws Exception {
		if (s == null || s.length() == 0) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			try {
				String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (IllegalArgumentException e) {
				// not form data after all
			}
		}
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer: for (int i = from; i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** multipart/form-data as commons-httpclient 3.1 sends it (FilePart and StringPart) */
	static void decodeMultipart(Req r, String boundary) {
		byte[] d = r.body;
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(d, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < d.length && d[start] == '-' && d[start + 1] == '-') {
				break;
			}
			int headEnd = indexOf(d, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0) {
				break;
			}
			String head = new String(d, start, headEnd - start, StandardCharsets.UTF_8);
			int next = indexOf(d, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd + 4);
			if (next < 0) {
				break;
			}
			byte[] content = java.util.Arrays.copyOfRange(d, headEnd + 4, next);
			String name = between(head, "name=\"", "\"");
			String filename = between(head, "filename=\"", "\"");
			String type = "application/octet-stream";
			for (String line : head.split("\r\n")) {
				if (line.toLowerCase().startsWith("content-type:")) {
					type = line.substring(13).trim();
				}
			}
			if (filename == null) {
				r.p.put(name, new String(content, StandardCharsets.UTF_8));
			} else {
				r.files.put(name, new Upload(name, filename, type, content));
			}
			pos = next + 2;
		}
	}

	private static String between(String s, String a, String b) {
		int i = s.indexOf(a);
		if (i < 0) {
			return null;
		}
		int j = s.indexOf(b, i + a.length());
		return j < 0 ? null : s.substring(i + a.length(), j);
	}

	static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getRawPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			Req r = new Req(ex.getRequestMethod(), URLDecoder.decode(path, "UTF-8"),
					host == null ? "" : host.replaceAll(":.*", ""), ex.getRequestHeaders().getFirst("Content-Type"));
			decodeForm(ex.getRequestURI().getRawQuery(), r.p);
			InputStream in = ex.getRequestBody();
			r.body = in.readAllBytes();
			in.close();
			String ct = r.contentType.toLowerCase();
			if (ct.startsWith("multipart/")) {
				decodeMultipart(r, between(r.contentType + ";", "boundary=", ";").replace("\"", ""));
			} else if (r.body.length > 0 && !r.path.equals("/upload") && (ct.length() == 0 || ct.contains("x-www-form-urlencoded"))) {
				decodeForm(new String(r.body, StandardCharsets.UTF_8), r.p);
			}
			Object out;
			synchronized (LOCK) {
				Route route = ROUTES.get(r.path);
				if (route == null && r.path.startsWith("/files/")) {
					out = file(r.path.substring(7));
				} else if (route == null) {
					out = new Reply(404, "application/json; charset=utf-8",
							Json.write(obj("result", "0", "msg", "no such path " + r.path)).getBytes(StandardCharsets.UTF_8));
				} else {
					out = route.handle(r);
				}
			}
			if (System.getProperty("sntvstub.log") != null) {
				System.out.println("[stub] " + r.method + " " + r.host + r.path + " " + r.p);
			}
			Reply rep = out instanceof Reply ? (Reply) out
					: new Reply(200, "application/json; charset=utf-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
			ex.getResponseHeaders().set("Content-Type", rep.type);
			ex.sendResponseHeaders(rep.status, rep.body.length == 0 ? -1 : rep.body.length);
			OutputStream os = ex.getResponseBody();
			os.write(rep.body);
			os.close();
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				byte[] b = Json.write(obj("result", "0", "msg", String.valueOf(t))).getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				ex.sendResponseHeaders(500, b.length);
				ex.getResponseBody().write(b);
			} catch (Exception ignored) {
				// the client went away
			}
		} finally {
			ex.close();
		}
	}

	/** starts the server in this JVM once; a second call (from any class loader) does nothing */
	public static void ensureStarted() {
		ClassLoader sys = ClassLoader.getSystemClassLoader();
		if (StubServer.class.getClassLoader() != sys) {
			// Robolectric loads test classes again per sandbox: run one copy, the system class
			// loader's, so the state is one per JVM and the server code runs uninstrumented.
			try {
				Class<?> c = Class.forName(StubServer.class.getName(), true, sys);
				if (c != StubServer.class) {
					c.getMethod("ensureStarted").invoke(null);
					return;
				}
			} catch (ReflectiveOperationException e) {
				// not on the system class path: start this copy
			}
		}
		start(Integer.getInteger("sntvstub.port", 80));
	}

	private static boolean waiting;

	static synchronized void start(int port) {
		if (server != null || waiting) {
			return;
		}
		seed();
		if (!bind(port)) {
			// another process already serves the port (e.g. the start command's server): use it,
			// and take the port over should that process end first
			System.err.println("sntvstub: port " + port + " in use, using the server already there");
			waiting = true;
			Thread t = new Thread(() -> {
				while (!bind(port)) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						return;
					}
				}
			}, "sntvstub-wait");
			t.setDaemon(true);
			t.start();
		}
	}

	private static synchronized boolean bind(int port) {
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
			s.createContext("/", StubServer::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "sntvstub");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			server = s;
			return true;
		} catch (java.net.BindException e) {
			return false;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The start command: from the project directory, after the test sources are compiled,
	 * {@code java -cp target/test-classes sntvstub.StubServer [port]} (seed.json is found on the
	 * class path, else at stubs/server/seed.json). -Dsntvstub.log=1 prints every request.
	 */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("sntvstub.port", 80);
		start(port);
		System.out.println("sntvstub: back-end stand-in on 127.0.0.1:" + port);
		Thread.currentThread().join();
	}
}
