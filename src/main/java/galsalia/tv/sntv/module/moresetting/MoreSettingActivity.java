/*
 * Shows the settings menu and routes each of its four entries to another screen, logging an
 * analytics event for each tap. onCreate inflates the layout, then init wires the views, the
 * unread dot and the click handlers, then headview sets up the title bar. init must run first
 * because headview uses the HeadView that init creates. The unread dot is made visible only in
 * init, from a count passed in by the launching intent; opening system messages, or resuming while
 * logged out, hides it.
 */
package galsalia.tv.sntv.module.moresetting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import galsalia.tv.sntv.framework.BasicActivity;
import galsalia.tv.sntv.module.aboutus.AboutUsActivity;
import galsalia.tv.sntv.module.myaccount.MyAccountActivity;
import galsalia.tv.sntv.module.sysmsg.SysMsgActivity;
import galsalia.tv.sntv.tools.SDLog;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.tools.Utils;
import galsalia.tv.sntv.view.HeadView;

public class MoreSettingActivity extends BasicActivity implements
		View.OnClickListener {

	private HeadView hv;
	private View v_sys_msg;
	private View v_my_update;
	private View v_about_us;
	private View v_invide_friends;
	private ImageView ivLeftRedPoint;// 系统消息有未读时，显示此红点图片

	private int msgNewCout;
	private SharePref pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.more_setting);
		init();
		headview();
	}

	private void init() {
		hv = new HeadView((ViewGroup) findViewById(R.id.more_setting_hv));
		v_sys_msg = findViewById(R.id.more_setting_sys_msg);
		v_about_us = findViewById(R.id.more_setting_about_us);
		v_my_update = findViewById(R.id.more_setting_update_myinfo);
		v_invide_friends = findViewById(R.id.more_setting_invide_friends);

		ivLeftRedPoint = (ImageView) findViewById(R.id.more_setting_sys_msg_red_left_point);

		// A missing extra counts as zero. A count of 3 shows the dot, while 0 or no extra leaves
		// it invisible, and INVISIBLE keeps its layout space.
		msgNewCout = getIntent().getIntExtra("msgNewCout", 0);
		pref = new SharePref(this);

		SDLog.i("info", "msgNewCout" + msgNewCout);
		if (msgNewCout > 0) {
			ivLeftRedPoint.setVisibility(View.VISIBLE);
		} else {
			ivLeftRedPoint.setVisibility(View.INVISIBLE);
		}

		v_sys_msg.setOnClickListener(this);
		v_about_us.setOnClickListener(this);
		v_my_update.setOnClickListener(this);
		v_invide_friends.setOnClickListener(this);
	}

	private void headview() {
		hv.setTitle("更多选项");
		hv.setRightButtonVisibility(View.INVISIBLE);
		// The left button only closes this screen.
		hv.setLeftButtonListener(new HeadView.OnEvent() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {

		Intent i;
		switch (v.getId()) {
		case R.id.more_setting_update_myinfo:
			MobclickAgent.onEvent(this, "tvyyl_zcdj_xgzc");
			i = new Intent(this, MyAccountActivity.class);
			startActivity(i);
			break;

		case R.id.more_setting_invide_friends:
			MobclickAgent.onEvent(this, "tvyyl_zcdj_yqhy");
			
			// A logged-in user gets an SMS composer with no recipient filled in. Its body carries
			// an invite code built from the uid by Utils.numberEncrypt. Anyone else is sent to the
			// account screen.
			if(pref.getLogin()){
				
				String strNum = Utils.numberEncrypt(pref.getUid(), 8);
				
				Uri uri = Uri.parse("smsto:");
				Intent it = new Intent(Intent.ACTION_SENDTO , uri);
				it.putExtra("sms_body", "亲爱的，我正在玩郎县广播电视台推出的一款火爆应用TV摇摇乐，可以摇金币换奖品，还有摇神争霸等刺激活动和游戏，推荐你也装一个，注册就送金币哦。给你一个邀请码"+ strNum +"，注册时输入咱俩都能获得100金币！下载：http://t.cn/8kTorJE");
				startActivity(it);
			}else{
				i = new Intent(this, MyAccountActivity.class);
				startActivity(i);
			}
			
			break;
		case R.id.more_setting_sys_msg:
			MobclickAgent.onEvent(this, "tvyyl_zcdj_xtxx");
			i = new Intent(this, SysMsgActivity.class);
			// 已读变色（消除未读状态）
			ivLeftRedPoint.setVisibility(View.INVISIBLE);
			// The dot is already hidden when the new screen opens, and onResume never shows it
			// again, so it stays off when the user returns.
			startActivity(i);
			break;
		case R.id.more_setting_about_us:
			MobclickAgent.onEvent(this, "tvyyl_zcdj_gywm");
			i = new Intent(this, AboutUsActivity.class);
			startActivity(i);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This only hides the dot. A logged-out user never sees unread state, and a logged-in user
		// keeps whatever init or the system-message tap left.
		if (!pref.getLogin()) {
			ivLeftRedPoint.setVisibility(View.INVISIBLE);
		}
		// Paired with the onPause call below so the analytics library records each visit to this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
