/*
 * Stores app state in the private SharedPreferences file named SNTV2: sign time, login flag,
 * cached ad, backend and shake message JSON, push and statistics ids, game rate settings, rule
 * display flags and per-user daily timestamps. Each save opens a new editor and calls commit,
 * which writes synchronously; the result of commit is ignored. Each getter supplies its own
 * default when the key is absent, so callers see "" for strings and fixed values for numbers and
 * flags. Instances share state only through the file, so a value saved by one instance is visible
 * to a new one.
 */
package galsalia.tv.sntv.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareData {
	//记录签到问题的
	private final String SHARE_NAME = "SNTV2";
	/**
	 * MODE_PRIVATE keeps the file readable only by this app.
	 */
	private final int SHARE_MODE = Context.MODE_PRIVATE;
	private final String KEY_SIGN_TIME = "KEY_SIGN_TIME";
	
	private final String KEY_IS_LOGIN = "KEY_IS_LOGIN"; 
	
	private final String KEY_AD_JSON = "KEY_AD_JSON"; 
	private final String KEY_BACKEND_JSON = "KEY_BACKEND_JSON"; 
	
	private final String KEY_AD_JSON_NEW = "KEY_AD_JSON_NEW"; 
	private final String KEY_BACKEND_JSON_NEW = "KEY_BACKEND_JSON_NEW"; 
	private final String KEY_MP3 = "KEY_MP3"; 
	private final String KEY_PUSH_USER_ID = "KEY_PUSH_USER_ID"; 
	private final String KEY_UTERM = "KEY_UTERM"; //统计编号
	private final String KEY_LAST_MSG_ID = "KEY_LAST_MSG_ID"; //得到最新信息的编号
	
	private final String KEY_FIRST = "KEY_FIRST"; //是否第一次打开程序
	private final String KEY_300_RIGESTER = "KEY_300_RIGESTER"; //300个用户内的有效用户可以使用中奖的时候记录地址
	
	private final String KEY_YSZ_RATE = "KEY_YSZ_RATE"; //触发游戏的概率
	private final String KEY_YSZ_RATENUM = "KEY_YSZ_RATENUM"; //触发游戏的概率
	private final String KEY_YSZ_GOD_GUIZE = "KEY_YSZ_GOD_GUIZE"; //神争霸规则的设置是play规则还是首页规则
	
	private final String KEY_YAO_MSG = "KEY_YAO_MSG";
	
	
	private final String KEY_UNIQUE_GAME_NUM = "KEY_UNIQUE_GAME_NUM";//唯一数字的游戏的次数
	private final String KEY_UNIQUE_GAME_TERMNUM = "KEY_UNIQUE_GAME_TERMNUM";//唯一数字的游戏的期数

	private final String KEY_YSZ_2_GUIZI_SHOW = "KEY_YSZ_2_GUIZI_SHOW";// 神争霸游戏 的规则 展示标识
	private final String KEY_EREVER_DAY = "KEY_EREVER_DAY";//每个功能每天对应的

	private SharedPreferences shared;

	public ShareData(Context context) {
		shared = context.getSharedPreferences(SHARE_NAME, SHARE_MODE);
	}

	public void saveSignTime(long time) {
		shared.edit().putLong(KEY_SIGN_TIME, time).commit();
	}

	/**
	 * Returns 0 when no sign time has been saved.
	 */
	public long getSignTime() {
		return shared.getLong(KEY_SIGN_TIME, 0);
	}
	
	public void saveIsLogin(boolean isLogin){
		shared.edit().putBoolean(KEY_IS_LOGIN, isLogin).commit();
	}
	
	public boolean getIsLogin(){
		return shared.getBoolean(KEY_IS_LOGIN, false);
	}
	
	public void saveAD(String ad){
		shared.edit().putString(KEY_AD_JSON, ad).commit();
	}
	
	public String getAD(){
		return shared.getString(KEY_AD_JSON, "");
	}

	public void saveBackend(String ad){
		shared.edit().putString(KEY_BACKEND_JSON, ad).commit();
	}
	
	public String getBackend(){
		return shared.getString(KEY_BACKEND_JSON, "");
	}
	
	public void saveBackendNew(String ad){
		shared.edit().putString(KEY_BACKEND_JSON_NEW, ad).commit();
	}
	
	public String getBackendNew(){
		return shared.getString(KEY_BACKEND_JSON_NEW, "");
	}
	
	public void saveMp3(String ad){
		shared.edit().putString(KEY_MP3, ad).commit();
	}
	
	public String getMp3(){
		return shared.getString(KEY_MP3, "");
	}
	
	public void savePushUserID(String ad){
		shared.edit().putString(KEY_PUSH_USER_ID, ad).commit();
	}
	
	public String getPushUserID(){
		return shared.getString(KEY_PUSH_USER_ID, "");
	}
	
	public void saveUterm(String uterm){
		shared.edit().putString(KEY_UTERM, uterm).commit();
	}
	
	public String getUterm(){
		return shared.getString(KEY_UTERM, "");
	}
	
	public void saveLastSysMsgID(String sys_msg_id){
		shared.edit().putString(KEY_LAST_MSG_ID, sys_msg_id).commit();
	}
	
	public String getLastSysMsgID(){
		return shared.getString(KEY_LAST_MSG_ID, "");
	}
	
	/**
	 * Only ever writes false; getFirst stays true until this is called once, and nothing in this
	 * class sets it back.
	 */
	public void saveFirst(){
		shared.edit().putBoolean(KEY_FIRST, false).commit();
	}
	
	public boolean getFirst(){
		return shared.getBoolean(KEY_FIRST, true);
	}

	public void save300(boolean is300){
		shared.edit().putBoolean(KEY_300_RIGESTER, is300).commit();
	}
	
	public boolean get300(){
		return shared.getBoolean(KEY_300_RIGESTER, false);
	}

	public void saveYszRate(int rate){
		shared.edit().putInt(KEY_YSZ_RATE, rate).commit();
	}
	
	/**
	 * Defaults to 10, and getYszRateNum to 100, until other values are saved.
	 */
	public int getYszRate(){
		return shared.getInt(KEY_YSZ_RATE, 10);
	}
	
	public void saveYszRateNum(int ratenum){
		shared.edit().putInt(KEY_YSZ_RATENUM, ratenum).commit();
	}
	
	public int getYszRateNum(){
		return shared.getInt(KEY_YSZ_RATENUM, 100);
	}
	
	public void saveYSZGodGuize(boolean isGod){
		shared.edit().putBoolean(KEY_YSZ_GOD_GUIZE, isGod).commit();
	}
	
	/**
	 * Defaults to true, as does getYSZ2GuizeShow, so both flags start on when their keys are
	 * absent.
	 */
	public boolean getYSZGodGuize(){
		return shared.getBoolean(KEY_YSZ_GOD_GUIZE, true);
	}
	
	public void saveYaoMsg(String yao_msg){
		shared.edit().putString(KEY_YAO_MSG, yao_msg).commit();
	}
	
	public String getYaoMsg(){
		return shared.getString(KEY_YAO_MSG, "");
	}
	
	public void saveUniqueTermnum(String termnum){
		shared.edit().putString(KEY_UNIQUE_GAME_TERMNUM, termnum).commit();
	}
	
	public String getUniqueTermnum(){
		return shared.getString(KEY_UNIQUE_GAME_TERMNUM, "");
	}
	
	public void saveUniqueNum(int num){
		shared.edit().putInt(KEY_UNIQUE_GAME_NUM, num).commit();
	}
	
	public int getUniqueNum(){
		return shared.getInt(KEY_UNIQUE_GAME_NUM, 0);
	}
	

	public void saveYSZ2GuizeShow(boolean ysz_2_guize) {
		shared.edit().putBoolean(KEY_YSZ_2_GUIZI_SHOW, ysz_2_guize).commit();
	}
	
	
	public boolean getYSZ2GuizeShow(){
		return shared.getBoolean(KEY_YSZ_2_GUIZI_SHOW, true);
	}
	/**
	 * Reads the stored map from uid to time, adds or replaces this uid's entry and writes the
	 * whole object back; the "{}" default makes the first save start from an empty object.
	 * Example: saving 1000 for "a" on an empty store writes {"a":1000}.
	 */
	public void saveErverDay(long time,String uid){
		JSONObject obj = null;
		try {
			obj = new JSONObject(getErverDay());
			obj.put(uid, time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		shared.edit().putString(KEY_EREVER_DAY, obj.toString()).commit();
		
	}
	
	public String getErverDay(){
		return shared.getString(KEY_EREVER_DAY, "{}");
	}
	/**
	 * Returns true when this uid has no stored time or its time is not on the current day;
	 * DateUtils.isToday treats the value as epoch milliseconds in the device time zone. Example:
	 * for a time saved yesterday isToday is false, so is stays true; a parse failure also returns
	 * true.
	 */
	public boolean isErverDay(String uid){
		boolean is = true;
		try {
			JSONObject obj = new JSONObject(getErverDay());
			if(obj.has(uid)){
				long time = obj.getLong(uid);
				 if(DateUtils.isToday(time)){
					 is = false;
				 }
			}else{
				 return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return is;
	}
}
