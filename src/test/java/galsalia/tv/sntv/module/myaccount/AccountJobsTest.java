/*
 * Runs the account jobs through their screens against the stub server: registering with an SMS
 * code, logging in, resetting a forgotten password, editing the profile and logging out, plus the
 * phone and code rules behind them. askCode is the shared way to request a code; the code the app
 * generates is read back from the SharePref code-time entry. registerThroughScreen and
 * loginThroughScreen drive RegisterActivity and the logged-out MyAccountActivity. serverAccount
 * logs in through ServerAPI to see what the server holds. a2 swaps the process-wide ProxySelector
 * and puts it back in a finally block.
 */
package galsalia.tv.sntv.module.myaccount;

import static galsalia.tv.sntv.framework.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.ProxySelector;

import galsalia.tv.sntv.MyVideo;
import galsalia.tv.sntv.framework.MainActivity;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.FavVideoDBTools;
import galsalia.tv.sntv.tools.ShareData;
import galsalia.tv.sntv.tools.SharePref;
import sntvstub.StubServer;

/** Jobs A1-A5 (register, log in, forgotten password, profile, log out) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {

	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static boolean toast(String s) {
		// This polls instead of reading once, because toasts that follow a request only appear
		// after its reply is handled.
		return waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Asks for a code as the user does; returns the code the app generated and texted. */
	private static String askCode(Activity a, String phone, int account, int codeField, int codeButton) {
		type(a, account, phone);
		// Tapping the code field first is what reveals the send-code button; the assertion fails
		// if the button stays hidden.
		a.findViewById(codeField).performClick();
		assertEquals(View.VISIBLE, a.findViewById(codeButton).getVisibility());
		a.findViewById(codeButton).performClick();
		// The entry holds phone, code and time joined by hyphens, so element 1 of the split is the
		// code; the prefix check ties it to this phone.
		String saved = new SharePref(a).getCodeTime();
		assertTrue(saved.startsWith(phone + "-"));
		return saved.split("-")[1];
	}

	private static RegisterActivity openRegister() {
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		settle(200);
		return r;
	}

	private static String registerThroughScreen(String phone, String pass) {
		RegisterActivity r = openRegister();
		String code = askCode(r, phone, R.id.et_myinfo_register_account, R.id.et_myinfo_register_auth_code,
				R.id.bt_myinfo_register_auth_code);
		assertTrue(toast("发送成功,请稍候"));
		type(r, R.id.et_myinfo_register_auth_code, code);
		type(r, R.id.et_myinfo_register_password, pass);
		r.findViewById(R.id.bt_myinfo_register).performClick();
		assertTrue(toast("注册成功"));
		// A successful registration must also finish the register screen.
		assertTrue(r.isFinishing());
		return code;
	}

	/** MyAccountActivity, logged out: the login form, as LoginDialog or the settings open it. */
	private static MyAccountActivity loginThroughScreen(String phone, String pass) {
		MyAccountActivity a = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		// The title "用户登录" shows the screen opened logged out, with the login form.
		assertEquals("用户登录", title(a));
		type(a, R.id.et_myinfo_login_account, phone);
		type(a, R.id.et_myinfo_login_password, pass);
		a.findViewById(R.id.myinfo_login_sumbit).performClick();
		return a;
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.center_view_head_title_myaccount_top)).getText().toString();
	}

	private static JSONObject serverAccount(String phone, String pass) throws Exception {
		// The login reply is parsed as a JSON object; the tests read coin, uid, msg, result and
		// the profile fields from it.
		return new JSONObject(new ServerAPI(app()).doLogin(phone, pass));
	}

	@Test
	public void a1_registerCreatesTheAccountWithTheCoinsAndLogsInAutomatically() throws Exception {
		// Coins held locally before registering must carry into the new account: 40 here reads
		// back as "40" from the server.
		new SharePref(app()).saveInitialCoins(40);
		String phone = newPhone();
		registerThroughScreen(phone, "secret1");
		assertEquals("40", serverAccount(phone, "secret1").getString("coin"));
		assertTrue(prefs().getString("uid", "").length() > 0);
		// the next visit to the account screen logs in with the new account
		MyAccountActivity a = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		assertTrue(waitFor(() -> new SharePref(app()).getLogin()));
		assertTrue(waitFor(() -> "账户信息".equals(title(a))));
		assertEquals(phone, ((TextView) a.findViewById(R.id.tv_mynews_sex)).getText().toString());
		assertEquals("", new SharePref(app()).getInitialPassword());
	}

	@Test
	public void ruleBadPhoneIsRefused() {
		RegisterActivity r = openRegister();
		// For a number the app rejects, the warning appears and no code-time entry is saved, so no
		// code was requested.
		type(r, R.id.et_myinfo_register_account, "12345678901");
		r.findViewById(R.id.et_myinfo_register_auth_code).performClick();
		r.findViewById(R.id.bt_myinfo_register_auth_code).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertEquals("", new SharePref(r).getCodeTime());
		// A 10-digit number is refused by the login form, and no login happens.
		MyAccountActivity a = loginThroughScreen("1701234567", "x");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertFalse(new SharePref(a).getLogin());
	}

	@Test
	public void ruleCodeMustMatchThePhoneAndExpiresAfterFiveMinutes() throws Exception {
		String phone = newPhone();
		RegisterActivity r = openRegister();
		String code = askCode(r, phone, R.id.et_myinfo_register_account, R.id.et_myinfo_register_auth_code,
				R.id.bt_myinfo_register_auth_code);
		assertTrue(toast("发送成功,请稍候"));
		type(r, R.id.et_myinfo_register_password, "pw");
		// Typing "1111" only when the real code is "0000" guarantees that the typed code differs
		// from the real one.
		type(r, R.id.et_myinfo_register_auth_code, code.equals("0000") ? "1111" : "0000");
		r.findViewById(R.id.bt_myinfo_register).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		type(r, R.id.et_myinfo_register_auth_code, code);
		// The right code with a different phone in the field is refused, because the code is tied
		// to the phone it was requested for.
		type(r, R.id.et_myinfo_register_account, newPhone());
		r.findViewById(R.id.bt_myinfo_register).performClick();
		assertEquals("获取验证码手机号已更改", ShadowToast.getTextOfLatestToast());
		type(r, R.id.et_myinfo_register_account, phone);
		// Back-dating the saved time by 301000 ms, one second past five minutes (300000 ms), makes
		// the right code expire; the server still has no account for this phone.
		new SharePref(r).saveCodeTime(phone + "-" + code + "-" + (System.currentTimeMillis() - 301000));
		r.findViewById(R.id.bt_myinfo_register).performClick();
		assertEquals("验证码已过期", ShadowToast.getTextOfLatestToast());
		assertEquals("该手机号还没有注册", serverAccount(phone, "pw").getString("msg"));
	}

	@Test
	public void a2_loginAndWrongPassword() throws Exception {
		String phone = newPhone();
		register(phone, "right", 75);
		// the server can't be reached: the wait ends with a message
		ProxySelector direct = ProxySelector.getDefault();
		ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 9)));
		try {
			loginThroughScreen(phone, "right");
			assertTrue(toast("登录失败，请稍后重试"));
			// On a failed request, the waiting dialog must be dismissed as well as the toast
			// shown.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			ProxySelector.setDefault(direct);
		}
		MyAccountActivity a = loginThroughScreen(phone, "wrong");
		assertTrue(toast("手机号或密码错误，请重新输入"));
		assertFalse(new SharePref(a).getLogin());
		// Correcting the password on the same screen must succeed without reopening it.
		type(a, R.id.et_myinfo_login_password, "right");
		a.findViewById(R.id.myinfo_login_sumbit).performClick();
		assertTrue(waitFor(() -> "账户信息".equals(title(a))));
		SharePref sp = new SharePref(a);
		assertTrue(sp.getLogin());
		// The 75 coins given at registration come back from the server into the local preference,
		// and the local uid matches the server's.
		assertEquals(75, sp.getInitialCoins());
		assertEquals(serverAccount(phone, "right").getString("uid"), sp.getUid());
		// The head-right button, which a5 taps to log out, becomes visible once logged in.
		assertEquals(View.VISIBLE, a.findViewById(R.id.center_view_head_right_btn_myaccount_top).getVisibility());
	}

	@Test
	public void a3_forgottenPasswordThenLogInWithTheNewOne() throws Exception {
		String phone = newPhone();
		register(phone, "old", 0);
		ForgetPassword f = Robolectric.buildActivity(ForgetPassword.class).setup().get();
		settle(200);
		String code = askCode(f, phone, R.id.et_myinfo_forget_account, R.id.et_myinfo_forget_auth_code,
				R.id.bt_myinfo_forget_auth_code);
		assertTrue(toast("发送成功,请稍候"));
		type(f, R.id.et_myinfo_forget_auth_code, code);
		type(f, R.id.et_myinfo_forget_password, "new");
		// The forget-password screen uses the register button id for its submit.
		f.findViewById(R.id.bt_myinfo_register).performClick();
		assertTrue(toast("重置密码成功,请登录"));
		assertTrue(f.isFinishing());
		assertEquals("0", serverAccount(phone, "old").getString("result"));
		MyAccountActivity a = loginThroughScreen(phone, "new");
		assertTrue(waitFor(() -> new SharePref(a).getLogin()));
	}

	private static Dialog pick(int group, int button) {
		// This takes the latest dialog, so it must be called right after the click that opens the
		// picker; returning the dialog lets the caller check that it closed.
		Dialog d = ShadowDialog.getLatestDialog();
		((RadioGroup) d.findViewById(group)).check(button);
		return d;
	}

	@Test
	public void a4_profileEditsReachTheServer() throws Exception {
		String phone = newPhone();
		register(phone, "pw", 0);
		MyAccountActivity a = loginThroughScreen(phone, "pw");
		assertTrue(waitFor(() -> "账户信息".equals(title(a))));
		EditText name = (EditText) a.findViewById(R.id.tv_mynews_name);
		// A new account's nickname defaults to the phone number from index 7 on, which is the last
		// four digits of an 11-digit number.
		assertEquals(phone.substring(7), name.getText().toString());
		a.findViewById(R.id.et_myinfo_login_account_sex).performClick();
		// Checking a sex option closes the dialog and saves the choice straight away.
		assertFalse(pick(R.id.rg_sex_dialog, R.id.rb_sex_female).isShowing());
		assertTrue(toast("修改资料成功"));
		// The reset between edits makes each toast wait match only the toast of its own edit.
		ShadowToast.reset();
		a.findViewById(R.id.et_myinfo_login_info_age).performClick();
		pick(R.id.rg_age_dialog, R.id.rb_age_b);
		assertTrue(toast("修改资料成功"));
		ShadowToast.reset();
		a.findViewById(R.id.et_myinfo_login_info_education).performClick();
		pick(R.id.rg_edu_dialog, R.id.rb_edu_c);
		assertTrue(toast("修改资料成功"));
		assertEquals("本科", ((TextView) a.findViewById(R.id.et_myinfo_login_info_education)).getText().toString());
		ShadowToast.reset();
		name.performClick();
		name.setText("小明");
		// The nickname is sent when the field loses focus, not on each keystroke.
		name.clearFocus();
		assertTrue(toast("修改资料成功"));
		// avatar from the camera, uploaded as a multipart file
		ShadowToast.reset();
		// MediaStand is registered under the MediaStore authority; its FILES map is used below to
		// find the file behind a content Uri.
		Robolectric.setupContentProvider(MediaStand.class, MediaStore.AUTHORITY);
		a.findViewById(R.id.iv_mynews_login_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_news_get_pic_from_camera_delete).performClick();
		Intent cam = next(a);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		Uri o = cam.getParcelableExtra("output");
		// A file Uri gives its path directly; otherwise FILES maps the Uri string to the file the
		// app will read.
		File shot = new File("file".equals(o.getScheme()) ? o.getPath() : MediaStand.FILES.get(o.toString()));
		shot.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(shot);
		// A 120×120 JPEG at quality 90 is written to the output file before RESULT_OK is returned
		// with no data, so the app must read the picture from the output Uri.
		Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
		assertTrue(toast("修改资料成功"));
		JSONObject acc = serverAccount(phone, "pw");
		assertEquals("女", acc.getString("gender"));
		assertEquals("20-35岁", acc.getString("birth"));
		assertEquals("本科", acc.getString("ucarneer"));
		assertEquals("小明", acc.getString("nickname"));
		assertTrue(acc.getString("userimage").startsWith("http://"));
		assertEquals("女", new SharePref(a).getUserSex());
		// the profession picker returns the chosen row
		ProfessionListActivity p = Robolectric.buildActivity(ProfessionListActivity.class).setup().get();
		ListView lv = (ListView) p.findViewById(R.id.lv_profession_list);
		assertTrue(lv.getAdapter().getCount() > 0);
		shadowOf(lv).performItemClick(0);
		// Picking a row must finish with result code 8 and that row's text in "professionStr".
		assertEquals(8, shadowOf(p).getResultCode());
		assertEquals(lv.getAdapter().getItem(0), shadowOf(p).getResultIntent().getStringExtra("professionStr"));
	}

	@Test
	public void a5_logoutClearsTheAccountAndHomeShowsAGuest() throws Exception {
		String phone = newPhone();
		register(phone, "pw", 30);
		MyAccountActivity a = loginThroughScreen(phone, "pw");
		assertTrue(waitFor(() -> "账户信息".equals(title(a))));
		MyVideo v = new MyVideo();
		v.setName("fav");
		// A local favourite is stored first so the test can show that logging out empties the
		// favourites table.
		FavVideoDBTools.getObj(a).insert(v);
		a.findViewById(R.id.center_view_head_right_btn_myaccount_top).performClick();
		// Idling the main looper runs the work the logout posted before any state is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		SharePref sp = new SharePref(a);
		assertFalse(sp.getLogin());
		assertEquals("", sp.getUid());
		assertEquals(0, sp.getInitialCoins());
		// Logout must clear the login flag, uid, coins, the userNumber preference and the
		// favourites, and bring back the login form.
		assertNull(prefs().getString("userNumber", null));
		assertEquals(0, FavVideoDBTools.getObj(a).queryAll().size());
		assertEquals("用户登录", title(a));
		assertTrue(text(a.findViewById(R.id.common_content_frame)).contains("忘记密码"));
		new ShareData(app()).saveFirst();
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView gold = (TextView) m.findViewById(R.id.main_layout_glod_count);
		// The test waits for the top notice first, so the checks on coins, the message icon and
		// the greeting run after the home page has loaded.
		assertTrue(waitFor(() -> ((TextView) m.findViewById(R.id.main_page_top_noti)).getText().length() > 0));
		assertEquals("我的金币:0", gold.getText().toString());
		assertEquals(View.INVISIBLE, m.findViewById(R.id.main_layout_msg).getVisibility());
		assertFalse(((TextView) m.findViewById(R.id.main_page_top_noti)).getText().toString().contains("你好"));
	}
}
