/*
 * Opens with a rules dialog for a dice game that lets the player pick one of three game modes.
 * Each play button logs an analytics event, adds its mode's fragment into the frame layout and
 * dismisses the dialog, leaving the activity running with that fragment. Cancelling the dialog or
 * pressing its escape button ends the activity.
 */
package galsalia.tv.sntv.module.yaosaizi;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

public class YaoSaiZiGodActivity extends FragmentActivity{
	private Dialog dialg_guize;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yaosaizi_god_frame);
		initDialgGuize();
	}
	
	private void initDialgGuize(){
		dialg_guize=new Dialog(this, 1);
		dialg_guize.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
		dialg_guize.setCancelable(true);
		// Touching outside cannot close the dialog, but back still cancels it.
		dialg_guize.setCanceledOnTouchOutside(false);
		dialg_guize.setContentView(R.layout.dialog_ysz_god_guize);
		// Cancelling means no mode was chosen, so the whole activity closes.
		dialg_guize.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
	
		dialg_guize.findViewById(R.id.dialog_ysz_god_guize_esc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(YaoSaiZiGodActivity.this, "music_play");
				// Escape logs an event, then closes both the dialog and the activity.
				dialg_guize.dismiss();
				finish();
			}
		});
		dialg_guize.findViewById(R.id.dialog_ysz_god_guize_btn_play).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(YaoSaiZiGodActivity.this, "tvyyl_yszb_yszb_clz");

				FragmentManager fm= getSupportFragmentManager();
				FragmentTransaction ft=fm.beginTransaction();
				// The fragment is added, not replaced, into the frame; dismiss does not fire the
				// cancel listener, so the activity stays open.
				ft.add(R.id.yaosaizi_god_frame, new YaoSaiZiGodFragment());
				ft.commit();
				dialg_guize.dismiss();
			}
		});
		dialg_guize.findViewById(R.id.dialog_ysz_god_guize_btn_play1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(YaoSaiZiGodActivity.this, "tvyyl_yszb_yszb_yzs");

				FragmentManager fm= getSupportFragmentManager();
				FragmentTransaction ft=fm.beginTransaction();
				ft.add(R.id.yaosaizi_god_frame, new YaoSaiZiGodOneFragment());
				ft.commit();
				dialg_guize.dismiss();
			}
		});
		dialg_guize.findViewById(R.id.dialog_ysz_god_guize_btn_play3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(YaoSaiZiGodActivity.this, "tvyyl_yszb_yszb_syy");

				FragmentManager fm= getSupportFragmentManager();
				FragmentTransaction ft=fm.beginTransaction();
				ft.add(R.id.yaosaizi_god_frame, new YaoSaiZiGod3Fragment());
				ft.commit();
				dialg_guize.dismiss();
			}
		});
		// Shown straight from onCreate, so the rules appear before any game.
		dialg_guize.show();
	}
}
