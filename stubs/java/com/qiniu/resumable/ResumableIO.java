// Stand-in for the Qiniu cloud storage SDK's uploader (com.qiniu.resumable.ResumableIO): sends the
// file to the storage stand-in in one HTTP request:
//   POST http://upload.app.example/upload?key=<key>&token=<token>, body = the file's bytes,
// streamed in 4 MB blocks with RputExtra.notify told after each block. The answer
// {"key","hash","url"} goes to JSONObjectRet.onSuccess, any error to onFailure; both on the worker
// thread.
package com.qiniu.resumable;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.CRC32;

import org.json.JSONObject;

import android.content.Context;
import android.net.Uri;

import com.qiniu.auth.JSONObjectRet;
import com.qiniu.utils.Utils;

public class ResumableIO {

	private static final String UP_HOST = "http://upload.app.example";
	private static final int BLOCK_SIZE = 4 * 1024 * 1024;

	/** Starts the upload on a worker thread and returns at once. */
	public static void putFile(final Context context, final String uptoken, final String key, final Uri uri,
			final RputExtra extra, final JSONObjectRet ret) {
		new Thread("ResumableIO " + key) {
			@Override
			public void run() {
				JSONObject obj;
				try {
					obj = put(context, uptoken, key, uri, extra);
				} catch (Exception e) {
					ret.onFailure(e);
					return;
				}
				ret.onSuccess(obj);
			}
		}.start();
	}

	private static JSONObject put(Context context, String uptoken, String key, Uri uri, RputExtra extra)
			throws Exception {
		long size = Utils.getSizeFromUri(context, uri);
		InputStream in = uri.getScheme() == null || "file".equals(uri.getScheme())
				? new FileInputStream(uri.getPath()) : context.getContentResolver().openInputStream(uri);
		HttpURLConnection conn = null;
		try {
			URL url = new URL(UP_HOST + "/upload?key=" + URLEncoder.encode(key, "UTF-8") + "&token="
					+ URLEncoder.encode(uptoken == null ? "" : uptoken, "UTF-8"));
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(60000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			String mime = extra != null && extra.mimeType != null ? extra.mimeType : "application/octet-stream";
			conn.setRequestProperty("Content-Type", mime);
			if (size >= 0) {
				conn.setFixedLengthStreamingMode(size);
			} else {
				conn.setChunkedStreamingMode(64 * 1024);
			}
			int blocks = size > 0 ? (int) ((size + BLOCK_SIZE - 1) / BLOCK_SIZE) : 0;
			if (extra != null && size >= 0) {
				extra.progresses = new BlkputRet[blocks];
			}
			OutputStream out = conn.getOutputStream();
			byte[] buf = new byte[64 * 1024];
			long offset = 0;
			int blkIdx = 0;
			boolean end = false;
			while (!end) {
				// one block
				CRC32 crc = new CRC32();
				int blkSize = 0;
				while (blkSize < BLOCK_SIZE) {
					int n = in.read(buf, 0, (int) Math.min(buf.length, BLOCK_SIZE - blkSize));
					if (n < 0) {
						end = true;
						break;
					}
					out.write(buf, 0, n);
					crc.update(buf, 0, n);
					blkSize += n;
				}
				if (blkSize == 0) {
					break;
				}
				offset += blkSize;
				BlkputRet b = new BlkputRet();
				b.offset = offset;
				// In the Qiniu SDK, BlkputRet takes crc32 and host from the storage's answer to
				// each block request; this stub computes the checksum itself from the bytes it
				// sent and sets host to its fixed upload address.
				b.crc32 = crc.getValue();
				b.host = UP_HOST;
				if (extra != null && extra.progresses != null && blkIdx < extra.progresses.length) {
					extra.progresses[blkIdx] = b;
				}
				if (extra != null && extra.notify != null) {
					extra.notify.onNotify(blkIdx, blkSize, b);
				}
				blkIdx++;
			}
			out.close();
			int code = conn.getResponseCode();
			InputStream rin = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (rin != null) {
				int n;
				while ((n = rin.read(buf)) > 0) {
					body.write(buf, 0, n);
				}
				rin.close();
			}
			String text = body.toString("UTF-8");
			if (code / 100 != 2) {
				throw new Exception("upload failed: HTTP " + code + " " + text);
			}
			return new JSONObject(text);
		} finally {
			in.close();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
