/*
 * Wraps the shared prefs file in typed save and get pairs, one key per value. Strings go through
 * the private save and get helpers, while booleans and ints call the editor directly with their
 * own defaults. Each key must always be read with the type it was written with, since
 * SharedPreferences throws ClassCastException otherwise.
 */
package galsalia.tv.sntv.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * User and account values in the prefs file "SNTV2", the file ShareData uses too. Several screens
 * read and write the account keys ("login", "uid", "uuid", "key", "userAccount", "userName", ...)
 * directly, so the key names here must stay exactly those. Every save uses commit(), so a value
 * can be read back at once. String getters return "" when nothing is saved.
 */
public class SharePref {
	/**
	 * MODE_PRIVATE limits the file to this app's own uid.
	 */
	private final String SHARE_NAME = "SNTV2";
	private final int SHARE_MODE = Context.MODE_PRIVATE;

	// 与登录页面直接读写的键相同
	private final String KEY_LOGIN = "login";
	private final String KEY_UID = "uid";
	private final String KEY_UUID = "uuid";
	private final String KEY_KEY = "key";
	private final String KEY_SINAWEIBO = "sinaweibo";
	private final String KEY_QQID = "qqid";
	private final String KEY_ACCOUNT = "userAccount";
	private final String KEY_USER_NAME = "userName";
	private final String KEY_USER_SEX = "userSex";
	private final String KEY_USER_AGE = "userBirth";
	private final String KEY_USER_EDU = "userWork";
	private final String KEY_USER_NUMBER = "userNumber";
	private final String KEY_UPLOAD_PIC = "uploadPic";
	private final String KEY_HEAD_PIC = "userHeadPic";

	/**
	 * From here on, each stored key equals the constant's own name.
	 */
	private final String KEY_INITIAL_COINS = "KEY_INITIAL_COINS";
	private final String KEY_INFOFLAG = "KEY_INFOFLAG";
	private final String KEY_INVITEFLAG = "KEY_INVITEFLAG";
	private final String KEY_INITIAL_NAME = "KEY_INITIAL_NAME";
	private final String KEY_INITIAL_PASSWORD = "KEY_INITIAL_PASSWORD";
	private final String KEY_CODE_TIME = "KEY_CODE_TIME";
	private final String KEY_REG_INFO = "KEY_REG_INFO";
	private final String KEY_RANDOM_HEAD_PIC = "KEY_RANDOM_HEAD_PIC";
	private final String KEY_HOT_SPORT_REWARD = "KEY_HOT_SPORT_REWARD";
	private final String KEY_VIDEO_PLAY_COLLECT = "KEY_VIDEO_PLAY_COLLECT";
	private final String KEY_M_POSI = "KEY_M_POSI";
	private final String KEY_PRISE_VIDEO = "KEY_PRISE_VIDEO";
	private final String KEY_BELITTLE_VIDEO = "KEY_BELITTLE_VIDEO";
	private final String KEY_QQ_IS_LOGIN = "KEY_QQ_IS_LOGIN";
	private final String KEY_SINA_IS_LOGIN = "KEY_SINA_IS_LOGIN";

	private SharedPreferences shared;

	/**
	 * Every instance opens the same named file, so separate SharePref objects see each other's
	 * committed values.
	 */
	public SharePref(Context context) {
		shared = context.getSharedPreferences(SHARE_NAME, SHARE_MODE);
	}

	private void save(String key, String value) {
		// commit writes synchronously on the calling thread and its success result is dropped. A
		// null value removes the key, so get then returns "".
		shared.edit().putString(key, value).commit();
	}

	private String get(String key) {
		// The default "" stands both for never saved and for saved as empty, so callers cannot
		// tell them apart.
		return shared.getString(key, "");
	}

	public void saveLogin(boolean login) {
		// "login" holds a boolean, so reading it with getString would throw.
		shared.edit().putBoolean(KEY_LOGIN, login).commit();
	}

	public boolean getLogin() {
		return shared.getBoolean(KEY_LOGIN, false);
	}

	public void saveUid(String uid) {
		// The uid also serves as the key inside the JSON texts saved under KEY_HOT_SPORT_REWARD
		// and KEY_VIDEO_PLAY_COLLECT.
		save(KEY_UID, uid);
	}

	public String getUid() {
		return get(KEY_UID);
	}

	public void saveUuid(String uuid) {
		save(KEY_UUID, uuid);
	}

	public String getUuid() {
		return get(KEY_UUID);
	}

	public void saveKey(String key) {
		// Stored under the literal key "key", and this class has no getter for it.
		save(KEY_KEY, key);
	}

	public void saveSinaweibo(String id) {
		save(KEY_SINAWEIBO, id);
	}

	public void saveQQweibo(String id) {
		save(KEY_QQID, id);
	}

