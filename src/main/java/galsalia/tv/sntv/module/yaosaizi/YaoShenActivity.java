/*
 * Entry screen for two features, a game mode and a ranking list, each needing a logged-in user.
 * Clicks are routed by view ID: without login a login dialog appears, the game mode also needs at
 * least two coins or a notice dialog shows, and otherwise the matching activity starts.
 */
package galsalia.tv.sntv.module.yaosaizi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.view.HeadView;
import galsalia.tv.sntv.view.LoginDialog;

public class YaoShenActivity extends Activity {
	
	private HeadView hv;
	private LoginDialog login_dialog;
	private View v_god;
	private View v_sort;
	private Dialog dialog_1btn;
	private Button btn_d_ent;
	private TextView tv_d_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yaoshen);
		init();
		headView();
		godDialog();
	}
	
	private void init(){
		hv=new HeadView((ViewGroup) findViewById(R.id.yaoshen_head));
		v_god=findViewById(R.id.yaoshen_god);
		v_sort=findViewById(R.id.yaoshen_paiming);
		login_dialog=new LoginDialog(this);
	}
	
	private void headView(){
		hv.setTitle("摇神争霸");
		hv.setLeftButtonListener(new HeadView.OnEvent() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The header has no right-hand action on this screen.
		hv.setRightButtonVisibility(View.INVISIBLE);
	}
	
	private void godDialog(){
		// Built once at startup and shown only from onClick when coins are short; its single
		// button just closes it.
		dialog_1btn=new Dialog(this, 1);
		dialog_1btn.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
		dialog_1btn.setContentView(R.layout.dialog_tishi1);
		dialog_1btn.setCanceledOnTouchOutside(true);
		dialog_1btn.setCancelable(true);
		tv_d_text=(TextView)dialog_1btn.findViewById(R.id.dialog_tishi1_text);
		btn_d_ent=(Button)dialog_1btn.findViewById(R.id.dialog_tishi1_btn);
		tv_d_text.setText(getResources().getString(R.string.ysz_god_need_gold));
		btn_d_ent.setText("晓得了");
		btn_d_ent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog_1btn.dismiss();
			}
		});
	}
	
	public void onClick(View v){
		Intent i=null;
		// Login state and coin count are read fresh on every click.
		SharePref share=new SharePref(this);
		switch (v.getId()) {
		case R.id.yaoshen_god:
			if(!share.getLogin()){
			  login_dialog.showDialog(getResources().getString(R.string.ysz_god_register));
				return;
			}
			// Fewer than two coins blocks entry; a balance of 1 shows the notice, while 2 starts
			// the game activity.
			if(share.getInitialCoins()<2){
				dialog_1btn.show();
				return;
			}
			i=new Intent(this, YaoSaiZiGodActivity.class);
			break;
		case R.id.yaoshen_paiming:
			if(!share.getLogin()){
				login_dialog.showDialog(getResources().getString(R.string.ysz_god_register));
				return;
			}
			i=new Intent(this, YSZGodSortActivity.class);
			break;

		}
		// Stays null for any other view ID, so nothing starts.
		if(i!=null){
			startActivity(i);
		}
	}
}
