/*
 * Covers the settings hub MoreSettingActivity, first logged out and then logged in, through the
 * screens its rows open. open builds the activity with a count of new messages in the "msgNewCout"
 * extra. Logged out, messages must ask for a login, invite and profile must both lead to
 * MyAccountActivity, and about-us must load its page. Logged in, a fresh phone number is
 * registered and logged in first, then the test checks the red dot, the message list, the SMS
 * invite and the back button.
 */
package galsalia.tv.sntv.module.moresetting;

import static galsalia.tv.sntv.framework.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import galsalia.tv.sntv.module.aboutus.AboutUsActivity;
import galsalia.tv.sntv.module.sysmsg.SysMsgActivity;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.tools.Utils;
import sntvstub.StubServer;

/** Job A7: the settings hub and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MoreSettingJobTest {

	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	private static MoreSettingActivity open(int newMessages) {
		// setup() takes the activity through create, start and resume, so its views and the
		// extra's effect are ready on return.
		return Robolectric.buildActivity(MoreSettingActivity.class,
				new Intent(app(), MoreSettingActivity.class).putExtra("msgNewCout", newMessages)).setup().get();
	}

	@Test
	public void a7_settingsHubLoggedOutAndLoggedIn() throws Exception {
		MoreSettingActivity s = open(0);
		assertEquals("更多选项", ((TextView) s.findViewById(R.id.text_head_title)).getText().toString());
		// logged out: system messages ask to log in, inviting opens the account screen
		s.findViewById(R.id.more_setting_sys_msg).performClick();
		Intent msgs = next(s);
		assertEquals(SysMsgActivity.class.getName(), msgs.getComponent().getClassName());
		SysMsgActivity m = start(msgs);
		// With no login, SysMsgActivity toasts a login request and leaves its list empty.
		assertEquals("请登录注册账号", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) m.findViewById(R.id.lv_notification)).getAdapter().getCount());
		s.findViewById(R.id.more_setting_invide_friends).performClick();
		assertEquals("galsalia.tv.sntv.module.myaccount.MyAccountActivity", next(s).getComponent().getClassName());
		s.findViewById(R.id.more_setting_update_myinfo).performClick();
		assertEquals("galsalia.tv.sntv.module.myaccount.MyAccountActivity", next(s).getComponent().getClassName());
		// about us: the page in a web view
		s.findViewById(R.id.more_setting_about_us).performClick();
		AboutUsActivity about = start(next(s));
		assertTrue(text(about.findViewById(R.id.common_content_frame)).contains("关于我们"));
		// The about-us URL ends in a t= query, so only its prefix is fixed.
		assertTrue(shadowOf((WebView) about.findViewById(R.id.about_us_webView_web)).getLastLoadedUrl()
				.startsWith("http://upload.app.example/aboutus.html?t="));

		// logged in, with new messages: the red dot, the list, the invite text
		String phone = newPhone();
		register(phone, "pw", 0);
		login(phone, "pw");
		// One new message makes the red dot visible; tapping the row hides it as INVISIBLE, not
		// GONE.
		MoreSettingActivity s2 = open(1);
		View dot = s2.findViewById(R.id.more_setting_sys_msg_red_left_point);
		assertEquals(View.VISIBLE, dot.getVisibility());
		s2.findViewById(R.id.more_setting_sys_msg).performClick();
		assertEquals(View.INVISIBLE, dot.getVisibility());
		SysMsgActivity m2 = start(next(s2));
		ListView lv = (ListView) m2.findViewById(R.id.lv_notification);
		// The message list is filled by a request, so the test waits until it has rows.
		assertTrue(waitFor(() -> lv.getAdapter().getCount() > 0));
		s2.findViewById(R.id.more_setting_invide_friends).performClick();
		Intent sms = next(s2);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS body must contain the uid passed through Utils.numberEncrypt with 8, computed
		// here the same way.
		assertTrue(sms.getStringExtra("sms_body").contains(Utils.numberEncrypt(new SharePref(app()).getUid(), 8)));
		s2.findViewById(R.id.btn_head_left).performClick();
		assertTrue(s2.isFinishing());
	}
}
