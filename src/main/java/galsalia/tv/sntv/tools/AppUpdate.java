/*
 * Checks for a newer build, downloads it and opens the installer. checkAppEdtion fills the msg and
 * url fields that getMsg and downLoadFile read, so those give useful results only after a check
 * has returned true. downLoadFile reports progress to a Handler and returns the file that openFile
 * then passes to the system installer.
 */
package galsalia.tv.sntv.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import galsalia.tv.sntv.framework.MainActivity;
import galsalia.tv.sntv.net.HttpHelper;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Self-update. The server answers VERSION_URL with {"version":int,"msg":text,"url":apk url};
 * a version above this package's versionCode means an update.
 */
public class AppUpdate {
	private static final String VERSION_URL = "http://api.example/capi/version.php";
	private String msg = "";
	private String url = "";

	/** 检查是否有新版本（在后台线程调用） */
	public boolean checkAppEdtion(Context context) {
		try {
			// Any failure lands in the catch and counts as no update: the network, bad JSON or a
			// missing "version".
			JSONObject obj = new JSONObject(HttpHelper.doGet(VERSION_URL, null));
			int version = obj.getInt("version");
			int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			msg = obj.optString("msg");
			url = obj.optString("url");
			// Example: server 12 and installed 11 give true, but an empty url still gives false.
			return version > current && url.length() > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 更新说明 */
	public String getMsg() {
		return msg;
	}

	/**
	 * 下载新版本到SD卡（在后台线程调用）。进度以 MainActivity.APP_DOWNING（arg1为百分比）发给h，
	 * 失败时发 APP_DOWNLOAD_FAILED 并返回null。
	 */
	public File downLoadFile(Handler h) {
		File file = new File(Environment.getExternalStorageDirectory().getPath()
				+ FileChangedString.File_INPUT_PATH + "sntv_update.apk");
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Integer division keeps only the status class. 404 gives 4 and throws. The -1
			// returned for an invalid reply gives 0 and throws too.
			if (conn.getResponseCode() / 100 != 2) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			}
			long total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			long done = 0;
			int len, last = -1;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				done += len;
				// Computed in long so done*100 cannot overflow: 500000 of 2000000 bytes gives 25.
				// An unknown length (-1) keeps it at 0.
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				// last starts at -1, so the first chunk always reports and later chunks report
				// only on a change, at most 101 messages.
				if (percent != last) {
					last = percent;
					h.sendMessage(h.obtainMessage(MainActivity.APP_DOWNING, percent, 0));
				}
			}
			// Closed before returning so the file is complete. The finally repeats the closes,
			// which matters on the failure path where these lines were skipped.
			out.close();
			in.close();
			conn.disconnect();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			h.sendEmptyMessage(MainActivity.APP_DOWNLOAD_FAILED);
			return null;
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (java.io.IOException ignored) {
			}
		}
	}

	/** 安装下载的apk，file为null时不做任何事 */
	public void openFile(File file, Context context) {
		if (file == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		try {
			context.startActivity(intent);
		} catch (RuntimeException e) {
			// file:// URIs are refused from API 24 on for targetSdk >= 24
			e.printStackTrace();
		}
	}
}
