/*
 * Registers a new account from a phone number, a locally generated four-digit code, a password and
 * optional profile fields. Requesting a code saves "phone-code-time" in SharePref and starts a
 * 60-second button countdown, while a worker thread sends the code through ServerAPI. Submitting
 * checks that saved record against the current input and only then starts a worker thread to
 * register. Both worker threads report back through mHandler by message number, and mHandler
 * updates toasts, dismisses the progress dialog and, on success, stores the returned ids and
 * profile values before finishing.
 */
package galsalia.tv.sntv.module.myaccount;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;
import com.tencent.mm.sdk.platformtools.Log;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import galsalia.tv.sntv.beans.UserRegister;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.SDLog;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.tools.Utils;

public class RegisterActivity extends Activity {

	private EditText etUserName, etUserPassword, etCode, etIcode, etRename;
	private Button btBack, btGetCode, btLoginHave, btSumbit;
	/**
	 * Filled in by the registration worker thread and read later by mHandler once message 21 or 31
	 * arrives.
	 */
	private UserRegister uReg;
	private TextView tvSex, tvAge, tvEdu;
	private RadioGroup rgSex, rgAge, rgEdu;
	private Dialog sexDialog, ageDialog, eduDialog;
	
	private String userAccount, userPassword, userCode, reNameStr = null, sexStr = null, ageStr = null, eduStr = null;
	// sex, age and edu hold the checked radio button id, -1 when nothing is chosen
	private int initialCoins, sex = -1, age = -1, edu = -1;
	private ServerAPI api;
	/**
	 * Matches exactly eleven digits starting with 13, 15 or 18, for example "13812345678" passes
	 * and "14812345678" or a ten-digit number fails.
	 */
	private String stexStr = "^(13|15|18)[0-9]{9}$";
	private String random, codeTime, mString, icode;
	
	/**
	 * Created on the UI thread by setTimer so that timer ticks can post view updates back to that
	 * thread.
	 */
	private Handler handler;
	private Timer timer;
	private int countDown;
	/**
	 * Message numbers sent to mHandler: 0 and 1 follow the code-send result, 21 and 31 the
	 * registration result, and these two report exceptions.
	 */
	private static final int INFO_GET_FALSE = 16;
	private static final int REGISTER_FALSE = 41;
	
	private SharePref sharePref;
	/**
	 * Holds the "uid" and "uuid" written after a successful registration.
	 */
	private SharedPreferences pref;
	private Toast toast;
	
