/*
 * Wraps a remote HTTP API for the app. Most request methods gather parameters into a JSONObject or
 * a NameValuePair list, send them through HttpHelper or a commons-httpclient multipart POST, and
 * return the raw response text. A matching parse method then turns that text into bean objects, so
 * callers normally fetch first and parse second. User identity such as uid, uuid, phone and name
 * is read from SharePref, and other device state from ShareData, both through the stored Context
 * on every call. Some values are passed through Utils.numberEncryptOffen or MD5 before they are
 * sent. Endpoints hang off one of two base addresses, URL or URL_BAO.
 */
package galsalia.tv.sntv.net;

import android.content.Context;

import com.tencent.mm.sdk.platformtools.Log;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.sntv.MyVideo;
import galsalia.tv.sntv.UploadData;
import galsalia.tv.sntv.beans.Gamer;
import galsalia.tv.sntv.beans.Goods;
import galsalia.tv.sntv.beans.GoodsExchange;
import galsalia.tv.sntv.beans.IsAward;
import galsalia.tv.sntv.beans.Noti;
import galsalia.tv.sntv.beans.Prize;
import galsalia.tv.sntv.beans.ShopExchange;
import galsalia.tv.sntv.beans.Termlist;
import galsalia.tv.sntv.beans.TopNews;
import galsalia.tv.sntv.beans.Unique;
import galsalia.tv.sntv.beans.UserLogin;
import galsalia.tv.sntv.beans.UserRegister;
import galsalia.tv.sntv.beans.VideoAwardlist;
import galsalia.tv.sntv.beans.VideoHls;
import galsalia.tv.sntv.beans.VideoList;
import galsalia.tv.sntv.beans.YSZGodSort;
import galsalia.tv.sntv.module.mainpage.hot.HotSportJasonParser;
import galsalia.tv.sntv.module.mainpage.hot.SportImage;
import galsalia.tv.sntv.module.mainpage.video.VideoJasonParser;
import galsalia.tv.sntv.module.uploadservice.UploadDBTools;
import galsalia.tv.sntv.tools.Crypto;
import galsalia.tv.sntv.tools.SDLog;
import galsalia.tv.sntv.tools.ShareData;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.tools.Utils;

public class ServerAPI {
	/**
	 * Kept so that each method can open SharePref, ShareData and UploadDBTools on demand. No
	 * preference value is cached in this object, so each call sees the current stored values.
	 */
	private Context context;
	/**
	 * Base for most endpoints. Every path appended to it starts with a slash, for example
	 * "/award/adcheck107.php".
	 */
	private final String URL = "http://api.example/capi";
	private final String URL_1 = "http://api.example/capi";
	public ServerAPI(Context ctx) {
		this.context = ctx;
	}

	// 检查签到状态并解析奖品信息
	public Prize checkSign() throws ClientProtocolException, IOException, JSONException {
		// Makes one request and parses it inline, with no separate parse step. It also reads and
		// then rewrites the stored uterm, so consecutive calls chain through ShareData.
		String url = URL + "/award/adcheck107.php";
		SharePref sp = new SharePref(context);
		String uid = sp.getUid();
		String uuid = sp.getUuid();
		// The same millisecond timestamp is sent raw as t and hashed as tcode. The server can then
		// check that the two agree.
		long t = System.currentTimeMillis();
		String tcode = Utils.MD5(t + "");
		ShareData share = new ShareData(context);
		// uterm is the value that an earlier call stored from the response's tid. On the first
		// call it is whatever ShareData returns before anything has been saved.
		String uterm = share.getUterm();
		JSONObject boj = new JSONObject();
		boj.put("uid", uid);
		boj.put("uuid", uuid);
		boj.put("uterm", uterm);
		boj.put("t", t + "");
		boj.put("tcode", tcode);
		String str = HttpHelper.doGet(url, boj);
		// save info
		new ShareData(context).saveYaoMsg(str);
		JSONObject obj = new JSONObject(str);
		Prize p = new Prize();
		// Only 0 and 1 are mapped. Any other value leaves the Prize's sign flag at its default,
		// and the same holds for result below.
		int ret = obj.getInt("s");
		if (ret == 0)
			p.setSign(false);
		if (ret == 1)
			p.setSign(true);
		ret = obj.getInt("result");
		if (ret == 0)
			p.setResult(false);
		if (ret == 1)
			p.setResult(true);
		p.setPcount(obj.getInt("pcount"));
		// awards is read only when the key exists and its string form is not blank. For example,
		// "" or "  " leaves the Prize field at its default instead of making getInt throw.
		if (obj.has("awards") && !obj.getString("awards").trim().equals(""))
			p.setAwards(obj.getInt("awards"));
		if (obj.has("allawards") && !obj.getString("allawards").trim().equals(""))
			p.setAllawards(obj.getInt("allawards"));
		p.setSeqid(obj.getString("seqid"));
		if (obj.has("tid"))
			p.setTid(obj.getInt("tid"));
		// A fresh ShareData instance is opened here. Writes go through the shared preference
		// store, so it does not matter that this is a different object from the one that read
		// uterm.
		ShareData sd = new ShareData(context);
		// The tid from the response becomes the next uterm. The following checkSign call therefore
		// sends back the term id that the server handed out last.
		if (obj.has("tid"))
			sd.saveUterm(obj.getInt("tid") + "");
		int awardtype = obj.getInt("awardtype");
		p.setAwardtype(awardtype);
		// Only awardtype 1 carries a title and the keya, keyb and keyc texts. Other types skip
		// them, so those fields stay unset on the Prize.
		if (awardtype == 1) {
			p.setTitle(obj.getString("title"));
			p.setKeya(obj.getString("keya"));
			p.setKeyb(obj.getString("keyb"));
			p.setKeyc(obj.getString("keyc"));
			// righto follows the same blank-guard as awards. A present but empty value is ignored.
			if (obj.has("righto") && !obj.getString("righto").trim().equals(""))
				p.setRighto(obj.getInt("righto"));
		}
		return p;
	}
	
	public String getVcode() throws ClientProtocolException, IOException {
		String url = URL + "/award/advcode.php";
		// Sends a request with no parameters. The caller passes the body to parseVcode, which
		// expects an integer field named vcode.
		String str = HttpHelper.doGet(url, null);
		return str;
	}
	public int parseVcode(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		return obj.getInt("vcode");
	}
	// 获取商品url
	public String getGoods(int page) throws ClientProtocolException, IOException, JSONException {
		String url = URL + "/goods/list.php";
		JSONObject obj = new JSONObject();
		obj.put("p", page);
		// The page number goes out under key p. The response is returned unparsed so that
		// parseGoods and parseGoodsPage can both read the same text.
		String str = HttpHelper.doGet(url, obj);
		SDLog.i("info", str);
		return str;
	}

