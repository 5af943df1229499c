/*
 * Returns display texts taken from JSON strings cached through ShareData. The main page texts come
 * from the stored backend JSON and fall back to string resources, while the shake and wrong answer
 * prompts come from the stored shake message JSON and fall back to an empty string. Each call
 * builds a new ShareData and parses the JSON again, so it reflects whatever was last saved. When
 * nothing has been saved, ShareData returns an empty string, which org.json rejects with a
 * JSONException, so the fallback is used.
 */
package galsalia.tv.sntv.tools;

import android.content.Context;

import com.galsalia.tv.sntv.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgUtils {
	/**
	 * 获取guamsg主页信息，解析失败时使用默认文字
	 */
	public static String getGuaMainMsg(Context context){
		ShareData share = new ShareData(context);
		String json = share.getBackend();
		String result = "";
		JSONObject object=null;
		try {
			object = new JSONObject(json);
			result = object.getString("guamsg");
		} catch (JSONException e) {
			result = context.getResources().getString(R.string.msg_gua_main);
		}
		return result;
	}
	
	/**
	 * 获取摇一摇主页信息，解析失败时使用默认文字
	 */
	public static String getYaoMainMsg(Context context,int i){
		ShareData share = new ShareData(context);
		String json = share.getBackend();
		String result = "";
		JSONObject object=null;
		try {
			object = new JSONObject(json);
			// Only 2 selects the second text; 1 and every other value, for example 0 or 3, select
			// yaomsg01, and the catch block mirrors this choice with the matching resources.
			if(i==1){
				result = object.getString("yaomsg01");
			}else if(i==2){
				result = object.getString("yaomsg02");
			}else{
				result = object.getString("yaomsg01");
			}
			
		} catch (JSONException e) {
			if(i==1){
				result = context.getResources().getString(R.string.msg_yao_main1);
			}else if(i==2){
				result = context.getResources().getString(R.string.msg_yao_main2);
			}else{
				result = context.getResources().getString(R.string.msg_yao_main1);
			}
				
		}
		return result;
	}
	
	/**
	 * 获取摇一摇提示标题
	 */
	public static String getYqsMsgTitle(Context context){
		ShareData share = new ShareData(context);
		String json = share.getYaoMsg();
		String result = "";
		JSONObject object=null;
		try {
			object = new JSONObject(json);
			// A missing key or unparseable JSON also leaves the empty default, so callers get ""
			// instead of an exception; the three methods below behave the same way.
			result = object.getString("tmsga");
		} catch (JSONException e) {}
		return result;
	}
	
	/**
	 * 获取摇一摇提示内容
	 */
	public static String getYqsMsgText(Context context){
		ShareData share = new ShareData(context);
		String json = share.getYaoMsg();
		String result = "";
		JSONObject object=null;
		try {
			object = new JSONObject(json);
			result = object.getString("dmsga");
				
		} catch (JSONException e) {}
		return result;
	}
	
	/**
	 * 获取答题错误提示标题
	 */
	public static String getAnswerMsgErrTitle(Context context){
		ShareData share = new ShareData(context);
		String json = share.getYaoMsg();
		String result = "";
		JSONObject object=null;
		try {
			object = new JSONObject(json);
			result = object.getString("tmsgb");

		} catch (JSONException e) {
			
		}
		return result;
	}
	
	/**
	 * 获取答题错误提示内容
	 */
	public static String getAnswerMsgErrText(Context context){
		ShareData share = new ShareData(context);
		String json = share.getYaoMsg();
		String result = "";
		JSONObject object=null;
		try {
			object = new JSONObject(json);
			result = object.getString("dmsgb");
				
		} catch (JSONException e) {}
		return result;
	}
}
