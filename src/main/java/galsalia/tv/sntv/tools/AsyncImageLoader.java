package galsalia.tv.sntv.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import galsalia.tv.sntv.net.HttpUtils;

import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL. loadImage returns a bitmap from memory or from the file cache
 * (Utils.DIR_CACHE_IMAGE) at once; otherwise it returns null and downloads on one of n worker
 * threads, then calls back on the UI thread with the URL and the bitmap (null on failure).
 * A local file path (not http) is decoded directly. Bitmaps are scaled so the long side is at
 * most maxSize.
 */
public class AsyncImageLoader {

	public interface CallBack {
		void loaded(String path, Bitmap bitmap);
	}

	private int maxSize;
	private CallBack callBack;
	private ExecutorService pool;
	private Handler handler = new Handler(Looper.getMainLooper());
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private HashSet<String> loading = new HashSet<String>();
	private volatile boolean stop = false;

	public AsyncImageLoader(Context context, int maxSize, int n, CallBack callBack) {
		this.maxSize = maxSize;
		this.callBack = callBack;
		pool = Executors.newFixedThreadPool(n);
	}

	public Bitmap loadImage(final String url) {
		if (url == null || url.equals("")) {
			return null;
		}
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(url);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		boolean net = url.startsWith("http://") || url.startsWith("https://");
		final String file = net ? Utils.DIR_CACHE_IMAGE + Utils.MD5(url) : url;
		if (new File(file).exists()) {
			Bitmap bm = decode(url, file);
			if (bm != null) {
				return bm;
			}
		}
		synchronized (loading) {
			if (!net || stop || !loading.add(url)) {
				return null;
			}
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bm = null;
				try {
					byte[] data = EntityUtils.toByteArray(HttpUtils.getEntity(url, null, 1));
					new File(file).getParentFile().mkdirs();
					File tmp = new File(file + ".tmp");
					FileOutputStream out = new FileOutputStream(tmp);
					try {
						out.write(data);
					} finally {
						out.close();
					}
					tmp.renameTo(new File(file));
					bm = decode(url, file);
				} catch (IOException e) {
					e.printStackTrace();
				}
				final Bitmap bitmap = bm;
				handler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (loading) {
							loading.remove(url);
						}
						if (!stop && callBack != null) {
							callBack.loaded(url, bitmap);
						}
					}
				});
			}
		});
		return null;
	}

	private Bitmap decode(String url, String file) {
		Bitmap bm = PictureShowUtils.getImage(file, maxSize);
		if (bm != null) {
			synchronized (imageCache) {
				imageCache.put(url, new SoftReference<Bitmap>(bm));
			}
		}
		return bm;
	}

	/** 停止下载线程，丢弃未完成的任务和回调 */
	public void stopThread() {
		stop = true;
		pool.shutdownNow();
	}
}
