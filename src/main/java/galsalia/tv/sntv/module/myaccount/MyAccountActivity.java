/*
 * Hosts one fragment in common_content_frame, chosen from the SharePref login flag. When logged in
 * it shows LoginActivity with the exit button and the title 账户信息; otherwise it shows
 * MyaccountFragment with the title 用户登录. The exit button clears the stored account values and two
 * ShareData values, then swaps in MyaccountFragment. mFragment tracks the current fragment, so
 * activity results can be forwarded to it.
 */
package galsalia.tv.sntv.module.myaccount;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

import galsalia.tv.sntv.tools.ShareData;
import galsalia.tv.sntv.tools.SharePref;

/**
 * 加载myaccount界面
 * 
 */
@SuppressLint("Recycle")
public class MyAccountActivity extends FragmentActivity {

	/* 退出登录按钮 */
	private Button exitRightBt;
	/* 返回按钮 */
	private ImageButton backLeftBt;
	/* 界面title */
	private TextView tvTitle;
	/**
	 * The fragment currently in common_content_frame; it is replaced on logout and receives
	 * forwarded activity results.
	 */
	private Fragment mFragment;
	private SharePref sharePref;

	/**
	 * Returns the exit button despite its name; it is null until setupView has run from onCreate.
	 */
	public Button getBackRightBt() {
		return this.exitRightBt;
	}

	public TextView getTitleCenter() {
		return this.tvTitle;
	}
	
	/**
	 * initail view
	 */
	private void setupView() {
		// 因为共用centerframe布局，所以设置前来判断是显示哪个布局
		View v = findViewById(R.id.main_page_account_frame_il);
		// The shared layout holds several headers, and this one must be made visible for this
		// screen.
		v.setVisibility(View.VISIBLE);
		exitRightBt = (Button) findViewById(R.id.center_view_head_right_btn_myaccount_top);
		backLeftBt = (ImageButton) findViewById(R.id.center_view_head_left_btn_myaccount_top);
		tvTitle = (TextView) findViewById(R.id.center_view_head_title_myaccount_top);
		tvTitle.setFocusable(false);
		sharePref = new SharePref(MyAccountActivity.this);
		/* 判断用户是否在登录状态下 true - 用户已经登录 false - 用户未登录 */
		if (sharePref.getLogin()) {
			/* 展示登录后的 */
			mFragment = getSupportFragmentManager().findFragmentById(R.id.common_content_frame);
			if (mFragment == null) {
				mFragment = new LoginActivity();
				mFragment.setArguments(getIntent().getExtras());
				getSupportFragmentManager().beginTransaction()
						.add(R.id.common_content_frame, mFragment).commit();
			}
			exitRightBt.setVisibility(View.VISIBLE);
			exitRightBt.setBackgroundResource(R.drawable.myinfo_account_exit);
			exitRightBt.setText("");
			tvTitle.setText("账户信息");
			exitRightBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Resets the stored account values to false, 0 or empty, so getLogin reports a
					// logged-out user on the next visit.
					sharePref.saveLogin(false);
					sharePref.saveInitialCoins(0);
					sharePref.saveUid("");
					sharePref.saveAccount("");
					sharePref.saveUuid("");
					sharePref.saveKey("");
					sharePref.saveSinaweibo("");
					sharePref.saveQQweibo("");
					sharePref.saveUserName("");
					sharePref.saveUserSex("");
					sharePref.saveUserAge("");
					sharePref.saveUserEdu("");
					sharePref.saveRandomHeadPic_str("");
					// Removes the logged-in fragment before adding MyaccountFragment, so the frame
					// holds only one of them.
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.detach(mFragment);
					ft.remove(mFragment);
					ft.commit();
					// 注销用户时候，清空300的的信息
					ShareData sd = new ShareData(MyAccountActivity.this);
					sd.save300(false); 
				    sd.saveUterm("");
					mFragment = new MyaccountFragment();
					mFragment.setArguments(getIntent().getExtras());
					getSupportFragmentManager().beginTransaction()
							.add(R.id.common_content_frame, mFragment).commit();
					// Hidden because the user is now logged out; the title text is left as it was.
					exitRightBt.setVisibility(View.INVISIBLE);
				}
			});

			backLeftBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyAccountActivity.this.finish();
				}
			});
		} else {
			/* 展示登录前的 */
			mFragment = getSupportFragmentManager().findFragmentById(R.id.common_content_frame);
			if (mFragment == null) {
				mFragment = new MyaccountFragment();
				mFragment.setArguments(getIntent().getExtras());
				getSupportFragmentManager().beginTransaction()
						.add(R.id.common_content_frame, mFragment).commit();
			}
			exitRightBt.setVisibility(View.INVISIBLE);
			tvTitle.setText("用户登录");
			backLeftBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyAccountActivity.this.finish();
				}
			});
		}
	}

	/**
	 * add listener
	 */
	private void addListener() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_content_frame);
		setupView();
		addListener();
	}

	@Override
	protected void onDestroy() {
		getSupportFragmentManager().beginTransaction().remove(mFragment);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// mFragment is set in both branches of setupView, so results reach whichever fragment is
		// current, including the one added on logout.
		if (mFragment != null) {
			mFragment.onActivityResult(arg0, arg1, arg2);
		}
	}
}
