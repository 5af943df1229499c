// Stand-in for the Qiniu cloud storage SDK's helpers (com.qiniu.utils.Utils): the size of the file
// behind a Uri.
package com.qiniu.utils;

import java.io.File;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

public class Utils {

	/** Size in bytes of a file:// or content:// Uri, -1 when it cannot be told. */
	public static long getSizeFromUri(Context context, Uri uri) {
		if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
			return new File(uri.getPath()).length();
		}
		Cursor c = null;
		try {
			c = context.getContentResolver().query(uri, new String[] { OpenableColumns.SIZE }, null, null, null);
			if (c != null && c.moveToFirst() && !c.isNull(0)) {
				return c.getLong(0);
			}
		} catch (RuntimeException e) {
			// no such provider
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return -1;
	}
}
