/*
 * Registration version of the same prompt, using the same layout. "Register later" only closes the
 * dialog. "Register now" starts RegisterActivity from the stored context and then closes the
 * dialog.
 */
package galsalia.tv.sntv.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

import galsalia.tv.sntv.module.myaccount.RegisterActivity;

public class RegisterDialog  implements OnClickListener{

	private Context context;
	private Dialog dialog;
	private TextView tv_text;
	public RegisterDialog(Context context) {
		this.context = context;
		dialog = new Dialog(context, 1);
		Window mWindow = dialog.getWindow();
		mWindow.setBackgroundDrawableResource(R.color.dialog_bg_color);
		// -1 is MATCH_PARENT both ways, so the dialog covers the whole window.
		mWindow.setLayout(-1, -1);
		mWindow.setGravity(Gravity.CENTER);
		dialog.setContentView(R.layout.dialog_tishi);
		tv_text = (TextView) dialog.findViewById(R.id.dialog_tishi_text);
		Button btn_login = (Button) dialog.findViewById(R.id.dialog_tishi_btn);
		// The "register later" label goes on dialog_tishi_btn and "register now" on
		// dialog_tishi_btn1. These are the ids that onClick switches on.
		btn_login.setText("稍后注册");
		Button btn_esc = (Button) dialog.findViewById(R.id.dialog_tishi_btn1);
		btn_esc.setText("立即注册");
		btn_login.setOnClickListener(this);
		btn_esc.setOnClickListener(this);
	}
	
	/**
	 * Buttons and layout stay as the constructor built them. Only the message is replaced before
	 * showing.
	 */
	public void showDialog(String text){
		tv_text.setText(text);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_tishi_btn:
			dialog.dismiss();
			break;
		case R.id.dialog_tishi_btn1:
			Intent i = new Intent(context, RegisterActivity.class);
			context.startActivity(i);
			dialog.dismiss();
			break;
		default:
			break;
		}
		
	}

}
