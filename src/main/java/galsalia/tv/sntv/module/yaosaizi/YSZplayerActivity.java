/*
 * Serves as the dice game's entry menu, with a demo, 2, 4 and 6 player modes and a god mode, all
 * routed through one click handler. For player modes, a guest whose initial coin count is large is
 * asked to register before playing. God mode needs login and at least 2 coins. Player modes start
 * YaoSaiZiActivity with a "player_count" extra. Each recognised click logs a MobclickAgent event,
 * and onPause/onResume report the activity's lifecycle to the same analytics.
 */
package galsalia.tv.sntv.module.yaosaizi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import galsalia.tv.sntv.tools.ShareData;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.view.HeadView;
import galsalia.tv.sntv.view.LoginDialog;
import galsalia.tv.sntv.view.RegisterDialog;

/**
 * 摇色子人数选择Activity<br/>
 * 选择想选的新手，或上帝<br/>
 * 
 */

public class YSZplayerActivity extends Activity implements View.OnClickListener {

	private HeadView hv;

	private View v_demo;
	private View v_2player;
	private View v_4player;
	private View v_6player;

	private ImageView iv_text;
	
	private Dialog dialog_1btn;			// 金币不足提示的dialog
	private TextView tv_d_text;			// 提示内容
	private Button btn_d_ent;			// 提示的确认按钮
	
	
	/*
	 * 注册dialog
	 */
	private RegisterDialog register_dialog;
	
	/*
	 * 未注册提示dialog
	 */
	private LoginDialog login_dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ysz_layout1);
		init();
		godDialog();
		headView();
	}

	private void init() {
		v_demo = findViewById(R.id.ysz_layout_demo);
		v_2player = findViewById(R.id.ysz_layout_2people);
		v_4player = findViewById(R.id.ysz_layout_4people);
		v_6player = findViewById(R.id.ysz_layout_6people);

		/*
		 * 设置图片比例
		 */
		iv_text = (ImageView) findViewById(R.id.ysz_layout_text);

		Drawable d = getResources().getDrawable(R.drawable.ysz_yjb_text);

		// The height keeps the drawable's aspect ratio at full screen width. For example, a 1080
		// px wide screen and a 540x100 drawable give 1080/540*100 = 200 px.
		int height = (int) (((float) getResources().getDisplayMetrics().widthPixels / (float) d
				.getIntrinsicWidth()) * d.getIntrinsicHeight());

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
		iv_text.setLayoutParams(lp);
		/**************************************************************************************/

		v_2player.setOnClickListener(this);
		v_4player.setOnClickListener(this);
		v_6player.setOnClickListener(this);
		v_demo.setOnClickListener(this);
		// The god entry's view is not kept in a field; its clicks come to the same onClick through
		// its id.
		findViewById(R.id.ysz_layout_god).setOnClickListener(this);

		register_dialog = new RegisterDialog(this);
		login_dialog = new LoginDialog(this);
		
	}
	
	/**
	 *  上帝模式金币不足提示框
	 */
	private void godDialog(){
		dialog_1btn = new Dialog(this, 1);
		dialog_1btn.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
		dialog_1btn.setContentView(R.layout.dialog_tishi1);
		dialog_1btn.setCanceledOnTouchOutside(true);
		dialog_1btn.setCancelable(true);
		tv_d_text = (TextView)dialog_1btn.findViewById(R.id.dialog_tishi1_text);
		btn_d_ent = (Button)dialog_1btn.findViewById(R.id.dialog_tishi1_btn);
		
		// The notice text is set once here and reused every time dialog_1btn.show() is called from
		// onClick.
		tv_d_text.setText(getResources().getString(R.string.ysz_god_need_gold));
		btn_d_ent.setText("晓得了");
		btn_d_ent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog_1btn.dismiss();
				
			}
		});
	}

	private void headView() {
		hv = new HeadView((ViewGroup) findViewById(R.id.ysz_layout_head));
		hv.setTitle("赢金币");
		hv.setLeftButtonListener(new HeadView.OnEvent() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
/**************************************************************************************************************************
 * 设置点击事件
 *******************************************************************************************************************************/

	@Override
	public void onClick(View v) {
		
		/*
		 * 判断是否登陆
		 */
		SharePref share = new SharePref(this);
		// The registration prompts apply only to the three player modes; demo and god clicks skip
		// this block.
		if(v.getId() == R.id.ysz_layout_2people
				|| v.getId() == R.id.ysz_layout_4people 
				|| v.getId() == R.id.ysz_layout_6people){
			// Logged-in users go straight through to the game.
			if(!share.getLogin()){
				int coin = share.getInitialCoins();
				ShareData sd = new ShareData(this);
				// A guest with more than 5000 coins is blocked on every click and shown the
				// register dialog, without launching the game.
				if (coin > 5000) {
					register_dialog.showDialog(getResources().getString(
							R.string.coin_5000_tishi));
					return;
				} else if (coin > 300 && sd.get300() == false) {
					register_dialog.showDialog(getResources().getString(
							R.string.coin_100_tishi));
					sd.save300(true);
					return;
				}
			}
		}
		// This is the default target for the player modes; the god and demo branches replace it.
		Intent i = new Intent(this, YaoSaiZiActivity.class);
		switch (v.getId()) {
		
		/*
		 * 上帝
		 */
		case R.id.ysz_layout_god:
			MobclickAgent.onEvent(this, "tvyyl_yszb_yszb");
			// God mode checks login on its own, since the gate above does not cover it.
			if(share.getLogin()){
				int coin = share.getInitialCoins();
				// Fewer than 2 coins shows the not-enough-gold notice instead of starting.
				if(coin < 2){
					dialog_1btn.show();
					return;
				}
				i = new Intent(this, YaoSaiZiGodActivity.class );
			}else{
				login_dialog.showDialog(getResources().getString(R.string.ysz_god_register));
				return;
			}
			break;
			
		/*
		 * 2人模式
		 */
		case R.id.ysz_layout_2people:
			MobclickAgent.onEvent(this, "tvyyl_yszb_srs");
			i.putExtra("player_count", 2);
			break;
			
		/*
		 * 4人模式
		 */
		case R.id.ysz_layout_4people:
			MobclickAgent.onEvent(this, "tvyyl_yszb_srs_2");
			i.putExtra("player_count", 4);
			break;
			
		/*
		 * 六人模式
		 */
		case R.id.ysz_layout_6people:
			MobclickAgent.onEvent(this, "tvyyl_yszb_lrs_3");
			i.putExtra("player_count", 6);
			break;
			
		/*
		 * 游戏说明
		 */
		case R.id.ysz_layout_demo:
			MobclickAgent.onEvent(this, "tvyyl_yszb_dr_4");
			i = new Intent(this, YaoSaiZiDemo.class);
			break;
			
		// Any other id launches YaoSaiZiActivity with no "player_count" extra.
		default:
			break;
		}
		startActivity(i);
	}
	
	/********************************************************************************************************************************
	 * 调用的方法  Over
	 ********************************************************************************************************************************/
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// The pause and resume calls are paired so the analytics library can time each visit to
		// this screen.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
