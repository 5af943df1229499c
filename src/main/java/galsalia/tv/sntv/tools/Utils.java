package galsalia.tv.sntv.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;

import com.galsalia.tv.sntv.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/** 常用工具方法 */
public class Utils {

	private static final String DIR_ROOT = Environment.getExternalStorageDirectory().getPath()
			+ FileChangedString.File_INPUT_PATH;
	/** Cache directories on the SD card. Each ends with "/", so a file name can be appended. */
	public static final String DIR_CACHE_IMAGE = DIR_ROOT + "image/";
	public static final String DIR_CACHE_MP3 = DIR_ROOT + "mp3/";
	public static final String DIR_CACHE_VIDEO = DIR_ROOT + "video/";

	static {
		new File(DIR_CACHE_IMAGE).mkdirs();
		new File(DIR_CACHE_MP3).mkdirs();
		new File(DIR_CACHE_VIDEO).mkdirs();
	}

	private static final int[] NUM_IMG = { R.drawable.unique_num0, R.drawable.unique_num1,
			R.drawable.unique_num2, R.drawable.unique_num3, R.drawable.unique_num4,
			R.drawable.unique_num5, R.drawable.unique_num6, R.drawable.unique_num7,
			R.drawable.unique_num8, R.drawable.unique_num9 };

	/** 32位小写十六进制MD5 */
	public static String MD5(String str) {
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < b.length; i++) {
				sb.append(String.format("%02x", b[i] & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reversible encoding of values sent to the server (the server decodes with the same rule).
	 * Rule: each digit d at index i (0-based, in the input) becomes (d + 3 + i) % 10; every other
	 * character stays as it is; then the whole string is reversed.
	 * Decoding: reverse the string; then each digit e at index i becomes ((e - 3 - i) % 10 + 10) % 10.
	 * Example: "1205" -> digits 4,6,5,1 -> "4651" -> reversed "1564". null gives null.
	 */
	public static String numberEncryptOffen(String str) {
		if (str == null) {
			return null;
		}
		char[] c = str.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] >= '0' && c[i] <= '9') {
				c[i] = (char) ('0' + (c[i] - '0' + 3 + i) % 10);
			}
		}
		return new StringBuilder(new String(c)).reverse().toString();
	}

	/**
	 * Invite code of the uid: the uid left-padded with '0' to len characters, then encoded with
	 * numberEncryptOffen. The server decodes it and strips the leading zeros to get the uid back.
	 */
	public static String numberEncrypt(String uid, int len) {
		StringBuilder sb = new StringBuilder(uid);
		while (sb.length() < len) {
			sb.insert(0, '0');
		}
		return numberEncryptOffen(sb.toString());
	}

	/** 把数字显示成图片，text_size为0时使用原图大小 */
	public static SpannableString numTextToImg(Context context, int num, int text_size) {
		String str = num + "";
		SpannableString spannable = new SpannableString(str);
		for (int i = 0; i < str.length(); i++) {
			int n = Integer.valueOf(str.substring(i, i + 1));
			Drawable drawable = context.getResources().getDrawable(NUM_IMG[n]);
			if (text_size != 0) {
				int w = (int) (drawable.getIntrinsicWidth() * (float) text_size
						/ (float) drawable.getIntrinsicHeight());
				drawable.setBounds(0, 0, w, text_size);
			} else {
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			}
			spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), i, i + 1,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	/** 整段文字使用size(dp)字号 */
	public static SpannableString getSpannableTextSize(Context context, int size, String text) {
		SpannableString spannable = new SpannableString(text);
		spannable.setSpan(new AbsoluteSizeSpan(size, true), 0, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/** 播放res/raw中的声音，播完释放 */
	public static void playSound(Context context, int res) {
		MediaPlayer media = MediaPlayer.create(context, res);
		if (media == null) {
			return;
		}
		media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		media.start();
	}

	/** 网络是否连接 */
	public static boolean checkNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 保存图片到相册 */
	public static void addBitmapToAlbum(Context context, Bitmap bm) {
		MediaStore.Images.Media.insertImage(context.getContentResolver(), bm,
				"SNTV2_" + System.currentTimeMillis(), "");
	}

	/** 取消收藏成功后，从当前用户的收藏记录 {uid:[vid...]} 中去掉vid */
	public static void checkedHasCollect(Context context, String vid) throws JSONException {
		SharePref pref = new SharePref(context);
		String collect = pref.getVideoPlayCollect();
		String uid = pref.getUid();
		if (collect.equals("")) {
			return;
		}
		JSONObject obj = new JSONObject(collect);
		if (!obj.has(uid)) {
			return;
		}
		JSONArray arr = obj.getJSONArray(uid);
		JSONArray left = new JSONArray();
		for (int i = 0; i < arr.length(); i++) {
			if (!arr.getString(i).trim().equals(vid.trim())) {
				left.put(arr.getString(i));
			}
		}
		obj.put(uid, left);
		pref.saveVideoPlayCollect(obj.toString());
	}

	/** 上传视频在存储中的新key */
	public static String getVideoKey(Context context) {
		return "sntv_" + new SharePref(context).getUid() + "_" + System.currentTimeMillis() + "_"
				+ (new Random().nextInt(9000) + 1000);
	}

	/** 全角转半角（全角空格转普通空格） */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}
}
