/*
 * Decodes images from a file or a byte array, and writes a bitmap to a file in a format picked by
 * its extension.
 */
package galsalia.tv.sntv.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** 图片解码与保存 */
public class BitmapUtils {

	/** 解码本地图片文件，失败时返回null */
	public static Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** 解码下载的数据，按2的幂缩小到不小于width×height */
	public static Bitmap getBitmap(byte[] data, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		int sample = 1;
		// Halves the image while both sides stay at least the target. Example: 1600x1200 with a
		// 400x300 target gives sample 4 and a 400x300 result.
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}

	/** 保存到文件（.png为PNG，其余为JPEG），自动创建目录 */
	public static void save(Bitmap bm, String path) throws IOException {
		if (bm == null) {
			throw new IOException("no bitmap to save: " + path);
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			// PNG is lossless, so quality 100 matters only for the JPEG branch. The check
			// lowercases the path, so "A.PNG" still counts as PNG.
			bm.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			out.close();
		}
	}
}
