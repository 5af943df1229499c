/*
 * Holds fixed configuration strings: a storage folder name, an input path, a package name, server
 * and content endpoint URLs, about and share page links, and the Chinese prompt texts shown for
 * sharing, login, shaking and answering. Every member is a public static final String with a
 * constant value, so it is inlined into the code that reads it, and a change needs that code
 * rebuilt.
 */
package galsalia.tv.sntv.tools;

//所用到的需要更改的属性
public class FileChangedString {
	
	//SD卡URL配置
	public static final String File_DATABASE_PATH="SNTV2_DB";
	/**
	 * Starts and ends with a slash, so a file name can be appended directly to it.
	 */
	public static final String File_INPUT_PATH="/SNTV2/";
	public static final String File_THE_PROJECT_PACKAGE_NAME="com.galsalia.tv.sntv";
	
	//URL 配置
	public static final String URL_BAO = "http://service.example/adapi/interface/";    //地址配置  包地址
	
	public static final String File_PORT_URL = "http://service.example/capi";
	/**
	 * Holds the same address as File_PORT_URL but is a separate constant, so editing one leaves
	 * the other unchanged.
	 */
	public static final String File_PORT_URL_1 = "http://service.example/capi";
	public static final String File_guize_url="http://service.example/capi/game/getrule.php"; 

	public static final String File_kuai_main_url= "http://service.example/adapi/kuai/index1.php";  //快小队
	public static final String File_kuai_main_url_more= "http://service.example/adapi/kuai/getmore.php";//快小队获取更多
	public static final String File_main_url="http://content.example/tapi/haochizui/html/index.php";
	public static final String File_main_url_fav="http://content.example/tapi/haochizui/html/delica.php"; // 好吃嘴 精选文字

	//WEB配置
	public static final String File_ABOUT_US_PATH="http://upload.example/aboutus.html"; //关于我们
	public static final String File_SHARE_URL="http://share.example/app.html";   //分享地址 
	public static final String File_SHARE_IMAGE_URL="http://feedback.example/app.png"; //分享图标
	public static final String File_SHARE_ENJOY_TOGETHER="SNTV2";  //名称
	
	//分享时调用的短信 
	public static final String File_SHORT_MESSAGE_A="亲爱的，我正在玩示例传媒推出的一款火爆应用TV摇摇乐，可以摇金币换奖品，还有摇神争霸等刺激活动和游戏，推荐你也装一个，注册就送金币哦。给你一个邀请码";
	/**
	 * Text A ends where an invitation code goes and this part continues after it;
	 * File_LOGIN_INFO_A and File_LOGIN_INFO_B are split the same way.
	 */
	public static final String File_SHORT_MESSAGE_B="，注册时输入咱俩都能获得100金币！下载：http://dl.example/app";

	
	//首页与中奖详情的动态信息
	public static final String File_main_info_A="注册账号可保留个人金币记录，实物奖品兑换。可参与摇神争霸等更多精彩金币竞技奖励。抢先注册即有机会获得大礼！";
	public static final String File_LOGIN_INFO_A="亲爱的，我正在玩示例传媒推出的一款火爆应用TV摇摇乐，摇金币换奖品。还有摇神争霸等刺激活动和游戏，注册就送金币哦！给你一个邀请码：";
	public static final String File_LOGIN_INFO_B="。 注册时输入，咱俩都能获得100金币！下载：http://dl.example/app";
	
	//摇一摇的动态信息
	public static final String File_YAOYIYAO_TISHI_A="亲爱的摇迷：记得要等看到示例传媒屏幕出现摇手机图标时，你就摇起来哦！";
	public static final String File_YAOYIYAO_TISHI_B="亲爱的摇迷：请注意收看示例传媒的节目内容，你将有机会在摇金币时获得答题送金币";
	public static final String File_yao_sai_zi_info_A="亲爱的摇迷，强行退出会扣除2枚金币。前100名都有奖，再摇一盘？";   //退出摇骰子的时候的提示语 
	
	//答对题后的动态信息
	public static final String File_ANSWER_INFO_A="恭喜您获得由示例传媒提供的";
	/**
	 * File_ANSWER_INFO_A ends just before the coin count and this part starts right after it; the
	 * trailing newline puts any appended text on its own line.
	 */
	public static final String File_ANSWER_INFO_B="金币，快去微博和小伙伴们炫耀一下吧！\n";
	public static final String File_ANSWER_INFO_C="亲爱的摇迷，正确答案都在示例传媒的节目里，记得要仔细收看哦！";
}
