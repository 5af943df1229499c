/*
 * Pulls single strings and string lists out of the cached backend JSON by key. Every getter parses
 * the whole text again through get or getList, so nothing is kept between calls and each call
 * costs a full parse.
 */
package galsalia.tv.sntv.tools;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Vector;

/**
 * Reads the backend JSON cached by ShareData.saveBackend. Field names (server-defined):
 * "adtop", "admenu01".."admenu12" (ad image URLs), "day", "night" (home backgrounds),
 * "goodsshop", "adshop" (arrays of image URLs). Empty JSON or a missing key throws
 * JSONException, and the callers fall back on that.
 */
public class BackendHelper {
	private Context context;

	public BackendHelper(Context context) {
		this.context = context;
	}

	private String get(String json, String key) throws JSONException {
		return new JSONObject(json).getString(key);
	}

	private Vector<String> getList(String json, String key) throws JSONException {
		// getJSONArray also throws when the key holds something other than an array.
		JSONArray arr = new JSONObject(json).getJSONArray(key);
		Vector<String> vec = new Vector<String>();
		// Element order is kept, and an empty array yields an empty Vector rather than an
		// exception.
		for (int i = 0; i < arr.length(); i++) {
			vec.add(arr.getString(i));
		}
		return vec;
	}

	/** 启动页广告 */
	public String getAdTop(String json) throws JSONException {
		return get(json, "adtop");
	}

	/**
	 * Each getAdMenuNN reads the key "admenuNN" with the same two digits, through get.
	 */
	public String getAdMenu01(String json) throws JSONException {
		return get(json, "admenu01");
	}

	public String getAdMenu02(String json) throws JSONException {
		return get(json, "admenu02");
	}

	public String getAdMenu03(String json) throws JSONException {
		return get(json, "admenu03");
	}

	public String getAdMenu04(String json) throws JSONException {
		return get(json, "admenu04");
	}

	public String getAdMenu05(String json) throws JSONException {
		return get(json, "admenu05");
	}

	public String getAdMenu06(String json) throws JSONException {
		return get(json, "admenu06");
	}

	public String getAdMenu07(String json) throws JSONException {
		return get(json, "admenu07");
	}

	public String getAdMenu09(String json) throws JSONException {
		return get(json, "admenu09");
	}

	public String getAdMenu10(String json) throws JSONException {
		return get(json, "admenu10");
	}

	public String getAdMenu11(String json) throws JSONException {
		return get(json, "admenu11");
	}

	public String getAdMenu12(String json) throws JSONException {
		return get(json, "admenu12");
	}

	/** 白天主页背景 */
	public String getDay(String json) throws JSONException {
		// "day" and "night" are read independently, so a text holding only one of them makes only
		// the other getter throw.
		return get(json, "day");
	}

	/** 夜晚主页背景 */
	public String getNight(String json) throws JSONException {
		return get(json, "night");
	}

	/** 商品广告图片，文件名为 AD<pid>.* */
	public Vector<String> getGoodsShop(String json) throws JSONException {
		return getList(json, "goodsshop");
	}

	/** 刮刮卡图片，文件名为 <aid>.* */
	public Vector<String> getAdShop(String json) throws JSONException {
		return getList(json, "adshop");
	}
}