	private LayoutInflater inflater;
	private View mLayout;
	private PopupWindow popWindow;
	private Dialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_frame_register);
		// Pan mode keeps the focused field visible above the soft keyboard without resizing the
		// layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		pref = getSharedPreferences("SNTV2", 0);
		setupView();
		addListener();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so the popup window is not left attached after the activity is gone.
		popWindow.dismiss();
		if (timer != null) {
			timer.cancel();
		}
		if (handler != null) {
			// Drops pending countdown posts so they cannot touch the button after destroy.
			handler.removeCallbacksAndMessages(null);
		}
	}

	private void setupView() {
		sharePref = new SharePref(this);
		
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		inflater = LayoutInflater.from(this);
		
		mLayout = inflater.inflate(R.layout.myinfo_frame_register_popwindow, null);
		popWindow = new PopupWindow(mLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Posted with a 100 ms delay so the activity window exists before the popup is attached to
		// it; frame.top is the status bar height, placing the popup's top edge just below it.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Rect frame = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				int statusBarHeight = frame.top;
				popWindow.showAtLocation((View) findViewById(R.id.ll_myinfo_login_register), Gravity.TOP, 0, statusBarHeight);
			}
		}, 100);
		// The back button lives in the popup's layout, not the activity layout, so it is looked up
		// on mLayout.
		btBack = (Button) mLayout.findViewById(R.id.myinfo_register_head_left_btn);
		
		btGetCode = (Button) findViewById(R.id.bt_myinfo_register_auth_code);
		btGetCode.setVisibility(View.GONE);
		etCode = (EditText) findViewById(R.id.et_myinfo_register_auth_code);
		
		btLoginHave = (Button) findViewById(R.id.bt_myinfo_logined_have);
		btLoginHave.setVisibility(View.GONE);
		
		etUserName = (EditText) findViewById(R.id.et_myinfo_register_account);
		etUserPassword = (EditText) findViewById(R.id.et_myinfo_register_password);
		etIcode = (EditText) findViewById(R.id.et_myinfo_register_invite_code);
		btSumbit = (Button) findViewById(R.id.bt_myinfo_register);
		
		etRename = (EditText) findViewById(R.id.et_myinfo_register_account_rename);
		tvSex = (TextView) findViewById(R.id.et_myinfo_register_account_sex);
		tvAge = (TextView) findViewById(R.id.et_myinfo_register_info_age);
		tvEdu = (TextView) findViewById(R.id.et_myinfo_register_info_education);
		
		api = new ServerAPI(this);
	}
	
	private void showDialog(){
		// Built once and reused, so each submit shows the same dialog that mHandler later
		// dismisses.
		if(mDialog == null){
			mDialog = new Dialog(this, 1);
			mDialog.setContentView(R.layout.myinfo_login_dialog);
			mDialog.getWindow().setBackgroundDrawableResource(R.color.news_dialog_bg_color);
		}
		mDialog.show();
	}
	
	private void sexDialog(){
		sexDialog = new Dialog(this, R.style.MyDialog);
		sexDialog.setContentView(R.layout.sex_dialog_register_info);
		sexDialog.setTitle("请选择性别");
		sexDialog.getWindow();
		rgSex = (RadioGroup) sexDialog.findViewById(R.id.rg_sex_dialog);
		// Restoring the check before the listener is set means it does not fire the listener and
		// close the dialog at once.
		if(sex != -1){
			rgSex.check(sex);
		}
		rgSex.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_sex_male:
					sexDialog.dismiss();
					sexStr = "男";
					tvSex.setText(sexStr);
					sex = R.id.rb_sex_male;
					break;
				case R.id.rb_sex_female:
					sexDialog.dismiss();
					sexStr = "女";
					tvSex.setText(sexStr);
					sex = R.id.rb_sex_female;
					break;

				default:
					break;
				}
			}
		});
		sexDialog.show();
	}
	
	/**
	 * Each call builds a new dialog; a chosen button closes it, stores the label in ageStr and the
	 * id in age, and the label is copied to tvAge after the switch.
	 */
	private void ageDialog(){
		ageDialog = new Dialog(this, R.style.MyDialog);
		ageDialog.setContentView(R.layout.age_dialog_register_info);
		ageDialog.setTitle("请选择年龄");
		ageDialog.getWindow();
		rgAge = (RadioGroup) ageDialog.findViewById(R.id.rg_age_dialog);
		if(age != -1){
			rgAge.check(age);
		}
		rgAge.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_age_a:
					ageDialog.dismiss();
					ageStr = "20岁以下";
					age = R.id.rb_age_a;
					break;
				case R.id.rb_age_b:
					ageDialog.dismiss();
					ageStr = "20-35岁";
					age = R.id.rb_age_b;
					break;
				case R.id.rb_age_c:
					ageDialog.dismiss();
					ageStr = "35-50岁";
					age = R.id.rb_age_c;
					break;
				case R.id.rb_age_d:
					ageDialog.dismiss();
					ageStr = "50岁以上";
					age = R.id.rb_age_d;
					break;

				default:
					break;
				}
				tvAge.setText(ageStr);
			}
		});
		ageDialog.show();
	}
	
	/**
	 * Works like ageDialog, with five education choices feeding eduStr, edu and tvEdu.
	 */
	private void eduDialog(){
		eduDialog = new Dialog(this, R.style.MyDialog);
		eduDialog.setContentView(R.layout.edu_dialog_register_info);
		eduDialog.getWindow();
		rgEdu = (RadioGroup) eduDialog.findViewById(R.id.rg_edu_dialog);
		if(edu != -1){
			rgEdu.check(edu);
		}
		rgEdu.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_edu_z:
					eduDialog.dismiss();
					eduStr = "高中以下";
					edu = R.id.rb_edu_z;
					break;
				case R.id.rb_edu_a:
					eduDialog.dismiss();
					eduStr = "高中";
					edu = R.id.rb_edu_a;
					break;
				case R.id.rb_edu_b:
					eduDialog.dismiss();
					eduStr = "大专";
					edu = R.id.rb_edu_b;
					break;
				case R.id.rb_edu_c:
					eduDialog.dismiss();
					eduStr = "本科";
					edu = R.id.rb_edu_c;
					break;
				case R.id.rb_edu_d:
					eduDialog.dismiss();
					eduStr = "硕士及以上";
					edu = R.id.rb_edu_d;
					break;

				default:
					break;
				}
				tvEdu.setText(eduStr);
			}
		});
		eduDialog.show();
	}
	
	private void addListener(){
		tvEdu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				eduDialog();
			}
		});
		tvAge.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ageDialog();
			}
		});
		tvSex.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sexDialog();
			}
		});
		
		btBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});
		
		// Validation on focus loss only shows a hint; it does not block typing or submission.
		etUserName.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					if(!etUserName.getText().toString().matches(stexStr)){
						toast.setText("请输入正确的手机号码");
						toast.show();
					}
				}
			}
		});
		
		// The code button starts hidden and appears once the code field is touched, either by
		// click or by gaining focus.
		etCode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btGetCode.setVisibility(View.VISIBLE);
			}
		});
		
		etCode.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					btGetCode.setVisibility(View.VISIBLE);
				}
			}
		});
		
		btGetCode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				userAccount = etUserName.getText().toString().trim();
				// The number is checked again here because the focus check only warns.
				if(userAccount.matches(stexStr)){
					// The background is removed during the countdown and restored by setTimer when
					// it reaches zero.
					btGetCode.setBackgroundDrawable(null);
					random = getRandom();
					setTimer();
					// The record is saved before the network call, so a submit made while the
					// request is still running can already check against it.
					sharePref.saveCodeTime(appendCodeAndTime(random, userAccount));
					new Thread(){
						public void run() {
							try {
								mString = api.sentCode(userAccount, random);
								// A result other than "1" or "0" posts no message.
								if(api.parseCode(mString).equals("1")){
									mHandler.sendEmptyMessage(1);
								}
								if(api.parseCode(mString).equals("0")){
									mHandler.sendEmptyMessage(0);
								}
							} catch (IOException e) {
								mHandler.sendEmptyMessage(INFO_GET_FALSE);
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(INFO_GET_FALSE);
							}
						};
					}.start();
				}else{
					Toast.makeText(RegisterActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		btLoginHave.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});
		
		btSumbit.setOnClickListener(new OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				userCode = etCode.getText().toString().trim();
				userAccount = etUserName.getText().toString().trim();
				userPassword = etUserPassword.getText().toString();
				initialCoins = sharePref.getInitialCoins();
				icode = etIcode.getText().toString().trim();
				reNameStr = etRename.getText().toString();
				
				String ctStr = sharePref.getCodeTime();
				// An empty record means no code has been requested yet, and the click then does
				// nothing.
				if(ctStr.length() > 0){
					// The record splits into phone, code and save time; for "13812345678-0427-T",
					// cTime[0] is the phone, cTime[1] is "0427" and cTime[2] is T.
					String[] cTime = ctStr.split("-");
					SDLog.i("info", "存储格式:" + cTime[0] + "..." + cTime[1] + "..." + cTime[2]);
					long curTime = System.currentTimeMillis();
					long setTime = Long.parseLong(cTime[2]);
					
					// Example: saved at T and submitted at T+120000 gives 180000, which passes; at
					// T+310000 it gives -10000 and the code counts as expired.
					long mistiming = 300000 - (curTime - setTime); //验证码有限时间为五分钟
					
					// Checks run in order: same phone as the code request, then not expired, then
					// the code matches; each failure shows its own toast.
					if(cTime[0].equals(userAccount)){
						if(mistiming > 0){
							if(userCode.equals(cTime[1])){
								// The code, the invite code (only when not empty) and the coin
								// count are each passed through Utils.numberEncryptOffen before
								// being sent.
								userCode = Utils.numberEncryptOffen(userCode);
								if(icode != null && icode.length() > 0){
									icode = Utils.numberEncryptOffen(icode);
								}
								// The progress dialog is shown before the thread starts, because
								// messages 21, 31 and 41 all dismiss it.
								showDialog();
								new Thread(){
									public void run() {
										String doRegStr;
										try {
											doRegStr = api.doRegister(userAccount, userPassword, Utils.numberEncryptOffen(initialCoins + ""), userCode, icode, reNameStr, sexStr, ageStr, eduStr);
											Log.i("info", "ageStr..." + ageStr);
											uReg = api.parseRegister(doRegStr);
											if(uReg.getResult().equals("1")){
												mHandler.sendEmptyMessage(21);
											}
											if(uReg.getResult().equals("0")){
												mHandler.sendEmptyMessage(31);
											}
										} catch (ClientProtocolException e) {
											mHandler.sendEmptyMessage(REGISTER_FALSE);
											e.printStackTrace();
										} catch (JSONException e) {
											mHandler.sendEmptyMessage(REGISTER_FALSE);
											e.printStackTrace();
										} catch (IOException e) {
											mHandler.sendEmptyMessage(REGISTER_FALSE);
											e.printStackTrace();
										}
									};
								}.start();
							}else{
								Toast.makeText(RegisterActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
							}
						}else{
							toast.setText("验证码已过期");
							toast.show();
						}
					}else{
						toast.setText("获取验证码手机号已更改");
						toast.show();
					}
				}
			}
		});
	}
	
	public void loginAfterRegister(){
		
	}
	
	// four-digit verification code, zero-padded
	private String getRandom(){
		// Example: 7 becomes "0007", 42 becomes "0042", 305 becomes "0305" and 9999 stays "9999".
		int r = new SecureRandom().nextInt(10000);
		String dom;
		if(r < 10){
			dom = "000" + r;
		}else if(r < 100 && r >= 10){
			dom = "00" + r;
		}else if(r < 1000 && r >= 100){
			dom = "0" + r;
		}else{
			dom = r + "";
		}
		return dom;
	}
	
	/**
	 * The first tick runs after one second and then one per second, so the button stays
	 * unclickable for about 60 seconds.
	 */
	private void setTimer(){
		handler = new Handler();
		timer = new Timer();
		countDown = 60;
		btGetCode.setClickable(false);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {

				// Decremented on the Timer thread; the view work is posted to handler because
				// views may only be changed on the UI thread.
				countDown--;
				handler.post(new Runnable() { 
					@Override 
					public void run() {
						// At zero the timer stops and the button is re-enabled with its original
						// background, allowing a new code request.
						if(countDown == 0){
							timer.cancel();
							btGetCode.setClickable(true);
							btGetCode.setText("");
							btGetCode.setBackgroundResource(R.drawable.myinfo_forget_password_sumbit_getcode);
							btGetCode.setTextColor(Color.BLACK);
							random = "expired";
						}else{
							btGetCode.setText(countDown + "秒后可再次点击获取");
							btGetCode.setTextColor(0xff807d7d);
						}
					}
				});
		
			} 
		}; 
		timer.schedule(task, 1000, 1000); 
	}
	
	//拼接用户输入的电话号码、验证码和获取验证码时的系统时间
		private String appendCodeAndTime(String random, String phoneNum){
			long time = System.currentTimeMillis();
			codeTime = phoneNum.trim() + "-" + random.trim() + "-" + time;
			return codeTime;
		}
	
	/**
	 * Created on the UI thread, so each message from the worker threads is handled where toasts
	 * and views may be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				toast.setText("发送失败,请稍候重新获取");
				toast.show();
				break;
			case 1:
				toast.setText("发送成功,请稍候");
				toast.show();
				break;
			case 16:
				toast.setText("获取验证码失败,请稍后再试");
				toast.show();
				break;
			// uid and uuid go to the "SNTV2" preferences, and the account and password go to
			// SharePref; name, sex, age, education and award are saved only when present.
			case 21:
				mDialog.dismiss();
				pref.edit().putString("uid", uReg.getUid()).commit();
				pref.edit().putString("uuid", uReg.getUuid()).commit();
				sharePref.saveInitialName(userAccount);
				sharePref.saveInitialPassword(userPassword);
				if(reNameStr != null && reNameStr.length() > 0){
					sharePref.saveUserName(reNameStr);
				}
				if(sexStr != null && sexStr.length() > 0){
					sharePref.saveUserSex(sexStr);
				}
				if(ageStr != null && ageStr.length() > 0){
					sharePref.saveUserAge(ageStr);
				}
				if(eduStr != null && eduStr.length() > 0){
					sharePref.saveUserEdu(eduStr);
				}
				if((uReg.getAward().trim() != null) && (uReg.getAward().trim().length() > 0)){
					sharePref.saveRegInfo(uReg.getAward());
				}
				
				toast.setText("注册成功");
				toast.show();
				RegisterActivity.this.finish();
				break;
			case 31:
				mDialog.dismiss();
				// For a rejected registration the server's own message from uReg is shown.
				toast.setText(uReg.getMsg());
				toast.show();
				break;
			case REGISTER_FALSE:
				mDialog.dismiss();
				toast.setText("注册失败,请稍后再试");
				toast.show();
				break;

			default:
				break;
			}
		}
	};

    @Override
	protected void onResume() {
    	super.onResume();
    	// The Umeng analytics session call is paired with MobclickAgent.onPause in onPause.
    	MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
	}
}