	/** 账号即手机号 */
	public void saveAccount(String account) {
		save(KEY_ACCOUNT, account);
	}

	public String getAccount() {
		return get(KEY_ACCOUNT);
	}

	public void saveUserName(String name) {
		save(KEY_USER_NAME, name);
	}

	public String getUserName() {
		return get(KEY_USER_NAME);
	}

	public void saveUserSex(String sex) {
		save(KEY_USER_SEX, sex);
	}

	public String getUserSex() {
		return get(KEY_USER_SEX);
	}

	/** 年龄段文字，存在 "userBirth" */
	public void saveUserAge(String age) {
		save(KEY_USER_AGE, age);
	}

	public String getUserAge() {
		return get(KEY_USER_AGE);
	}

	/** 教育程度文字，存在 "userWork" */
	public void saveUserEdu(String edu) {
		save(KEY_USER_EDU, edu);
	}

	public String getUserEdu() {
		return get(KEY_USER_EDU);
	}

	public String getUserNumber() {
		return get(KEY_USER_NUMBER);
	}

	/** 本地缓存的头像路径 */
	public String getUploadPic() {
		return get(KEY_UPLOAD_PIC);
	}

	/** 服务器返回的头像地址 */
	public String getUploadPicFromWeb() {
		return get(KEY_HEAD_PIC);
	}

	public void saveInitialCoins(int coins) {
		shared.edit().putInt(KEY_INITIAL_COINS, coins).commit();
	}

	public int getInitialCoins() {
		// 0 doubles as the value when nothing is saved.
		return shared.getInt(KEY_INITIAL_COINS, 0);
	}

	public void saveInfoflag(String flag) {
		save(KEY_INFOFLAG, flag);
	}

	public void saveInviteflag(String flag) {
		save(KEY_INVITEFLAG, flag);
	}

	/** 自动登录用的手机号和密码，登录后清空 */
	public void saveInitialName(String name) {
		save(KEY_INITIAL_NAME, name);
	}

	public String getInitialName() {
		return get(KEY_INITIAL_NAME);
	}

	public void saveInitialPassword(String password) {
		save(KEY_INITIAL_PASSWORD, password);
	}

	public String getInitialPassword() {
		return get(KEY_INITIAL_PASSWORD);
	}

	/** 格式：手机号-验证码-毫秒 */
	public void saveCodeTime(String codeTime) {
		save(KEY_CODE_TIME, codeTime);
	}

	public String getCodeTime() {
		// Read back as one string, so splitting it into its parts is up to the caller.
		return get(KEY_CODE_TIME);
	}

	public void saveRegInfo(String info) {
		save(KEY_REG_INFO, info);
	}

	public String getRegInfo() {
		return get(KEY_REG_INFO);
	}

	/** 随机头像的drawable名称 */
	public void saveRandomHeadPic_str(String name) {
		save(KEY_RANDOM_HEAD_PIC, name);
	}

	public String getRandomHeadPic_str() {
		return get(KEY_RANDOM_HEAD_PIC);
	}

	/** JSON {uid:[aid...]} */
	public void saveHotSportGetReward(String json) {
		save(KEY_HOT_SPORT_REWARD, json);
	}

	public String getHotSportGetReward() {
		return get(KEY_HOT_SPORT_REWARD);
	}

	/** JSON {uid:[vid...]} */
	public void saveVideoPlayCollect(String json) {
		// Stored as one text. Utils.checkedHasCollect parses it, filters the current uid's array
		// and saves the whole object back.
		save(KEY_VIDEO_PLAY_COLLECT, json);
	}

	public String getVideoPlayCollect() {
		return get(KEY_VIDEO_PLAY_COLLECT);
	}

	public void saveMPosi(int posi) {
		shared.edit().putInt(KEY_M_POSI, posi).commit();
	}

	public int getMPosi() {
		// The default is -1, not 0, so an unsaved position can be told apart from the first one.
		return shared.getInt(KEY_M_POSI, -1);
	}

	public void savePriseVideo(int count) {
		shared.edit().putInt(KEY_PRISE_VIDEO, count).commit();
	}

	public int getPriseVideo() {
		// Counts default to 0, which reads the same as a stored zero.
		return shared.getInt(KEY_PRISE_VIDEO, 0);
	}

	public void saveBelittleVideo(int count) {
		shared.edit().putInt(KEY_BELITTLE_VIDEO, count).commit();
	}

	public int getBelittleVideo() {
		return shared.getInt(KEY_BELITTLE_VIDEO, 0);
	}

	public void saveQqIsLogin(boolean login) {
		// These login flags are only written here, and no getter in this class reads them.
		shared.edit().putBoolean(KEY_QQ_IS_LOGIN, login).commit();
	}

	public void saveSinaIsLogin(boolean login) {
		shared.edit().putBoolean(KEY_SINA_IS_LOGIN, login).commit();
	}
}
