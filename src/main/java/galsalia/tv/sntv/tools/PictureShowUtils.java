/*
 * Decodes local images scaled down by powers of two, and crops a bitmap into a circle.
 */
package galsalia.tv.sntv.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/** 本地图片的显示处理 */
public class PictureShowUtils {

	/** 解码本地图片，按2的幂缩小到长边不超过maxSize，失败时返回null */
	public static Bitmap getImage(String path, int maxSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Example: 3000x2000 with maxSize 800. 3000 and 1500 are too large and 750 fits, so sample
		// is 4. An unreadable file leaves outWidth at -1, the loop is skipped and the second
		// decode returns null.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > maxSize) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** 圆形头像，边长size */
	public static Bitmap getRoundedBitmap(Bitmap bm, int size) {
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps the bitmap only where the circle was drawn. A non-square source is
		// stretched to size, not cropped.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()),
				new Rect(0, 0, size, size), paint);
		return out;
	}
}