	// 解析限量商品数据
	public ArrayList<Goods> parseGoods(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		ArrayList<Goods> list = new ArrayList<Goods>();
		// mainurl is the prefix for relative image and link paths in the product array.
		String main_url = obj.getString("mainurl");
		JSONArray array = obj.getJSONArray("product");

		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			Goods goods = new Goods();
			String img = o.getString("image");
			// A value counts as absolute if "http" appears anywhere in it. For example,
			// "img/a.png" becomes mainurl + "img/a.png", while any value containing "http" is kept
			// as it is.
			if (img.lastIndexOf("http") == -1) {
				img = main_url + o.getString("image");
			}
			goods.setImage(img);
			String url = o.getString("url");
			if (url.lastIndexOf("http") == -1) {
				url = main_url + o.getString("url");
			}
			goods.setUrl(url);
			goods.setName(o.getString("name"));
			// price, coin, stock and pid must be numeric, or numeric strings that org.json can
			// coerce. Anything else throws JSONException and discards the whole list.
			goods.setPrice(o.getInt("price"));
			goods.setCoin(o.getInt("coin"));
			goods.setStock(o.getInt("stock"));
			goods.setPid(o.getInt("pid"));
			list.add(goods);
		}
		return list;
	}

	public int parseGoodsPage(String str) throws JSONException {
		// Reads the same response as parseGoods but only its p field, which is the page value the
		// server returns.
		int ret = new JSONObject(str).getInt("p");
		return ret;
	}

	// 获取已兑换商品信息
	public String doHaveExchangeProduct(String userid, String p) throws JSONException, ClientProtocolException,
			IOException {
		String url = URL + "/goods/changelist.php";
		JSONObject obj = new JSONObject();
		obj.put("userid", userid);
		obj.put("p", p);
		SDLog.i("info", "获取已兑换产品信息" + url);
		// userid and p are sent as strings exactly as given. Paging is driven by the caller's p.
		String str = HttpHelper.doGet(url, obj);
		return str;
	}

	public ArrayList<GoodsExchange> parseHaveExchangeProduct(String str) throws JSONException {
		ArrayList<GoodsExchange> eGoods = new ArrayList<GoodsExchange>();
		// Every field is read with getString. A missing key in any product throws JSONException,
		// and no partial list is returned.
		JSONArray array = new JSONObject(str).getJSONArray("product");
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			GoodsExchange good = new GoodsExchange();
			good.setName(obj.getString("name"));
			good.setFlag(obj.getString("flag"));
			good.setImageurl(obj.getString("imageurl"));
			good.setPid(obj.getString("pid"));
			good.setBuyuuid(obj.getString("buyuuid"));
			good.setChange(obj.getString("change"));
			good.setConsume(obj.getString("consume"));
			eGoods.add(good);
		}
		return eGoods;
	}

	// 获取商品兑换详情
	public String doGetGoodsDetail(String pid) throws JSONException, ClientProtocolException, IOException {
		String url = URL + "/goods/showbyid.php";
		JSONObject obj = new JSONObject();
		obj.put("pid", pid);
		// Returns the raw detail JSON for one pid. parseGoodsDetais reads it as a single flat
		// object rather than a product array.
		String str = HttpHelper.doGet(url, obj);
		SDLog.i("info", "商品url" + url);
		return str;
	}

	/**
	 * Unlike parseGoods, image and url are taken as they are, with no mainurl prefixing.
	 */
	public Goods parseGoodsDetais(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		Goods good = new Goods();
		good.setImage(obj.getString("image"));
		good.setUrl(obj.getString("url"));
		good.setName(obj.getString("name"));
		good.setPrice(obj.getInt("price"));
		good.setCoin(obj.getInt("coin"));
		good.setStock(obj.getInt("stock"));
		good.setPid(obj.getInt("pid"));
		return good;
	}

	// 执行兑换互动
	public String doGetExchange(String pid, String uid, String uuid, String key, String cnum) throws JSONException,
			ClientProtocolException,
			IOException {
		String url = URL + "/goods/changebyid.php";
		JSONObject obj = new JSONObject();
		obj.put("pid", pid);
		obj.put("uid", uid);
		obj.put("uuid", uuid);
		obj.put("key", key);
		obj.put("cnum", cnum);
		// All five values are sent as plain query parameters. parseExchange then reads result, msg
		// and count as strings.
		String str = HttpHelper.doGet(url, obj);
		return str;
	}

	// 解析互动
	public ShopExchange parseExchange(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		ShopExchange shop = new ShopExchange();
		shop.setResult(obj.getString("result"));
		shop.setMsg(obj.getString("msg"));
		shop.setCount(obj.getString("count"));
		return shop;
	}

	// 注册
	public String doRegister(String phoneNum, String password, String money, String vcode, String icode,
			String nickname, String gender, String birth, String carneer) throws JSONException, ClientProtocolException,
			IOException {
		String url = URL + "/user/createuser105.php";
		// Yields an integer from 100 to 898 inclusive, because Math.random() is below 1 and the
		// cast truncates. It is sent as key, and the server echoes a key back.
		int key = (int) (Math.random() * (999 - 100) + 100);
		new Crypto();
		// A form-style parameter list is used here instead of a JSONObject. It is sent through
		// HttpHelper.getEntity in mode 2 and not through doGet.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("m", phoneNum));
		params.add(new BasicNameValuePair("p", password));
		params.add(new BasicNameValuePair("c", money));
		params.add(new BasicNameValuePair("vcode", vcode));
		params.add(new BasicNameValuePair("icode", icode));
		params.add(new BasicNameValuePair("key", key + ""));
		// The four profile fields are optional. A null argument leaves its parameter out entirely
		// rather than sending an empty value.
		if (nickname != null)
			params.add(new BasicNameValuePair("nickname", nickname));
		if (gender != null)
			params.add(new BasicNameValuePair("gender", gender));
		if (birth != null)
			params.add(new BasicNameValuePair("birth", birth));
		if (carneer != null)
			params.add(new BasicNameValuePair("carneer", carneer));
		params.add(new BasicNameValuePair("pushid", new ShareData(context).getPushUserID()));
		// t is always the literal 1.
		params.add(new BasicNameValuePair("t", 1 + ""));
		HttpEntity entity = HttpHelper.getEntity(url, params, 2);
		// The logged URL leaves out the password and the optional profile fields. It exists only
		// for the log and is not the request that is sent.
		SDLog.i("info", "注册的连接:" + url + "?m=" + phoneNum + "&c=" + money + "&vcode=" + vcode
				+ "&icode=" + icode
				+ "&key=" + key + "&pushid=" + new ShareData(context).getPushUserID() + "&t=" + 1);
		// The response entity is decoded as UTF-8 whatever charset header it carries.
		String str = EntityUtils.toString(entity, "UTF-8");
		return str;
	}

	public UserRegister parseRegister(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		// result, msg, uid, uuid and key are all required. A response missing any of them throws
		// before the UserRegister is built.
		String result = obj.getString("result");
		String msg = obj.getString("msg");
		String uid = obj.getString("uid");
		String uuid = obj.getString("uuid");
		String key = obj.getString("key");
		new Crypto();
		UserRegister ur = new UserRegister();
		ur.setResult(result);
		ur.setMsg(msg);
		ur.setUid(uid);
		ur.setUuid(uuid);
		ur.setKey(key + "");
		// award is optional and stays unset when the server leaves it out.
		if(obj.has("award")){
			String award = obj.getString("award");
			ur.setAward(award);
		}
		return ur;
	}

	// 发送验证码
	public String sentCode(String callNum, String code) throws IOException {
		String url = URL + "/user/getcode.php";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("m", callNum));
		params.add(new BasicNameValuePair("c", code));
		// Sends the number as m and the given code as c in the same mode-2 entity form that
		// registration uses. parseCode returns the result field as a string.
		HttpEntity he = HttpHelper.getEntity(url, params, 2);
		String str = EntityUtils.toString(he, "UTF-8");
		return str;
	}

	public String parseCode(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		String codeStr = obj.getString("result");
		return codeStr;
	}

	// 登录
	public String doLogin(String phoneNum, String password) throws IOException {
		String url = URL + "/user/checkuser2.php";
		// Same 100 to 898 key range as in doRegister.
		int key = (int) (Math.random() * (999 - 100) + 100);
		new Crypto();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("m", phoneNum));
		params.add(new BasicNameValuePair("p", password));
		params.add(new BasicNameValuePair("key", key + ""));
		// The push id from ShareData is sent on every login, with t fixed at 1 as in registration.
		params.add(new BasicNameValuePair("pushid", new ShareData(context).getPushUserID()));
		params.add(new BasicNameValuePair("t", 1 + ""));
		HttpEntity entity = HttpHelper.getEntity(url, params, 2);
		// Only the phone number is logged, never the password.
		SDLog.i("info", "登录的连接:" + url + "?m=" + phoneNum);
		String str = EntityUtils.toString(entity, "UTF-8");
		SDLog.i("info", url);
		return str;
	}

	public UserLogin parseLogin(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		// key, result, nickname, uid and uuid are mandatory. Every later field is copied only when
		// present, so an absent one stays unset on UserLogin.
		String key = obj.getString("key");
		new Crypto();
		UserLogin ul = new UserLogin();
		ul.setResult(obj.getString("result"));
		ul.setNickname(obj.getString("nickname"));
		ul.setUid(obj.getString("uid"));
		ul.setUuid(obj.getString("uuid"));
		ul.setKey(key + "");
		if (obj.has("sinaweibo")) {
			ul.setSinaweibo(obj.getString("sinaweibo"));
		}
		if (obj.has("qqid")) {
			ul.setQqid(obj.getString("qqid"));
		}
		if (obj.has("uaddress")) {
			ul.setUaddress(obj.getString("uaddress"));
		}
		if (obj.has("ucarneer")) {
			ul.setUcarneer(obj.getString("ucarneer"));
		}
		if (obj.has("gender")) {
			ul.setGender(obj.getString("gender"));
		}
		if (obj.has("birth")) {
			ul.setBirth(obj.getString("birth"));
		}
		if (obj.has("phone")) {
			ul.setPhone(obj.getString("phone"));
		}
		if (obj.has("userimage")) {
			ul.setUserimage(obj.getString("userimage"));
		}
		if (obj.has("msg")) {
			ul.setMsg(obj.getString("msg"));
		}
		if (obj.has("coin")) {
			ul.setCoin(obj.getString("coin"));
		}
		if (obj.has("infoflag")) {
			ul.setInfoflag(obj.getString("infoflag"));
		}
		if (obj.has("inviteflag")) {
			ul.setInviteflag(obj.getString("inviteflag"));
		}
		return ul;
	}

	// 找回密码
	public String doFoundBackPassword(String phoneNum, String password, String code) throws IOException {
		String url = URL + "/user/changepwd103.php";
		// Same 100 to 898 random key as login and registration. The code field c carries the
		// caller's verification code.
		int key = (int) (Math.random() * (999 - 100) + 100);
		new Crypto();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("m", phoneNum));
		params.add(new BasicNameValuePair("p", password));
		params.add(new BasicNameValuePair("c", code));
		params.add(new BasicNameValuePair("key", key + ""));
		HttpEntity entity = HttpHelper.getEntity(url, params, 2);
		String str = EntityUtils.toString(entity, "UTF-8");
		return str;
	}

	// 修改个人信息
	public String doMyInfoHeadPic(File file, JSONObject arg) throws HttpException, IOException {
		// Profile fields travel in the query string of a POST, and the optional picture travels as
		// the multipart body.
		String url1 = URL + "/user/updateuser104.php";
		String url = "";
		// A null or empty arg sends the bare endpoint address with no question mark.
		if (arg != null && arg.length() > 0) {
			StringBuffer sb = new StringBuffer(url1);
			sb.append("?");
			Iterator<String> iterator = arg.keys();
			// Each key and URL-encoded value is appended as key=value. The ampersand is added only
			// while more keys remain, so there is no trailing separator. For example, {a:"x y"}
			// gives ?a=x+y.
			while (iterator.hasNext()) {
				String key = iterator.next();
				try {
					sb.append(key).append("=").append(URLEncoder.encode(arg.getString(key), "UTF-8"));
					if (iterator.hasNext()) {
						sb.append("&");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			url = sb.toString();
		} else {
			url = url1;
		}
		SDLog.i("info", url);
		PostMethod post = new PostMethod(url);
		FilePart fp = null;
		MultipartRequestEntity part = null;
		// Without a file no request entity is set, and the POST goes out with an empty body and
		// only the query parameters.
		if (file != null) {
			// The server reads the picture from the part named myfile.
			fp = new FilePart("myfile", file);
			part = new MultipartRequestEntity(new Part[] { fp }, post.getParams());
		}

		HttpClient client = new HttpClient();
		if (part != null) {
			post.setRequestEntity(part);
		}
		String str = "";
		try {
			client.executeMethod(post);
			// Any status other than 200 returns an empty string, not an exception. Callers must
			// treat "" as failure before parsing.
			if (post.getStatusCode() == 200) {
				str = post.getResponseBodyAsString();
			}
		} finally {
			// The connection is released even if executeMethod throws.
			post.releaseConnection();
		}
		return str;
	}

	public String parseMyInfo(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		String codeStr = obj.getString("result");
		return codeStr;
	}

	// 参与新闻
	public String doUploadNews1(JSONObject arg, File[] file, File f) throws HttpException, IOException {
		// Same query-plus-multipart scheme as doMyInfoHeadPic, but it allows several image parts
		// and one audio part.
		String url1 = URL + "/donews.php";
		try {
			// userid is added to the caller's arg object before the query string is built. This
			// modifies the JSONObject the caller passed in.
			arg.put("userid", new SharePref(context).getUid());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String url = "";
		if (arg != null && arg.length() > 0) {
			StringBuffer sb = new StringBuffer(url1);
			sb.append("?");
			Iterator<String> iterator = arg.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				try {
					sb.append(key).append("=").append(URLEncoder.encode(arg.getString(key), "UTF-8"));
					if (iterator.hasNext()) {
						sb.append("&");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			url = sb.toString();
		} else {
			url = url1;
		}
		SDLog.i("info", url);
		PostMethod post = new PostMethod(url);
		FilePart[] fp = null;
		// The part count is the number of images plus one if audio is present. For example, 3
		// images and audio give num 4.
		int num = 0;
		if (f != null) {
			num++;
		}
		if (file != null) {
			num += file.length;
		}
		if (num != 0) {
			fp = new FilePart[num];
		}
		if (file != null) {
			for (int i = 0; i < file.length; i++) {
				// Image parts are named myimg1, myimg2 and so on, one-based, and fill slots 0 to
				// length-1.
				String s = "myimg" + (i + 1);
				fp[i] = new FilePart(s, file[i]);
			}
		}
		// 音频放在最后一个位置
		if (f != null) {
			FilePart fpSound = new FilePart("myaudio", f);
			// Audio takes slot num-1, which is the last slot and directly after the images. In the
			// 3-plus-audio example that is index 3.
			fp[num - 1] = fpSound;
		}

		String str = "";
		// With neither images nor audio the POST is sent without an entity. fp would be null here
		// and cannot be wrapped.
		if (f == null && file == null) {
			HttpClient client = new HttpClient();
			client.executeMethod(post);
			if (post.getStatusCode() == 200) {
				str = post.getResponseBodyAsString();
			}
		} else {
			HttpClient client = new HttpClient();
			HttpMethodParams param = post.getParams();
			MultipartRequestEntity part = new MultipartRequestEntity(fp, param);
			post.setRequestEntity(part);
			client.executeMethod(post);
			if (post.getStatusCode() == 200) {
				str = post.getResponseBodyAsString();
			}
		}
		return str;
	}
	
	public String doUploadNews(JSONObject arg, String[] img_key, String audio_key) throws HttpException, IOException {
		// Sends keys of files that were uploaded separately, instead of file bodies. The request
		// is a plain doGet.
		String url1 = URL + "/donews107.php";
		try {
			arg.put("userid", new SharePref(context).getUid());
			if(img_key!=null){
				// Image keys are numbered one-based as myimg1 onward, matching the part names used
				// by the multipart variant.
				for(int i=0; i<img_key.length; i++){
					arg.put("myimg"+(i+1), img_key[i]);
				}
			}
			// An empty audio key is treated the same as null and leaves myaudio1 out.
			if(audio_key!=null&&!audio_key.equals("")){
				arg.put("myaudio1", audio_key);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String str = HttpHelper.doGet(url1, arg);
		return str;
	}
	/**
	 * Shared by doUploadNews1 and doUploadNews. Both return JSON whose result field is the
	 * outcome.
	 */
	public String parseNews(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		String newsStr = obj.getString("result");
		return newsStr;
	}

	// 意见反馈
	public String doFeedback(File file, JSONObject arg) throws HttpException, IOException {
		// Same query-plus-multipart scheme as doMyInfoHeadPic. Here the optional file is attached
		// as the part myaudio.
		String url1 = URL + "/dofeedback.php";
		String url = "";
		if (arg != null && arg.length() > 0) {
			StringBuffer sb = new StringBuffer(url1);
			sb.append("?");
			Iterator<String> iterator = arg.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				try {
					sb.append(key).append("=").append(URLEncoder.encode(arg.getString(key), "UTF-8"));
					if (iterator.hasNext()) {
						sb.append("&");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			url = sb.toString();
		} else {
			url = url1;
		}
		SDLog.i("info", url);
		PostMethod post = new PostMethod(url);
		FilePart fp = null;
		MultipartRequestEntity part = null;
		if (file != null) {
			fp = new FilePart("myaudio", file);
			part = new MultipartRequestEntity(new Part[] { fp }, post.getParams());
		}

		HttpClient client = new HttpClient();
		if (part != null) {
			post.setRequestEntity(part);
		}
		String str = "";
		try {
			client.executeMethod(post);
			// Returns "" on any non-200 status, so parseFeedback would then throw JSONException on
			// the empty text.
			if (post.getStatusCode() == 200) {
				str = post.getResponseBodyAsString();
			}
		} finally {
			post.releaseConnection();
		}
		return str;
	}

	public String parseFeedback(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		String feedbackStr = obj.getString("result");
		return feedbackStr;
	}

	// 绑定微博
	public String doBindWeiBo(String u, String t, String weiboid) throws JSONException, ClientProtocolException,
			IOException {
		String url = URL + "/user/binduser.php";
		JSONObject obj = new JSONObject();
		// u and t are passed through unchanged. weiboid is the id to bind. parseBindWeiBo reads
		// result.
		obj.put("u", u);
		obj.put("t", t);
		obj.put("weiboid", weiboid);
		String str = HttpHelper.doGet(url, obj);
		SDLog.i("info", url);
		return str;
	}

	public String parseBindWeiBo(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		String result = obj.getString("result");
		return result;
	}

	// 解除绑定微博
	public String removeBindWeiBo(String u, String t) throws JSONException, ClientProtocolException, IOException {
		// Takes the same u and t pair as binding but no weiboid.
		String url = URL + "/user/unbinduser.php";
		JSONObject obj = new JSONObject();
		obj.put("u", u);
		obj.put("t", t);
		String str = HttpHelper.doGet(url, obj);
		SDLog.i("info", url);
		return str;
	}

	public String parseRemoveBindWeiBo(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		String result = obj.getString("result");
		return result;
	}

	// 绑定微博赠送积分
	public String doBonusPoint(String u, String t) throws JSONException, ClientProtocolException, IOException {
		// Same u and t pair. The server's result field, read by parseBonusPoint, tells whether the
		// bonus was granted.
		String url = URL + "/user/extrauser.php";
		JSONObject obj = new JSONObject();
		obj.put("u", u);
		obj.put("t", t);
		String str = HttpHelper.doGet(url, obj);
		SDLog.i("info", url);
		return str;
	}

	public String parseBonusPoint(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		String result = obj.getString("result");
		return result;
	}

	// 获得广告招商联系信息
	public String getAD() throws ClientProtocolException, IOException {
		String url = URL + "/sign.php";
		// A null parameter object makes HttpHelper.doGet send the bare address.
		String ret = HttpHelper.doGet(url, null);
		return ret;
	}

	// 申请限量商品
	public String getBackend() throws ClientProtocolException, IOException {
		String url = URL + "/getbackend107.php";
		String ret = HttpHelper.doGet(url, null);
		return ret;
	}

	/**
	 * 奖品上传.
	 * 
	 * @param seq
	 *            条码
	 * @param seqid
	 *            条码
	 * @param t
	 *            时间戳
	 * 
	 * @return 服务器确认成功时返回true
	 * 
	 * @throws ClientProtocolException
	 *             the client protocol exception
	 * @throws JSONException
	 *             the JSON exception
	 */
	public boolean uploadPrize(String seq, String seqid, int t) throws JSONException, ClientProtocolException,
			IOException {
		// Confirms a prize. Returns true only when the response field s equals 1. Any other value,
		// including 0, returns false.
		String url = URL + "/award/adconfirm103.php";
		SharePref sp = new SharePref(context);
		String uid = sp.getUid();
		String uuid = sp.getUuid();
		JSONObject obj = new JSONObject();
		obj.put("uid", uid);
		obj.put("uuid", uuid);
		obj.put("seq", seq);
		// seq is sent as given, while seqid is first passed through Utils.numberEncryptOffen.
		obj.put("seqid", Utils.numberEncryptOffen(seqid));
		obj.put("t", t);
		String str = HttpHelper.doGet(url, obj);
		JSONObject jobj = new JSONObject(str);
		int ret = jobj.getInt("s");
		if (ret == 1)
			return true;
		return false;
	}

	// 获取比赛用户信息列表
	public ArrayList<Gamer> getGamers(int uid, int player) throws JSONException, ClientProtocolException, IOException {
		String url = URL + "/game/getplayer108.php";
		ArrayList<Gamer> list = new ArrayList<Gamer>();
		JSONObject obj = new JSONObject();
		// A uid of 0 leaves the uid parameter out. playnum is always sent.
		if (uid != 0) {
			obj.put("uid", uid);
		}
		obj.put("playnum", player);
		// 拿到游戏id
		String str = HttpHelper.doGet(url, obj);
		JSONObject obj1 = new JSONObject(str);
		// The top-level seqid is the game id and is copied into every Gamer built below.
		String gaimeid = obj1.getString("seqid");
		JSONArray array = obj1.getJSONArray("player");
		String w = "";
		// w is optional. When it is missing every Gamer gets the empty string.
		if(obj1.has("w")){
			w = obj1.getString("w");
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject g = array.getJSONObject(i);
			Gamer gamer = new Gamer();
			gamer.setBimage(g.getString("bimage"));
			gamer.setCoin(g.getInt("coin"));
			gamer.setImage(g.getString("image"));
			gamer.setName(g.getString("name"));
			gamer.setSeqid(gaimeid);
			gamer.setUid(g.getInt("uid"));
			gamer.setW(w);
			list.add(gamer);
		}
		return list;
	}
	
	
	// 获取上一次得到的猜绘人数据
	public String getGodGamer(String vtype) throws JSONException, ClientProtocolException, IOException {
		String url = URL + "/game/gettvplayer107.php";
		JSONObject obj = new JSONObject();
		String str = new SharePref(context).getUid();
		// A blank stored uid stays 0 and the uid parameter is omitted. A non-numeric uid makes
		// Integer.valueOf throw NumberFormatException.
		int uid = 0;
		if(!str.trim().equals(""))
			uid = Integer.valueOf(str);
		if (uid != 0) {
			obj.put("uid", Utils.numberEncryptOffen(uid+""));
		}
		// The timestamp here is in seconds, not milliseconds. The same value goes out raw as t and
		// encoded as c.
		String time = ((System.currentTimeMillis()/1000))+"";
		obj.put("t", time);
		obj.put("c", Utils.numberEncryptOffen(time));
		// vtype is optional, and null leaves it out.
		if(vtype!=null)
			obj.put("vtype", vtype);
		// 拿到游戏id
		String data = HttpHelper.doGet(url, obj);
		return data;
	}
	
	public Gamer paserGamer(String data) throws JSONException{
		JSONObject obj1 = new JSONObject(data);
		String gaimeid = obj1.getString("seqid");
		// Only the first player is read. An empty player array makes getJSONObject(0) throw
		// JSONException.
		JSONObject g = obj1.getJSONArray("player").getJSONObject(0);
		Gamer gamer = new Gamer();
		gamer.setBimage(g.getString("bimage"));
		gamer.setCoin(g.getInt("coin"));
		gamer.setImage(g.getString("image"));
		gamer.setName(g.getString("name"));
		gamer.setSeqid(gaimeid);
		gamer.setUid(g.getInt("uid"));
		return gamer;
	}

	
	// 更新观察者信息
	public String updateGame(int playnum, float rate, String seqid, int uid, String msg, boolean isStart) throws ClientProtocolException, IOException, JSONException {
		String url = URL + "/game/updategame108.php";
		JSONObject obj = new JSONObject();
		SDLog.i("info", "old seqid: " + seqid);
		obj.put("ver", "108a");
		// Any rate other than exactly 0.5 is truncated to an int before sending. For example, 2.7f
		// goes as 2 and 0.9f goes as 0. Exactly 0.5f is sent as the float 0.5.
		if (rate != 0.5f)
			obj.put("r", (int) rate);
		else {
			obj.put("r", rate);
		}
		obj.put("playnum", playnum);
		try {
			// seqid and msg are both encoded with numberEncryptOffen. A JSONException in this
			// block is only printed, and the request is still sent with the fields put so far.
			obj.put("seqid", Utils.numberEncryptOffen(seqid));
			obj.put("msg", Utils.numberEncryptOffen(msg));
			if (uid != 0) {
				obj.put("uid", uid);
			} else{
				obj.put("uid", "");
			}
			// rc is 1 when isStart is true and 0 otherwise.
			if(isStart){
				obj.put("rc", 1);
			}else{
				obj.put("rc", 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String str = HttpHelper.doGet(url, obj);
		return str;
	}
	
	// 更新主播信息
	public String updateGodGame(String vtype, String seqid, int vnum, String vkey, int dian, int win, boolean isEnd) throws ClientProtocolException, IOException, JSONException {
		String url = URL + "/game/uptvdategame107.php";
		JSONObject obj = new JSONObject();
		SDLog.i("info", "old seqid: " + seqid);
		SharePref sp=new SharePref(context);
		// uid, phone number and user name all come from stored preferences, not from arguments.
		String uid=sp.getUid();
		String phone=sp.getUserNumber();
		String uname=sp.getUserName();
		try {
			obj.put("seqid", Utils.numberEncryptOffen(seqid));
			obj.put("uid", Utils.numberEncryptOffen(uid));
			obj.put("uname",uname);
			obj.put("up",Utils.numberEncryptOffen(phone));
			obj.put("vnum", vnum);
			// vkey is the encoded concatenation of uid and the caller's vkey. For example, uid
			// "12" with vkey "ab" encodes "12ab".
			obj.put("vkey", Utils.numberEncryptOffen(uid+vkey));
			// 8位随机数 + 两位点数 + 输赢
			String vmsg=((long)(new Random().nextDouble()*89999999L)+10000000L)+"";
			if(dian<10)
				vmsg+="0"+dian;
			else 
				vmsg+=dian;
			vmsg+=win;
			if (vtype != null) {
				obj.put("vtype", vtype);
			}
			obj.put("vmsg", Utils.numberEncryptOffen(vmsg));
			// vend "z" is added only on the final update. Otherwise the key is absent.
			if(isEnd){
				obj.put("vend", "z");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String str = HttpHelper.doGet(url, obj);
		SDLog.i("info", "updateGodGame ==>  " + str);
		return str;
	}

	// 发送pushuserid
	public void sendPushUserID(String user_id) throws ClientProtocolException, IOException {
		// 首次使用获得一个代码
		String url = URL + "/user/firstcode.php";
		JSONObject obj = new JSONObject();
		SharePref sp = new SharePref(context);
		// Sends the stored initial coin count together with the push id. t is fixed at 1.
		int coin = sp.getInitialCoins();
		try {
			obj.put("pushid", user_id);
			obj.put("t", 1);
			obj.put("coin", coin);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The response is discarded. Callers learn about failure only through a thrown
		// IOException.
		HttpHelper.doGet(url, obj);
	}
	
	// 获取我的视频列表信息
	public String getMyVideoInfo(String uid) throws ClientProtocolException, IOException {
		String url = URL + "/user/myinfo.php";
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns raw JSON for getMyVideoList and getMyFavVideoList, which read mylist and favlist
		// from it.
		return HttpHelper.doGet(url, obj);
	}

	// 解析我的视频列表
	public ArrayList<UploadData> getMyVideoList(String data) throws JSONException {
		ArrayList<UploadData> list = new ArrayList<UploadData>();
		JSONObject obj = new JSONObject(data);
		JSONArray array = obj.getJSONArray("mylist");
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj1 = array.getJSONObject(i);
			UploadData video = new UploadData();
			// Server fields map to UploadData names that differ: descmsg becomes info, name
			// becomes title and time becomes vtime.
			video.setInfo(obj1.getString("descmsg"));
			video.setGood(obj1.getInt("good"));
			video.setIdx(obj1.getInt("idx"));
			video.setImage(obj1.getString("image"));
			video.setTitle(obj1.getString("name"));
			video.setVtime(obj1.getString("time"));
			video.setType(obj1.getInt("type"));
			video.setUrl(obj1.getString("url"));
			video.setWatch(obj1.getInt("watch"));
			
			// The local upload-tracking fields are forced to a finished state: progress 100,
			// isDone 1, empty path and key, and zero size. Server entries therefore look like
			// completed uploads.
			video.setBlok(0);
			video.setFileSize((long)0);
			video.setIsDone(1);
			video.setKey("");
			video.setPath("");
			video.setProgress(100);
			video.setReadLength(0);
			video.setVid(0);
			list.add(video);
		}
		return list;
	}

	// 解析我收藏的视频列表
	public ArrayList<MyVideo> getMyFavVideoList(String data) throws JSONException {
		ArrayList<MyVideo> list = new ArrayList<MyVideo>();
		JSONObject obj = new JSONObject(data);
		JSONArray array = obj.getJSONArray("favlist");
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj1 = array.getJSONObject(i);
			MyVideo video = new MyVideo();
			video.setDescmsg(obj1.getString("descmsg"));
			video.setGood(obj1.getInt("good"));
			video.setIdx(obj1.getInt("idx"));
			video.setImage(obj1.getString("image"));
			video.setName(obj1.getString("name"));
			video.setTime(obj1.getString("time"));
			// Favourites always get type 0, whatever the server would say.
			video.setType(0);
			video.setUrl(obj1.getString("url"));
			video.setWatch(obj1.getInt("watch"));
			list.add(video);
		}
		return list;
	}
	
	// 解析通知
	public String parseNoti(String uid, String lastid) throws JSONException, ClientProtocolException,
			IOException {
		// Despite its name, this method only fetches the notification list. getNoti does the
		// parsing.
		String url = URL + "/user/getmsglist.php";
		JSONObject obj = new JSONObject();
		obj.put("uid", uid);
		// An empty or null lastid asks for the list from the start. A non-empty one is sent so the
		// server can page after it.
		if (lastid != null && lastid.length() > 0)
			obj.put("lastid", lastid);
		String str = HttpHelper.doGet(url, obj);
		SDLog.i("info", url);
		return str;
	}
	
	public ArrayList<Noti> getNoti(String str) throws JSONException{
		ArrayList<Noti> notis = new ArrayList<Noti>();
		JSONObject obj = new JSONObject(str);
		// lastid is required at the top level and is copied onto every Noti, so the caller can
		// take it from any item for the next request.
		String lastid = obj.getString("lastid");
		SDLog.i("info", "lastid:" + lastid);
		JSONArray arr = obj.getJSONArray("msglist");
		for (int i = 0; i < arr.length(); i++) {
			JSONObject object = arr.getJSONObject(i);
			Noti noti = new Noti();
			noti.setLastid(lastid);
			noti.setName(object.getString("name"));
			noti.setIdx(object.getString("idx"));
			noti.setTime(object.getString("time"));
			notis.add(noti);
		}
		return notis;
	}

	// 获取热点中心已兑换活动信息
	public String doHaveHotReward(String userid, String p) throws JSONException, ClientProtocolException, IOException {
		// Same shape as doHaveExchangeProduct but on the activity award list. Its parser also
		// reads a url per entry.
		String url = URL + "/activity/awardlist.php";
		JSONObject obj = new JSONObject();
		obj.put("userid", userid);
		obj.put("p", p);
		SDLog.i("info", "获取已兑换产品信息" + url);
		String str = HttpHelper.doGet(url, obj);
		return str;
	}

	public ArrayList<GoodsExchange> parseHaveHotReward(String str) throws JSONException {
		ArrayList<GoodsExchange> eGoods = new ArrayList<GoodsExchange>();
		JSONArray array = new JSONObject(str).getJSONArray("product");
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			GoodsExchange good = new GoodsExchange();
			good.setName(obj.getString("name"));
			good.setFlag(obj.getString("flag"));
			good.setImageurl(obj.getString("imageurl"));
			good.setPid(obj.getString("pid"));
			good.setBuyuuid(obj.getString("buyuuid"));
			good.setChange(obj.getString("change"));
			good.setConsume(obj.getString("consume"));
			// Here url is a required field, so a record without it throws and the whole list is
			// lost.
			good.setUrl(obj.getString("url"));
			eGoods.add(good);
		}
		return eGoods;
	}

	// 获取视频列表信息
	public String doVideoPlayList(String pid, String tid, String sort, String p) throws JSONException,
			ClientProtocolException, IOException {
		String url = URL + "/video/getlist.php";
		JSONObject obj = new JSONObject();
		// pid is always put. org.json removes the key when the value is null, and the optional
		// tid, sort and p are skipped when null.
		obj.put("pid", pid);
		if (tid != null) {
			obj.put("tid", tid);
		}
		if (sort != null) {
			obj.put("sort", sort);
		}
		if (p != null) {
			obj.put("p", p);
		}

		SDLog.i("info", "获取视频列表信息" + url);
		String str = HttpHelper.doGet(url, obj);
		return str;
	}

	public ArrayList<VideoList> parseVideoPlayList(String str) throws JSONException {
		ArrayList<VideoList> videoLists = new ArrayList<VideoList>();
		JSONObject jobj = new JSONObject(str);
		// p and title are top-level fields and are copied onto every VideoList entry.
		String p = jobj.getString("p");
		String title = jobj.getString("title");
		JSONArray array = jobj.getJSONArray("videolist");
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			VideoList list = new VideoList();
			list.setVimage(obj.getString("vimage"));
			list.setVtitle(obj.getString("vtitle"));
			list.setVplaycount(obj.getString("vplaycount"));
			list.setGoodcount(obj.getString("goodcount"));
			list.setVurl(obj.getString("vurl"));
			list.setVurlios(obj.getString("vurlios"));
			list.setVtime(obj.getString("vtime"));
			list.setDetail(obj.getString("detail"));
			list.setVid(obj.getString("vid"));
			list.setP(p);
			list.setTitle(title);
			videoLists.add(list);
		}
		return videoLists;
	}

	public ArrayList<VideoAwardlist> getAwardlist() throws Exception {
		VideoJasonParser video = new VideoJasonParser();
		String url = URL + "/video/uploadindex.php";
		// VideoJasonParser both fetches the entity and parses it, so this method makes no
		// HttpHelper call of its own.
		HttpEntity he = video.getEntity(url);
		ArrayList<VideoAwardlist> list = video.parseAwardlist(he);
		return list;
	}

	/**
	 * 
	 * 功 能： 与服务器同步上传视频的信息. <br>
	 * 
	 * 处理过程： 1.从本地数据库获取key值
	 * 
	 * 2.同步上传信息
	 * 
	 * 参 数：path 视频路径:
	 * 
	 * 
	 */

	public boolean uploadLoacalVideoInfo(String path) {
		boolean flag = false;
		UploadDBTools db = UploadDBTools.getObj(context);
		// The upload key and metadata come from the local upload database row stored for this file
		// path. With no row the method returns false and sends nothing.
		UploadData data = db.queryDataByPath(path);
		if (data != null) {
			String url = URL + "/video/uploadvideo.php";
			JSONObject obj = new JSONObject();
			try {
				obj.put("key", data.getKey());
				obj.put("uid", new SharePref(context).getUid());
				obj.put("title", data.getTitle());
				obj.put("desc", data.getInfo());
				// A JSONException while filling the object is only printed, and the request still
				// goes out with the fields put so far.
				obj.put("stime", data.getVtime());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 上传服务器
			try {
				HttpHelper.doGet(url, obj);
				// true means the request completed without an I/O error. The server's reply is not
				// read, so a refusal by the server still returns true.
				flag = true;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * 功能：服务器上传网络视频的地址和相关信息，于服务器交互，不用管返回数据。
	 * 
	 * 
	 * */

	public boolean uploadNetVideoInfo(String path, String title, String info) {
		boolean flag = false;
		String url = URL + "/video/uploadvideo.php";
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", new SharePref(context).getUid());
			obj.put("title", title);
			obj.put("desc", info);
			// A network video is identified by its url instead of a key from the local database.
			// It is sent to the same uploadvideo endpoint.
			obj.put("url", path);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 上传服务器
		try {
			HttpHelper.doGet(url, obj);
			// As with local videos, success means only that no exception occurred during the call.
			flag = true;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return flag;
	}

	// 获取视频期数列表
	public String doVideoPastDateList(String pid) throws JSONException, ClientProtocolException, IOException {
		String url = URL + "/video/gettermlist.php";
		JSONObject obj = new JSONObject();
		obj.put("pid", pid);
		SDLog.i("info", "获取视频期数列表" + url);
		String str = HttpHelper.doGet(url, obj);
		return str;
	}

	public ArrayList<Termlist> parseVideoPastDateList(String str) throws JSONException {
		ArrayList<Termlist> termlists = new ArrayList<Termlist>();
		// Each term entry yields a name and a tid. The tid can be passed back to doVideoPlayList
		// to choose a term.
		JSONArray array = new JSONObject(str).getJSONArray("termlist");
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			Termlist list = new Termlist();
			list.setName(obj.getString("name"));
			list.setTid(obj.getString("tid"));
			termlists.add(list);
		}
		return termlists;
	}

	// 视频点击
	public String doClickVideoPlay(String vid) throws JSONException, ClientProtocolException, IOException {
		String url = URL + "/video/clickvideo.php";
		JSONObject obj = new JSONObject();
		obj.put("vid", vid);
		SDLog.i("info", "视频点击" + url);
		String str = HttpHelper.doGet(url, obj);
		return str;
	}

	public String parseClickVideoPlay(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		String clickStr = obj.getString("result");
		return clickStr;
	}

	// 点赞视频
	public String doPraiseVideo(String vid, String vtype) throws JSONException, ClientProtocolException, IOException {
		String url = URL + "/video/upvideo.php";
		JSONObject obj = new JSONObject();
		obj.put("vid", vid);
		// vtype is sent exactly as given and its meaning is left to the server.
		obj.put("vtype", vtype);
		SDLog.i("info", "赞视频" + url);
		String str = HttpHelper.doGet(url, obj);
		return str;
	}

	public String parsePraiseVideo(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		String clickStr = obj.getString("result");
		return clickStr;
	}

	// 收藏视频
	public String doCollectVideo(String vid, String uid) throws JSONException, ClientProtocolException, IOException {
		String url = URL + "/video/favvideo.php";
		JSONObject obj = new JSONObject();
		obj.put("vid", vid);
		obj.put("uid", uid);
		SDLog.i("info", "收藏视频" + url);
		String str = HttpHelper.doGet(url, obj);
		return str;
	}

	public String parseCollectVideo(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		String clickStr = obj.getString("result");
		return clickStr;
	}

	/** 拿到主页数据 */
	public String getIndex() throws ClientProtocolException, IOException {
		String url = URL + "/getindex105.php";
		ShareData sd = new ShareData(context);
		SharePref sp = new SharePref(context);
		String uid = sp.getUid();
		// msgid is the last system message id stored in ShareData, so the server can tell which
		// messages are new.
		String msgid = sd.getLastSysMsgID();
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("msgid", msgid);
			// isfirst is 1 or 0 depending on the first-launch flag in ShareData. This method only
			// reads the flag and never clears it.
			if (sd.getFirst())
				obj.put("isfirst", 1);
			else
				obj.put("isfirst", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpHelper.doGet(url, obj);
	}

	public String getMyVideo(String lastid) throws ClientProtocolException, IOException {
		String url = URL + "/user/myvideolist.php";
		SharePref sp = new SharePref(context);
		String uid = sp.getUid();
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			// Blank or null lastid starts from the first page. Otherwise the server continues
			// after that id. getMyFavVideo uses the same rule.
			if (lastid != null && !lastid.trim().equals(""))
				obj.put("lastid", lastid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String str = HttpHelper.doGet(url, obj);
		return str;
	}

	public String getMyFavVideo(String lastid) throws ClientProtocolException, IOException {
		String url = URL + "/user/myfavorlist.php";
		SharePref sp = new SharePref(context);
		String uid = sp.getUid();
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			if (lastid != null && !lastid.trim().equals(""))
				obj.put("lastid", lastid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String str = HttpHelper.doGet(url, obj);
		return str;
	}

	/**
	 * 删除我的视频
	 * */
	public boolean delMyVideo(int vid) throws JSONException, ClientProtocolException, IOException {
		String url = URL + "/user/delvideo.php";
		SharePref sp = new SharePref(context);
		String uid = sp.getUid();
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("vid", vid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String str = HttpHelper.doGet(url, obj);
		// Returns true only when result equals 1. A missing or non-numeric result throws
		// JSONException.
		int ret = new JSONObject(str).getInt("result");
		if (ret == 1)
			return true;
		return false;
	}

	/**
	 * 获取上传视频的到的金币
	 * */
	public String getUploadGlod(int vid) throws ClientProtocolException, IOException {
		String url = URL + "/video/receivecoin.php";
		SharePref sp = new SharePref(context);
		String uid = sp.getUid();
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("vid", vid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns the raw reply for the coin claim on an uploaded video. It is not parsed here.
		String str = HttpHelper.doGet(url, obj);
		return str;
	}

	/**
	 * 删除我的收藏视频
	 * */
	public boolean delMyFavVideo(int vid) throws JSONException, ClientProtocolException, IOException {
		String url = URL + "/user/delfavor.php";
		SharePref sp = new SharePref(context);
		String uid = sp.getUid();
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("vid", vid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String str = HttpHelper.doGet(url, obj);
		int ret = new JSONObject(str).getInt("result");
		// Same rule as delMyVideo: result 1 is success and everything else is false.
		return ret == 1;
	}

	public String getCheckaward(String aid) throws ClientProtocolException, IOException {
		String url = URL + "/activity/checkaward107.php";
		SharePref sp = new SharePref(context);
		String uid = sp.getUid();
		String uuid = sp.getUuid();
		JSONObject obj = new JSONObject();

		String t = System.currentTimeMillis() + "";
		// nextInt(90000) + 10000 gives a five-digit value from 10000 to 99999.
		String r = new Random().nextInt(10000 * 9) + 10000 + "";
		// The timestamp and the random value are concatenated before encoding. The first character
		// of the result goes out as f and the remainder as s.
		String ss = Utils.numberEncryptOffen(t + r);
		try {
			obj.put("uid", uid);
			obj.put("uuid", uuid);
			obj.put("aid", aid);
			obj.put("t", t);
			obj.put("r", r);
			obj.put("f", ss.substring(0, 1));
			obj.put("s", ss.substring(1));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String str = HttpHelper.doGet(url, obj);
		return str;
	}

	public IsAward parseCheckaward(String str) throws JSONException {
		JSONObject jobj = new JSONObject(str);

		IsAward isAward = new IsAward();
		// All eight fields are required strings. Any one missing throws, so the caller gets no
		// partial IsAward.
		isAward.setResult(jobj.getString("result"));
		isAward.setPcount(jobj.getString("pcount"));
		isAward.setAwards(jobj.getString("awards"));
		isAward.setAllawards(jobj.getString("allawards"));
		isAward.setS(jobj.getString("s"));
		isAward.setSeqid(jobj.getString("seqid"));
		isAward.setMsg(jobj.getString("msg"));
		isAward.setAlertmsg(jobj.getString("alertmsg"));

		return isAward;
	}

	public Prize parseGgkPrize(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);

		Prize p = new Prize();
		// The scratch-card reply reuses Prize: msg is stored as keya, nmsg as keyb, and the
		// optional ntitle as keyc.
		p.setKeya(obj.getString("msg"));
		p.setKeyb(obj.getString("nmsg"));
		p.setAwards(obj.getInt("awards"));
		p.setAllawards(obj.getInt("allawards"));
		// Same 0 and 1 mapping as checkSign. Other values leave sign and result at their defaults.
		int ret = obj.getInt("s");
		if (ret == 0)
			p.setSign(false);
		if (ret == 1)
			p.setSign(true);
		ret = obj.getInt("result");
		if (ret == 0)
			p.setResult(false);
		if (ret == 1)
			p.setResult(true);
		p.setPcount(obj.getInt("pcount"));
		p.setSeqid(obj.getString("seqid"));
		if (obj.has("ntitle"))
			p.setKeyc(obj.getString("ntitle"));
		return p;
	}

	// 分享微薄得奖励
	public int getWeiboShareGold() throws ClientProtocolException, IOException, JSONException {
		// -1 doubles as the value for no stored uid and for a server result other than 1.
		// Otherwise the coin count from the response is returned.
		int result = -1;
		SharePref sp = new SharePref(context);
		String uid = sp.getUid();
		if (uid.equals(""))
			return -1;
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = URL + "/setweibo.php";
		String str = HttpHelper.doGet(url, obj);
		JSONObject obj1 = new JSONObject(str);
		if (obj1.getInt("result") == 1)
			result = obj1.getInt("coin");
		return result;
	}

	/** 获取刮刮卡列表数据 */
	public ArrayList<SportImage> getGGKInfo() throws Exception {
		String url = URL + "/activity/gualist107.php";
		// getEntity is called with no parameters in mode 1. HotSportJasonParser reads the entity
		// directly, so the body is never turned into a string here.
		HttpEntity he = HttpHelper.getEntity(url, null, 1);
		HotSportJasonParser parser = new HotSportJasonParser();
		ArrayList<SportImage> ggkImages = parser.parse(he);
		return ggkImages;
	}
	
	/**
	 * An overload of parseNews that actually fetches the news index. Null p or c leaves that
	 * paging key out.
	 */
	public String parseNews(String p, String c) throws JSONException, ClientProtocolException, IOException{
		String url = URL + "/news/getindex.php";
		JSONObject obj = new JSONObject();
		if(p!=null)
			obj.put("p", p);
		if(c!=null)
			obj.put("c", c);
		String str = HttpHelper.doGet(url, obj);
		return str;
	}
	
	public ArrayList<ArrayList<TopNews>> getNews(String str) throws Exception{
		ArrayList<ArrayList<TopNews>> news = new ArrayList<ArrayList<TopNews>>();
		ArrayList<TopNews> topNews = new ArrayList<TopNews>();
		ArrayList<TopNews> newsNews = new ArrayList<TopNews>();
		ArrayList<TopNews> adNews = new ArrayList<TopNews>();
		ArrayList<TopNews> newsList = new ArrayList<TopNews>();
		// key
		String p = null;
		String c = null;
		
		JSONObject obj = new JSONObject(str);
		if(obj.has("p"))
			p = obj.getString("p");
		if(obj.has("c"))
			c = obj.getString("c");
		/** 滚动的头条 */
		JSONArray arr = obj.getJSONArray("top");
		for (int i = 0; i < arr.length(); i++) {
			JSONObject object = arr.getJSONObject(i);
			TopNews topnew = new TopNews();
			topnew.setImage(object.getString("image"));
			topnew.setName(object.getString("name"));
			topnew.setUrl(object.getString("url"));
			topnew.setId(object.getString("id"));
			topnew.setType(object.getString("type"));
			topnew.setP(p);
			topnew.setC(c);
			topNews.add(topnew);
		}

		/** 新闻头条 */
		JSONArray arrNews = obj.getJSONArray("news");
		for (int i = 0; i < arrNews.length(); i++) {
			JSONObject object = arrNews.getJSONObject(i);
			// Entries in the news section carry no image, so image is left unset for them.
			TopNews topnew = new TopNews();
			topnew.setName(object.getString("name"));
			topnew.setUrl(object.getString("url"));
			topnew.setId(object.getString("id"));
			topnew.setType(object.getString("type"));
			topnew.setP(p);
			topnew.setC(c);
			newsNews.add(topnew);
		}
		
		/** 广告 */
		JSONArray arrAd = obj.getJSONArray("ad");
		for (int i = 0; i < arrAd.length(); i++) {
			JSONObject object = arrAd.getJSONObject(i);
			TopNews topnew = new TopNews();
			topnew.setImage(object.getString("image"));
			topnew.setName(object.getString("name"));
			topnew.setUrl(object.getString("url"));
			topnew.setId(object.getString("id"));
			topnew.setType(object.getString("type"));
			topnew.setP(p);
			topnew.setC(c);
			adNews.add(topnew);
		}
		
		/** 新闻栏目列表 */
		JSONArray arrList = obj.getJSONArray("newslist");
		for (int i = 0; i < arrList.length(); i++) {
			JSONObject object = arrList.getJSONObject(i);
			TopNews topnew = new TopNews();
			topnew.setImage(object.getString("image"));
			topnew.setName(object.getString("name"));
			topnew.setUrl(object.getString("url"));
			topnew.setId(object.getString("id"));
			topnew.setType(object.getString("type"));
			// Only newslist entries carry desc and time.
			topnew.setDesc(object.getString("desc"));
			topnew.setTime(object.getString("time"));
			topnew.setP(p);
			topnew.setC(c);
			newsList.add(topnew);
		}
		// The outer list has a fixed order that callers index by position: 0 is top, 1 is news, 2
		// is ad and 3 is newslist.
		news.add(topNews);
		news.add(newsNews);
		news.add(adNews);
		news.add(newsList);
		
		return news;
	}
	
	/**
	 * Parses only the newslist section, for loading further pages once the full index has been
	 * read by getNews.
	 */
	public ArrayList<TopNews> getNewsListData(String str) throws JSONException{
		ArrayList<TopNews> newsList = new ArrayList<TopNews>();
		// key
		String p = null;
		String c = null;
		
		JSONObject obj = new JSONObject(str);
		if(obj.has("p"))
			p = obj.getString("p");
		if(obj.has("c"))
			c = obj.getString("c");
		/** 新闻栏目列表 */
		JSONArray arrList = obj.getJSONArray("newslist");
		for (int i = 0; i < arrList.length(); i++) {
			JSONObject object = arrList.getJSONObject(i);
			TopNews topnew = new TopNews();
			topnew.setImage(object.getString("image"));
			topnew.setName(object.getString("name"));
			topnew.setUrl(object.getString("url"));
			topnew.setId(object.getString("id"));
			topnew.setType(object.getString("type"));
			topnew.setDesc(object.getString("desc"));
			topnew.setTime(object.getString("time"));
			topnew.setP(p);
			topnew.setC(c);
			newsList.add(topnew);
		}
		return newsList;
		
	}
	
	/** 获取摇神排行榜 */
	public String getYszGodSort() throws ClientProtocolException, IOException {
		String url = URL + "/game/getranklist.php";
		SharePref sp = new SharePref(context);
		String uid = sp.getUid();
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns raw JSON. The parts under awardlist are read by parseYszGodSort, while
		// paserUserYszGodSort reads the caller's own rate, vnum, vtime and num fields.
		String str = HttpHelper.doGet(url, obj);
		return str;
	}

	/** 解析摇神排行榜 */
	public ArrayList<YSZGodSort> parseYszGodSort(String data) throws JSONException {
		ArrayList<YSZGodSort> list = new ArrayList<YSZGodSort>();
		JSONObject obj = new JSONObject(data);
		JSONArray array = obj.getJSONArray("awardlist");
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj1 = array.getJSONObject(i);
			YSZGodSort sort = new YSZGodSort();
			sort.setImg_url(obj1.getString("image"));
			sort.setK(obj1.getString("k"));
			sort.setName(obj1.getString("name"));
			sort.setNum(obj1.getString("num"));
			sort.setRate(obj1.getString("rate"));
			// uid is set only when id is non-empty. getInt then accepts a numeric string, for
			// example "42" becomes 42.
			if(!obj1.getString("id").equals(""))
				sort.setUid(obj1.getInt("id"));
			sort.setVnum(obj1.getString("vnum"));
			sort.setVtime(obj1.getString("vtime"));
			list.add(sort);
		}
		return list;
	}
	
	public YSZGodSort paserUserYszGodSort(String data) throws JSONException{
		YSZGodSort sort = new YSZGodSort();
		JSONObject obj = new JSONObject(data);
		sort.setRate(obj.getString("rate"));
		sort.setVnum(obj.getString("vnum"));
		sort.setVtime(obj.getString("vtime"));
		sort.setNum(obj.getString("num"));
		SharePref sp = new SharePref(context);
		// The caller's row takes its uid from preferences, with -1 when none is stored. Its name
		// is always the fixed text 我.
		if(!sp.getUid().equals(""))
			sort.setUid(Integer.valueOf(sp.getUid()));
		else
			sort.setUid(-1);
		sort.setName("我");
		return sort;
	}
	
	/** 获取到上一周摇神排行*/
	public ArrayList<YSZGodSort> getYszGodLastWeekSort() throws ClientProtocolException, IOException, JSONException {
		String url = URL + "/game/getoldranklist.php";
		SharePref sp = new SharePref(context);
		String uid = sp.getUid();
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String str = HttpHelper.doGet(url, obj);
		// Fetches and parses in one step, with the same awardlist layout as the current ranking.
		return parseYszGodSort(str);
	}
	
	/** 上传奖品 */
	public String uploadPrize(String mseqid) throws ClientProtocolException, IOException{
		String url = URL + "/game/updatePrice.php";
		SharePref sp = new SharePref(context);
		String uid = sp.getUid();
		JSONObject obj = new JSONObject();
		try {
			// Both uid and mseqid are encoded before sending. The raw reply is returned.
			obj.put("uid", Utils.numberEncryptOffen(uid));
			obj.put("mseqid", Utils.numberEncryptOffen(mseqid));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String str = HttpHelper.doGet(url, obj);
		return str;
	}

	public String doTestHotMD5(String uid, String aid) throws JSONException,
			ClientProtocolException, IOException {
		String url = "http://api.example/capi/activity/clickawardlist.php";
		JSONObject obj = new JSONObject();
		obj.put("aid", aid);
		obj.put("uid", uid);
		// The signature is an MD5 over uid, aid and a fixed ac value, joined with no separators in
		// that order. For example, uid 5 and aid 9 start the string as uid=5aid=9ac=.
		String signidStr = "uid=" + uid + "aid=" + aid
				+ "ac=SIGN_SECRET_PLACEHOLDER";
		String signid = Utils.MD5(signidStr);
		Log.i("info", "signid:" + signid);
		obj.put("signid", signid);
		String str = HttpHelper.doGet(url, obj);
		return str;
	}

	public String parseTestHotMD5(String str) throws JSONException {
		JSONObject jobj = new JSONObject(str);
		String result = jobj.getString("result");
		String msg = jobj.getString("msg");
		// Both result and msg are required. They are joined as result:msg, for example 1:ok.
		return result + ":" + msg;
	}

	// 商品兑换
	public String doTestShopMD5(String muid, String mpid, String mcnum,
			String mUuid) throws Exception {
		String url = "http://api.example/capi/goods/changebyid105.php";
		// uid, pid and cnum are sent encoded, while uuid goes through unchanged.
		String uid = Utils.numberEncryptOffen(muid);
		String pid = Utils.numberEncryptOffen(mpid);
		String cnum = Utils.numberEncryptOffen(mcnum);
		String uuid = mUuid;
		JSONObject obj = new JSONObject();
		obj.put("pid", pid);
		obj.put("uid", uid);
		obj.put("cnum", cnum);
		obj.put("uuid", uuid);
		// The signature is built over the raw, unencoded uid, pid and cnum in that order. uuid is
		// not part of it.
		String signidStr = "uid=" + muid + "pid=" + mpid + "cnum=" + mcnum
				+ "ac=SIGN_SECRET_PLACEHOLDER";
		String sign = Utils.MD5(signidStr);
		obj.put("sign", sign);
		String str = HttpHelper.doGet(url, obj);
		return str;
	}

	public String parseTestShopMD5(String str) throws JSONException {
		JSONObject jobj = new JSONObject(str);
		String result = jobj.getString("result");
		String msg = jobj.getString("msg");
		return result + ":" + msg;
	}

	// 获取一元抢购实体类
	public Unique getUnique() throws ClientProtocolException, IOException, JSONException {
		String url = URL + "/unique/index.php";
		JSONObject obj = new JSONObject();
		SharePref sp = new SharePref(context);
		String uid = sp.getUid();
		try {
			obj.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String ret = HttpHelper.doGet(url, obj);
		Unique unique = new Unique();
		JSONObject obj1 = new JSONObject(ret);
		// Every listed field is required. open must be an integer and the rest are read as
		// strings.
		unique.setAwardcoin(obj1.getString("awardcoin"));
		unique.setInfo(obj1.getString("info"));
		unique.setInfourl(obj1.getString("infourl"));
		unique.setMines(obj1.getString("mines"));
		unique.setNexttime(obj1.getString("nexttime"));
		unique.setOpen(obj1.getInt("open"));
		unique.setPrizeurl(obj1.getString("prizeurl"));
		unique.setWardnum(obj1.getString("wardnum"));
		unique.setWarduser(obj1.getString("warduser"));
		unique.setWarninfo(obj1.getString("warninfo"));
		unique.setTermnum(obj1.getString("termnum"));
		return unique;
	}

	public String uploadUnique(String num) throws ClientProtocolException, IOException {
		String url = URL + "/unique/dojoin.php";
		JSONObject obj = new JSONObject();
		SharePref sp = new SharePref(context);
		String uid = sp.getUid();
		// One millisecond timestamp is sent raw as t and encoded as k.
		long time = System.currentTimeMillis();
		try {
			obj.put("uid", Utils.numberEncryptOffen(uid));
			obj.put("num", num);
			obj.put("t", time);
			obj.put("phone", Utils.numberEncryptOffen(sp.getUserNumber()));
			obj.put("k", Utils.numberEncryptOffen(time+""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Names the four parameters handed to the three-argument doGet in this order. k is not
		// among them.
		ArrayList<String> md5_key = new ArrayList<String>();
		md5_key.add("uid");
		md5_key.add("num");
		md5_key.add("t");
		md5_key.add("phone");
		String ret = HttpHelper.doGet(url, obj, md5_key);
		return ret;
	}

	// 提交推荐美食
	public String doMyRecommendRood(JSONObject arg, File[] file, File f) throws HttpException, IOException {
		String url1 = URL + "/foods/dofoods.php";
		try {
			// userid is added to the caller's arg before the query string is built, as in
			// doUploadNews1.
			arg.put("userid", new SharePref(context).getUid());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String url = "";
		if (arg != null && arg.length() > 0) {
			StringBuffer sb = new StringBuffer(url1);
			sb.append("?");
			Iterator<String> iterator = arg.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				try {
					sb.append(key).append("=").append(URLEncoder.encode(arg.getString(key), "UTF-8"));
					if (iterator.hasNext()) {
						sb.append("&");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			url = sb.toString();
		} else {
			url = url1;
		}
		SDLog.i("info", url);
		PostMethod post = new PostMethod(url);
		FilePart[] fp = null;
		// Same part layout as doUploadNews1: images first as myimg1 onward, and audio in the final
		// slot.
		int num = 0;
		if (f != null) {
			num++;
		}
		if (file != null) {
			num += file.length;
		}
		if (num != 0) {
			fp = new FilePart[num];
		}
		if (file != null) {
			for (int i = 0; i < file.length; i++) {
				String s = "myimg" + (i + 1);
				fp[i] = new FilePart(s, file[i]);
			}
		}
		if (f != null) {
			FilePart fpSound = new FilePart("myaudio", f);
			fp[num - 1] = fpSound;
		}

		String str = "";
		if (f == null && file == null) {
			HttpClient client = new HttpClient();
			client.executeMethod(post);
			if (post.getStatusCode() == 200) {
				str = post.getResponseBodyAsString();
			}
		} else {
			HttpClient client = new HttpClient();
			HttpMethodParams param = post.getParams();
			MultipartRequestEntity part = new MultipartRequestEntity(fp, param);
			post.setRequestEntity(part);
			client.executeMethod(post);
			if (post.getStatusCode() == 200) {
				str = post.getResponseBodyAsString();
			}
		}
		return str;
	}

	public String getUniquePrizePool() throws ClientProtocolException, IOException {
		String url = URL + "/unique/search.php";
		String ret = HttpHelper.doGet(url, null);
		return ret;
	}

	public String getUniqueGuess() throws ClientProtocolException, IOException {
		String url = URL + "/unique/numlist.php";
		JSONObject obj = new JSONObject();
		SharePref sp = new SharePref(context);
		String uid = sp.getUid();
		try {
			obj.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String ret = HttpHelper.doGet(url, obj);
		return ret;
	}

	public String getYaoShenSort() throws ClientProtocolException, IOException {
		String url = URL + "/game/gameindex.php";
		JSONObject obj = new JSONObject();
		SharePref sp = new SharePref(context);
		String uid = sp.getUid();
		try {
			obj.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String ret = HttpHelper.doGet(url, obj);
		return ret;
	}
	
	/** 获取摇神排行榜 */
	public String getYszGodSort(int winnum) throws ClientProtocolException, IOException {
		// The winnum overload calls the 108 endpoints and passes winnum along with uid.
		String url = URL + "/game/getranklist108.php";
		SharePref sp = new SharePref(context);
		String uid = sp.getUid();
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("winnum", winnum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String str = HttpHelper.doGet(url, obj);
		return str;
	}
	
	/** 获取到上一周摇神排行*/
	public ArrayList<YSZGodSort> getYszGodLastWeekSort(int winnum) throws ClientProtocolException, IOException, JSONException {
		String url = URL + "/game/getoldranklist108.php";
		SharePref sp = new SharePref(context);
		String uid = sp.getUid();
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("winnum", winnum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String str = HttpHelper.doGet(url, obj);
		// Parsed with the same awardlist reader as the other ranking calls.
		return parseYszGodSort(str);
	}
	
	/** 获取摇神奖池排行*/
	public String getYszGodJiangchiData(int winnum) throws ClientProtocolException, IOException {
		// Returns the raw prize-pool ranking. It is not parsed here.
		String url = URL + "/game/getPriceranklist108.php";
		SharePref sp = new SharePref(context);
		String uid = sp.getUid();
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("winnum", winnum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String str = HttpHelper.doGet(url, obj);
		return str;
	}
	
	// 爆料 --> 上传图片和音频
	public String doUploadBaoAudioAndPic(JSONObject arg, File[] file, File f) throws HttpException, IOException {
		// URL_BAO ends with a slash, so endpoint names are appended without one.
		String url1 = URL_BAO + "donews.php";
		try {
			// uid, picture and username are taken from preferences and added to the caller's arg
			// before it becomes the query string.
			arg.put("uid", new SharePref(context).getUid());
			arg.put("picture", new SharePref(context).getUploadPicFromWeb());
			arg.put("username", new SharePref(context).getUserName());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String url = "";
		if (arg != null && arg.length() > 0) {
			StringBuffer sb = new StringBuffer(url1);
			sb.append("?");
			Iterator<String> iterator = arg.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				try {
					sb.append(key).append("=").append(URLEncoder.encode(arg.getString(key), "UTF-8"));
					if (iterator.hasNext()) {
						sb.append("&");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			url = sb.toString();
		} else {
			url = url1;
		}
		PostMethod post = new PostMethod(url);
		SDLog.i("info", url);
		// Same layout as the other multipart uploads: images as myimg1 onward first, then myaudio
		// in the last slot num-1.
		FilePart[] fp = null;
		int num = 0;
		if (f != null) {
			num++;
		}
		if (file != null) {
			num += file.length;
		}
		if (num != 0) {
			fp = new FilePart[num];
		}
		if (file != null) {
			for (int i = 0; i < file.length; i++) {
				String s = "myimg" + (i + 1);
				fp[i] = new FilePart(s, file[i]);
			}
		}
		if (f != null) {
			FilePart fpSound = new FilePart("myaudio", f);
			fp[num - 1] = fpSound;
		}

		String str = "";
		// With no files the POST is sent without a body, and a non-200 status returns the empty
		// string.
		if (f == null && file == null) {
			HttpClient client = new HttpClient();
			client.executeMethod(post);
			if (post.getStatusCode() == 200) {
				str = post.getResponseBodyAsString();
			}
		} else {
			HttpClient client = new HttpClient();
			HttpMethodParams param = post.getParams();
			MultipartRequestEntity part = new MultipartRequestEntity(fp, param);
			post.setRequestEntity(part);
			client.executeMethod(post);
			if (post.getStatusCode() == 200) {
				str = post.getResponseBodyAsString();
			}
		}
		return str;
	}
	
	// 预留爆料信息
	private String URL_BAO = "http://api.example/adapi/interface/";
	
	/** 爆料 --> 提交评论 */
	public String uploadBaoMsg(String id, String c) throws ClientProtocolException, IOException {
		// A top-level comment. The overload below adds pid, r_uid and r_name to reply to another
		// comment.
		String url = URL_BAO + "docomment.php";
		JSONObject obj = new JSONObject();
		SharePref sp = new SharePref(context);
		String uid = sp.getUid();
		// The commenter's avatar and name come from preferences, not from arguments.
		String uimg = sp.getUploadPicFromWeb();
		String uname = sp.getUserName();
		try {
			obj.put("uid", uid);
			obj.put("uimg", uimg);
			obj.put("uname", uname);
			obj.put("id", id);
			obj.put("c", c);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String ret = HttpHelper.doGet(url, obj);
		return ret;
	}
	
	/** 爆料 --> 提交评论 */
	public String uploadBaoMsg(String id, String pid, String c, String r_uid, String r_name) throws ClientProtocolException, IOException {
		String url = URL_BAO + "docomment.php";
		JSONObject obj = new JSONObject();
		SharePref sp = new SharePref(context);
		String uid = sp.getUid();
		String uimg = sp.getUploadPicFromWeb();
		String uname = sp.getUserName();
		try {
			obj.put("uid", uid);
			obj.put("uimg", uimg);
			obj.put("uname", uname);
			obj.put("id", id);
			obj.put("c", c);
			obj.put("pid", pid);
			obj.put("r_uid", r_uid);
			obj.put("r_name", r_name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String ret = HttpHelper.doGet(url, obj);
		return ret;
	}
	
	/** 爆料 --> 提交赞踩做标记 */
	public String uploadBaoZhan(String bid, boolean zhan) throws ClientProtocolException, IOException {
		String url = URL_BAO + "stepping.php";
		JSONObject obj = new JSONObject();
		SharePref sp = new SharePref(context);
		String uid = sp.getUid();
		try {
			obj.put("uid", uid);
			obj.put("id", bid);
			// pt is "1" when zhan is true and "0" otherwise.
			if(zhan)
				obj.put("pt", "1");
			else
				obj.put("pt", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String ret = HttpHelper.doGet(url, obj);
		SDLog.i("info", "getBaoTest ===> " + ret);
		return ret;
	}
	
	/** 爆料 --> 获取爆料评论 */
	public String getBaoInfoTest(String id, String p) throws ClientProtocolException, IOException {
		String url = URL_BAO + "detail.php";
		JSONObject obj = new JSONObject();
		SharePref sp = new SharePref(context);
		String uid = sp.getUid();
		try {
			obj.put("uid", uid);
			obj.put("id", id);
			// The page goes out under key pa, not p as in the other bao calls.
			obj.put("pa", p);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String ret = HttpHelper.doGet(url, obj);
		return ret;
	}
	
	/** 爆料 --> 获取爆料信息 */
	public String getBaoTest(String New, String page, String t, String c) throws ClientProtocolException, IOException {
		String url = URL_BAO + "index.php";
		JSONObject obj = new JSONObject();
		SharePref sp = new SharePref(context);
		String uid = sp.getUid();
		try {
			obj.put("uid", uid);
			obj.put("p", page);
			obj.put("t", t);
			obj.put("c", c);
			// The New argument is sent under key nh.
			obj.put("nh", New);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String ret = HttpHelper.doGet(url, obj);
		SDLog.i("info", "getBaoTest ===> " + ret);
		return ret;
	}
	
	/** 爆料 --> 获取我的评论 */
	public String getBaoMyComment(String page) throws ClientProtocolException, IOException {
		// Pages through the current user's own comments, with the page under p.
		String url = URL_BAO + "mycomment.php";
		JSONObject obj = new JSONObject();
		SharePref sp = new SharePref(context);
		String uid = sp.getUid();
		try {
			obj.put("uid", uid);
			obj.put("p", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String ret = HttpHelper.doGet(url, obj);
		return ret;
	}
	

	/** 爆料 --> 获取我的爆料信息 */
	public String getMyBaoTest(String page) throws ClientProtocolException, IOException {
		// Pages through the current user's own posts, with the page under p.
		String url = URL_BAO + "mytopic.php";
		JSONObject obj = new JSONObject();
		SharePref sp = new SharePref(context);
		String uid = sp.getUid();
		try {
			obj.put("uid", uid);
			obj.put("p", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String ret = HttpHelper.doGet(url, obj);
		SDLog.i("info", "getBaoTest ===> " + ret);
		return ret;
	}
	
	public String getVideoHlsList() throws ClientProtocolException, IOException {
		String url = URL + "/video/livelist.php";
		JSONObject obj = new JSONObject();
		SharePref sp = new SharePref(context);
		String uid = sp.getUid();
		try {
			obj.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String ret = HttpHelper.doGet(url, obj);
		SDLog.i("info", "getBaoTest ===> " + ret);
		return ret;
	}
	
	public ArrayList<VideoHls> paserVideoHls(String data) throws JSONException{
		ArrayList<VideoHls> list = new ArrayList<VideoHls>();
		// This reply is a bare JSON array, not an object. Every field is optional and left unset
		// when absent.
		JSONArray array = new JSONArray(data);
		for(int i=0;i<array.length();i++){
			JSONObject obj = array.getJSONObject(i);
			VideoHls vh = new VideoHls();
			if(obj.has("id")){
				vh.setId(obj.getString("id"));
			}
			if(obj.has("img")){
				vh.setImg(obj.getString("img"));
			}
			if(obj.has("video")){
				vh.setVideo(obj.getString("video"));
			}
			if(obj.has("people")){
				vh.setPeople(obj.getString("people"));
			}
			if(obj.has("content")){
				vh.setContent(obj.getString("content"));
			}
			list.add(vh);
		}
		return list;
	}
	
	// 直播视频点击
	public String clickLiveVideo(String vid) throws ClientProtocolException, IOException {
		// Sends the current uid with the clicked live video's vid and returns the raw reply.
		String url = URL + "/video/clicklivevideo.php";
		JSONObject obj = new JSONObject();
		SharePref sp = new SharePref(context);
		String uid = sp.getUid();
		try {
			obj.put("uid", uid);
			obj.put("vid", vid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String ret = HttpHelper.doGet(url, obj);
		SDLog.i("info", "getBaoTest ===> " + ret);
		return ret;
	}
}
