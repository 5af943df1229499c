/*
 * Reads social login settings from the application's manifest meta-data: callback URLs for QQ and
 * Weibo, and app IDs and app keys for QQ, Weibo and WeChat. Each public getter passes its fixed
 * key to getMetaDataValue and turns a null result into an empty string. Callers therefore never
 * receive null, but they cannot tell a missing key from an empty value. Every getter needs a
 * non-null Context.
 */
package com.sydatro;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppIDReader {
    private static final String TEST_APP_ID_QQ =  "";
    private static final String TEST_APP_KEY_QQ =  "";
    private static final String TEST_APP_ID_WEIBO =  "";
    private static final String TEST_APP_KEY_WEIBO =  "";
    private static final String TEST_APP_ID_WECHAT =  "";
    private static final String TEST_APP_KEY_WECHAT =  "";

	/**
	 * These key names must match the meta-data names in the manifest exactly; otherwise the
	 * matching getter returns an empty string.
	 */
	private static final String SNS_QQ_APP_CALLBACK_URL = "SNS_QQ_URL";
	private static final String SNS_WEIBO_APP_CALLBACK_URL = "SNS_WEIBO_URL";
	private static final String SNS_QQ_APP_ID_NAME = "SNS_QQ_APPID";
	private static final String SNS_WEIBO_APP_ID_NAME = "SNS_WEIBO_APPID";
	private static final String SNS_WECHAT_APP_ID_NAME = "SNS_WECHAT_APPID";


	private static final String SNS_QQ_APP_KEY_NAME = "SNS_QQ_APPKEY";
	private static final String SNS_WEIBO_APP_KEY_NAME = "SNS_WEIBO_APPKEY";
	private static final String SNS_WECHAT_APP_KEY_NAME = "SNS_WECHAT_APPKEY";


	public static String getQQAppUrl(Context context) {
		String appID = getMetaDataValue(context,SNS_QQ_APP_CALLBACK_URL);
		return null == appID?"":appID;
	}
	public static String getWeiboAppUrl(Context context) {
		String appID = getMetaDataValue(context,SNS_WEIBO_APP_CALLBACK_URL);
		return null == appID?"":appID;
	}


	public static String getQQAppID(Context context) {
		String appID = getMetaDataValue(context,SNS_QQ_APP_ID_NAME);
		return null == appID?"":appID;
	}

	public static String getWeiboAppID(Context context) {
		String appID = getMetaDataValue(context,SNS_WEIBO_APP_ID_NAME);
		return null == appID?"":appID;
	}

	public static String getWechatAppID(Context context) {
		String appID = getMetaDataValue(context,SNS_WECHAT_APP_ID_NAME);
		return null == appID?"":appID;
	}

	public static String getQQAppKey(Context context) {
		String appKey = getMetaDataValue(context,SNS_QQ_APP_KEY_NAME);
		return null ==appKey?"":appKey;
	}

	public static String getWeiboAppKey(Context context) {
		String appKey = getMetaDataValue(context,SNS_WEIBO_APP_KEY_NAME);
		return null ==appKey?"":appKey;
	}

	public static String getWechatAppKey(Context context) {
		String appKey = getMetaDataValue(context,SNS_WECHAT_APP_KEY_NAME);
		return null ==appKey?"":appKey;
	}


	/**
	 * 读取meta-data节点指定key的值
	 */
	private static String getMetaDataValue(Context context, String metaKey) {
		// A null context is rejected at once with IllegalArgumentException instead of failing
		// later on getPackageManager.
		if (context == null) {
			throw  new IllegalArgumentException();
		}
		Object value = null;
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			// The GET_META_DATA flag is required, because without it metaData stays null and every
			// lookup falls through to null.
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo != null && applicationInfo.metaData != null) {
				value = applicationInfo.metaData.get(metaKey);
			}
			// The value is converted with toString, so a manifest entry stored as a number comes
			// back as its decimal text.
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Reached only when the package lookup throws NameNotFoundException; the exception is
		// dropped and the caller sees null.
		return null;
	}

}
