/*
 * Collects shared constants: int codes for results, requests and returned screens, and string
 * flags that match status values as text. Values repeat across groups, for example 1 is both
 * MYINFO_SEND_CODE_SUCCESS and VIDEO_PAST_REQUEST, and 0 is both MYINFO_SEND_CODE_FAILD and
 * VIDEO_PLAY_PROVISE, so codes from different groups cannot share one switch without clashing.
 */
package galsalia.tv.sntv.tools;

public class GlobalUtils {

	public static final int PROFESSION_CHANGED = 8;
	public static final int INFORMATION_CHANGED = 6;
	public static final int MYINFO_SEND_CODE_FAILD = 0;// 获取验证码失败
	public static final int MYINFO_SEND_CODE_SUCCESS = 1;// 获取验证码成功
	public static final int GET_CODE_TIME = 60;// 每次获取验证码的时间间隔
	public static final int MYINFO_LOGIN_SUCCESS = 4;// 马上参与 登录成功
	public static final int MYINFO_LOGIN_FAILD = 5;// 马上参与 登录失败
	public static final int MYINFO_REGISTER_SUCCESS = 21;
	public static final int MYINFO_REGISTER_FAILD = 31;

	public static final int VIDEO_PAST_REQUEST = 1;

	public static final int MYINFO_UPDATE_DATA = 7;

	public static final String WEIBO_BIND_YES = "1";// 微博绑定状态
	public static final String WEIBO_BIND_NO = "0";// 微博绑定状态

	public static final String RECOMMEND_FOOD_SUCCESS = "1";// 推荐商品成功
	public static final String RECOMMEND_FOOD_FAILD = "0";// 推荐商品失败

	/**
	 * Here success is "0" and failure "1", the reverse of the recommend and register flags, so
	 * compare against these constants instead of assuming "1" means success.
	 */
	public static final String SHOP_EXCHANGE_SUCCESS = "0";// 商城兑换商品成功
	public static final String SHOP_EXCHANGE_FAILD = "1";// 商城兑换商品失败

	public static final String REGISTER_SEND_SUCCESS = "1";// 注册发送验证码成功
	public static final String REGISTER_SEND_FAILD = "0";// 注册发送验证码失败

	/**
	 * Yes is "0" here as well, again the reverse of the recommend and register pattern.
	 */
	public static final String IS_HAVW_AWARD_YES = "0";// 是否可用兑换
	public static final String IS_HAVW_AWARD_NO = "1";// 是否可用兑换

	public static final String SHOP_RECORD_YES = "1";// 是否有中奖记录
	public static final String SHOP_RECORD_NO = "0";// 是否有中奖记录

	
	
	public static final String HOT_SPORT_HAVE_AWARD = "1";// 更多热点是否有奖品
	public static final String HOT_SPORT_NOT_AWARD = "0";// 更多热点是否有奖品
	public static final String HOT_SPORT_IMAGE_ISHOT = "1";// 更多热点是否有封面图 

	// ///摇一摇首页顶部切换处理///
	public static final String VIDEO_Adlist_LIST = "2";// 列表
	public static final String VIDEO_Adlist_PLAY = "0";// 视频
	public static final String VIDEO_Adlist_WEB = "1";// 网页

	// ////摇一摇视频播放处理///
	public static final String VIDEO_PLAY_DING = "0";// 顶
	public static final String VIDEO_PLAY_CAI = "1";// 踩
	/**
	 * Int counterparts of VIDEO_PLAY_DING and VIDEO_PLAY_CAI with the same 0 and 1 values.
	 */
	public static final int VIDEO_PLAY_PROVISE = 0;
	public static final int VIDEO_PLAY_BELITTLE = 1;

	// 城市和省份返回编号 //
	public static final int CITIES_BACK_CODE = 9;
	public static final int PRIVINCE_BACK_CODE = 10;

	/**
	 * Held as a String, so it has to be parsed before any arithmetic on the coin count.
	 */
	public final static String GET_MONEY = "1000"; // 用户刚注册即可获得的金币

	public static final int RANDOM_FOR_REGISTER = 10000; // 注册随机数字
}
