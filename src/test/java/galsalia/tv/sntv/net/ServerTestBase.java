package galsalia.tv.sntv.net;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Random;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import galsalia.tv.sntv.beans.UserLogin;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.tools.Utils;
import sntvstub.StubServer;

/**
 * Shared start for tests that talk to the back-end stand-in (stubs/server): starts it once per JVM
 * and offers sign-up and log-in through ServerAPI, stored in the prefs the way the account screen
 * stores them. Other test packages may extend it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	private static final Random RND = new Random();
	protected Context ctx;
	protected ServerAPI api;

	@BeforeClass
	public static void startServer() {
		StubServer.ensureStarted();
	}

	@Before
	public void setUpApi() {
		ctx = RuntimeEnvironment.getApplication();
		api = new ServerAPI(ctx);
	}

	/** a phone number no account has yet */
	public static String newPhone() {
		return "13" + (100000000 + RND.nextInt(900000000));
	}

	/** registers through the code and register calls; returns the phone (password "pw123") */
	protected String signUp(int guestCoins, String nickname) throws Exception {
		String phone = newPhone(), code = String.valueOf(1000 + RND.nextInt(9000));
		assertEquals("1", api.parseCode(api.sentCode(phone, code)));
		String reg = api.doRegister(phone, "pw123", Utils.numberEncryptOffen(guestCoins + ""),
				Utils.numberEncryptOffen(code), "", nickname, "男", "20-35岁", "本科");
		assertEquals("1", api.parseRegister(reg).getResult());
		return phone;
	}

	/** logs in and stores the account like the account screen does */
	protected UserLogin logIn(String phone, String password) throws Exception {
		UserLogin ul = api.parseLogin(api.doLogin(phone, password));
		if ("1".equals(ul.getResult())) {
			SharePref sp = new SharePref(ctx);
			sp.saveLogin(true);
			sp.saveUid(ul.getUid());
			sp.saveUuid(ul.getUuid());
			sp.saveAccount(ul.getPhone());
			sp.saveUserName(ul.getNickname());
			sp.saveInitialCoins(Integer.valueOf(ul.getCoin()));
			ctx.getSharedPreferences("SNTV2", Context.MODE_PRIVATE).edit().putString("userNumber", ul.getPhone())
					.putString("userHeadPic", ul.getUserimage()).commit();
		}
		return ul;
	}

	/** signs up and logs in a new account with the given coins */
	protected UserLogin newAccount(int coins) throws Exception {
		return logIn(signUp(coins, "测试" + RND.nextInt(1000)), "pw123");
	}

	/** the account's coins as the server has them now */
	protected int serverCoins(String phone) throws Exception {
		return Integer.parseInt(api.parseLogin(api.doLogin(phone, "pw123")).getCoin());
	}

	/** an operator call of the stand-in (review, draw), outside the app */
	protected static JSONObject operator(String path, JSONObject args) throws Exception {
		return new JSONObject(HttpHelper.doGet("http://api.example/stub/op/" + path, args));
	}
}
