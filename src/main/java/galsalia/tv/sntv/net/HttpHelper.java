package galsalia.tv.sntv.net;

import galsalia.tv.sntv.tools.Utils;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

/**
 * HTTP requests to the server. GET sends the parameters as a UTF-8 query string; POST sends them
 * as a UTF-8 form body. A non-2xx answer throws IOException.
 */
public class HttpHelper {
	public static final int GET = 1;
	public static final int POST = 2;

	/** GET url?k=v&..., the keys of args in their order; returns the body as UTF-8 text */
	public static String doGet(String url, JSONObject args) throws ClientProtocolException, IOException {
		return new String(request(url + query(url, toQuery(args)), null), "UTF-8");
	}

	/**
	 * Like doGet(url, args), plus a "sign" parameter: the MD5 of "k=v" joined for the keys in
	 * signKeys, in that order (values as sent). The server does not check it.
	 */
	public static String doGet(String url, JSONObject args, List<String> signKeys)
			throws ClientProtocolException, IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < signKeys.size(); i++) {
			sb.append(signKeys.get(i)).append("=").append(args.optString(signKeys.get(i)));
		}
		String q = toQuery(args);
		q += (q.length() > 0 ? "&" : "") + "sign=" + Utils.MD5(sb.toString());
		return new String(request(url + query(url, q), null), "UTF-8");
	}

	/** method GET(1): params in the query string; POST(2): params as form body (params may be null) */
	public static HttpEntity getEntity(String url, List<NameValuePair> params, int method)
			throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (NameValuePair p : params) {
				if (sb.length() > 0) {
					sb.append("&");
				}
				sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append("=")
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
		}
		String[] type = new String[1];
		byte[] data = method == POST ? request(url, sb.toString().getBytes("UTF-8"), type)
				: request(url + query(url, sb.toString()), null, type);
		ByteArrayEntity entity = new ByteArrayEntity(data);
		entity.setContentType(type[0]);
		return entity;
	}

	private static String toQuery(JSONObject args) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (args == null) {
			return "";
		}
		try {
			Iterator<?> keys = args.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				if (sb.length() > 0) {
					sb.append("&");
				}
				sb.append(URLEncoder.encode(key, "UTF-8")).append("=")
						.append(URLEncoder.encode(args.getString(key), "UTF-8"));
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		return sb.toString();
	}

	private static String query(String url, String q) {
		if (q.length() == 0) {
			return "";
		}
		return (url.indexOf('?') < 0 ? "?" : "&") + q;
	}

	private static byte[] request(String url, byte[] form) throws IOException {
		return request(url, form, new String[1]);
	}

	/** form null: GET, else POST with the form body; type[0] gets the Content-Type */
	private static byte[] request(String url, byte[] form, String[] type) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (form != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new ClientProtocolException("HTTP " + code + " " + url);
			}
			type[0] = conn.getContentType();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			return bos.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
