/*
 * Lets a user reset a forgotten password by phone number in two steps. Tapping the get-code
 * button, which appears once the code field is clicked or focused, checks the phone against
 * stexStr and makes a four-digit code. It then saves "phone-code-millis" through SharePref and has
 * ServerAPI send the code on a worker thread, while a 60-second countdown blocks the button. On
 * submit, that saved string is read back, and doFoundBackPassword is called only when the phone
 * matches, fewer than MAX_MISTIMING milliseconds have passed and the typed code matches. Worker
 * threads report only through mHandler, which updates the dialog, toasts and stored ids on the UI
 * thread.
 */
package galsalia.tv.sntv.module.myaccount;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import galsalia.tv.sntv.beans.UserLogin;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.SDLog;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.tools.Utils;

/**
 * 忘记密码
 * 
 */
public class ForgetPassword extends Activity {

	// 验证码
	private String random;

	private Dialog mDialog;
	private EditText etCode;
	private EditText etUserName;
	private EditText etUserPassword;
	private Button btSumbit;// 提交修改
	private Button btGetCode;
	private Button btBack;
	private View mLayout;
	private Toast toast;
	private UserLogin uLogin;
	/**
	 * Last string built by appendCodeAndTime; the submit check reads the SharePref copy instead of
	 * this field.
	 */
	private String codeTime;
	private String mString;
	private TextView tvForgetTitle;
	private LayoutInflater inflater;
	private PopupWindow popWindow;
	private ServerAPI api;
	private SharePref sharePref;
	private String userPassword, userAccount, userCode;
	private SharedPreferences pref;
	/**
	 * Accepts 11-digit numbers: one of the prefixes 13, 15 or 18 followed by nine digits; anything
	 * else, including an empty field, gets the wrong-number toast.
	 */
	private String stexStr = "^(13|15|18)[0-9]{9}$";
	/**
	 * Equals 17, so it stays distinct from the other what values 0, 1, 21, 31 and 41 that mHandler
	 * switches on; a shared value would route a result to the wrong branch.
	 */
	private static final int INFO_GET_FALSE_FORGET = 0X00011;
	/**
	 * Seconds left before the get-code button is re-enabled; decremented on the Timer thread and
	 * read on the UI thread.
	 */
	private int countDown;
	private Handler handler;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_forget_password);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The success branch of mHandler writes uid and uuid into these preferences.
		pref = getSharedPreferences("SNTV2", MODE_PRIVATE);
		setupView();
		addListener();
	}

	private void setupView() {
		inflater = LayoutInflater.from(this);
		sharePref = new SharePref(ForgetPassword.this);
		mLayout = inflater.inflate(R.layout.myinfo_frame_register_popwindow,
				null);
		popWindow = new PopupWindow(mLayout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Deferred by 100 ms so the activity window is attached before the popup is anchored to
		// it; showing a PopupWindow straight from onCreate can fail for lack of a window token.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 显示弹出界面在主界面的位置
				Rect frame = new Rect();
				getWindow().getDecorView()
						.getWindowVisibleDisplayFrame(frame);
				// The top of the visible frame is the status bar height, so the header popup sits
				// just below the status bar.
				int statusBarHeight = frame.top;
				popWindow.showAtLocation((View) findViewById(R.id.ll_myinfo_login_forget), Gravity.TOP, 0, statusBarHeight);
			}
		}, 100);
		
		// The back button and title belong to the popup layout, so they are looked up in mLayout
		// rather than in the activity view.
		btBack = (Button) mLayout.findViewById(R.id.myinfo_register_head_left_btn);
		tvForgetTitle = (TextView) mLayout.findViewById(R.id.myinfo_register_head_title);
		tvForgetTitle.setText("忘记密码");
		btGetCode = (Button) findViewById(R.id.bt_myinfo_forget_auth_code);
		// Hidden until the user touches the code field; the listeners in addListener show it.
		btGetCode.setVisibility(View.GONE);
		etCode = (EditText) findViewById(R.id.et_myinfo_forget_auth_code);
		etUserName = (EditText) findViewById(R.id.et_myinfo_forget_account);
		etUserPassword = (EditText) findViewById(R.id.et_myinfo_forget_password);
		btSumbit = (Button) findViewById(R.id.bt_myinfo_register);
		toast = Toast.makeText(ForgetPassword.this, "", Toast.LENGTH_SHORT);
		api = new ServerAPI(ForgetPassword.this);
	}

	/**
	 * Created on first use and reused; it must exist before a submit result reaches mHandler,
	 * because those branches call mDialog.dismiss.
	 */
	private void showDialog() {
		if (mDialog == null) {
			mDialog = new Dialog(this, 1);
			mDialog.setContentView(R.layout.myinfo_login_dialog);
			mDialog.getWindow().setBackgroundDrawableResource(
					R.color.news_dialog_bg_color);
		}
		mDialog.show();
	}

	private void addListener() {

		btBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ForgetPassword.this.finish();
			}
		});

		etCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btGetCode.setVisibility(View.VISIBLE);
			}
		});
		
		// Fires on both focus gain and loss, so once shown the button stays visible.
		etCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				btGetCode.setVisibility(View.VISIBLE);
			}
		});

		
		btGetCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				userAccount = etUserName.getText().toString().trim();
				// Validated before saving, so the saved string holds only digits and two hyphens,
				// which the submit check splits into exactly three parts.
				if (userAccount.matches(stexStr)) {
					btGetCode.setBackgroundDrawable(null);
					random = getRandom();
					// The countdown starts before the request, so the button stays blocked even if
					// sending fails.
					setTimer();
					// Saved before the network call; a new request overwrites the previous code
					// and restarts its five-minute window.
					sharePref.saveCodeTime(appendCodeAndTime(random, userAccount));
					new Thread() {
						public void run() {
							try {
								// POST SENTCODE
								mString = api.sentCode(userAccount, random);
								// A reply code other than "1" or "0" sends no message, so the user
								// sees no toast.
								if (api.parseCode(mString).equals("1")) {
									mHandler.sendEmptyMessage(1);
								}
								if (api.parseCode(mString).equals("0")) {
									mHandler.sendEmptyMessage(0);
								}
							} catch (IOException e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(INFO_GET_FALSE_FORGET);
							} catch (JSONException e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(INFO_GET_FALSE_FORGET);
							}
						}
					}.start();
				} else {
					Toast.makeText(ForgetPassword.this, "请输入正确的电话号码",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		btSumbit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				userCode = etCode.getText().toString().trim();
				userAccount = etUserName.getText().toString().trim();
				userPassword = etUserPassword.getText().toString();
				String ctStr = sharePref.getCodeTime();
				SDLog.i("info", "保存的验证码和时间戳" + ctStr);
				// With nothing saved, the tap does nothing.
				if (ctStr.length() > 0) {
					String[] cTime = ctStr.split("-");
					SDLog.i("info", "存储格式:" + cTime[0] + "..." + cTime[1] + "..." + cTime[2]);
					// Age of the saved code in ms. For example, a code saved at T and submitted at
					// T+120000 gives c=120000 and mistiming=300000-120000=180000, so it is still
					// valid; from T+300000 on, mistiming is zero or negative and the code counts
					// as expired.
					long c = System.currentTimeMillis() - Long.parseLong(cTime[2]);
					final long mistiming = MAX_MISTIMING - c;  // 有效时间
					SDLog.i("info", "验证码有效期:" + mistiming);
					// The checks run in the order phone, expiry, code, so a changed phone number
					// is reported before an expired or wrong code.
					if (cTime[0].equals(userAccount)) {
						if (mistiming > 0) {
							if (userCode.equals(cTime[1])) {
								// POST 上传验证码。
								userCode = Utils.numberEncryptOffen(userCode);
								// Shown before the thread starts, so every result branch in
								// mHandler has a dialog to dismiss.
								showDialog();
								new Thread() {
									public void run() {
										try {
											String doRegStr = api
													.doFoundBackPassword(
															userAccount,
															userPassword,
															userCode);
											// uLogin is assigned before any message is sent, so
											// the handler branches that read it see this reply.
											uLogin = api.parseLogin(doRegStr);
											if (uLogin.getResult().equals("1")) {
												mHandler.sendEmptyMessage(REGISTE_TRUE_FORGET);
											}
											if (uLogin.getResult().equals("0")) {
												mHandler.sendEmptyMessage(TOAST_WHAT_FORGET);
											}
										} catch (ClientProtocolException e) {
											e.printStackTrace();
											mHandler.sendEmptyMessage(REGISTE_FALSE_FORGET);
										} catch (JSONException e) {
											e.printStackTrace();
											mHandler.sendEmptyMessage(REGISTE_FALSE_FORGET);
										} catch (IOException e) {
											e.printStackTrace();
											mHandler.sendEmptyMessage(REGISTE_FALSE_FORGET);
										}
									}
								}.start();
							} else {
								Toast.makeText(
										ForgetPassword.this,
										"验证码错误",
										Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							toast.setText("验证码已过期");
							toast.show();
						}
					} else {
						toast.setText("获取验证码手机号已更改");
						toast.show();
					}
				}
			}
		});
	}

	private static final int REGISTE_TRUE_FORGET = 21;
	private static final int TOAST_WHAT_FORGET = 31;
	private static final int REGISTE_FALSE_FORGET = 41;
	/**
	 * Built during construction on the activity's thread, so worker results reach views and
	 * preferences only through this handler.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REGISTE_TRUE_FORGET:
				// On success, the returned ids are stored, the user is told to log in and the
				// screen closes.
				mDialog.dismiss();
				pref.edit().putString("uid", uLogin.getUid()).commit();
				pref.edit().putString("uuid", uLogin.getUuid()).commit();
				toast.setText("重置密码成功,请登录");
				toast.show();
				finish();
				break;
			case TOAST_WHAT_FORGET:
				mDialog.dismiss();
				toast.setText(uLogin.getMsg());
				toast.show();
				break;
			// The code-request results (this one, 1 and 0) never show the dialog, so they do not
			// dismiss it.
			case INFO_GET_FALSE_FORGET:
				toast.setText("获取验证码失败,请稍后再试");
				toast.show();
				break;
			case REGISTE_FALSE_FORGET:
				mDialog.dismiss();
				toast.setText("重置密码失败,请稍后再试");
				toast.show();
				break;
			case 1:
				toast.setText("发送成功,请稍候");
				toast.show();
				break;
			case 0:
				toast.setText("发送失败,请稍候重新获取");
				toast.show();
				break;
			}
		};
	};
	
	/**
	 * nextInt(10000) yields 0 to 9999, which is left-padded to four digits: 7 becomes "0007", 42
	 * becomes "0042" and 1234 stays "1234".
	 */
	private String getRandom() {
		SecureRandom ran = new SecureRandom();
		int randoNum = ran.nextInt(10000);
		String dom = null;
		if (randoNum < 10) {
			dom = "000" + randoNum;
		} else if (randoNum < 100 && randoNum >= 10) {
			dom = "00" + randoNum;
		} else if (randoNum < 1000 && randoNum >= 100) {
			dom = "0" + randoNum;
		} else {
			dom = "" + randoNum;
		}
		return dom;
	}
	
	private void setTimer() {
		// Created here on the UI thread, so its posts run there and may touch the button.
		handler = new Handler();
		timer = new Timer();
		countDown = 60;
		btGetCode.setClickable(false);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread; the view changes are posted to handler.
				countDown--;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Reached on the 60th tick, about 60 s after the click, since the first
						// tick comes after 1000 ms.
						if (countDown == 0) {
							timer.cancel();
							btGetCode.setClickable(true);
							btGetCode.setText("");
							btGetCode.setBackgroundResource(R.drawable.myinfo_forget_password_sumbit_getcode);
							btGetCode.setTextColor(0XFF000000);
							// Only this field changes; submit compares against the SharePref copy,
							// so the saved code stays usable until its five minutes pass.
							random = ("galsalia");
						} else {
							btGetCode.setText(countDown + "秒后可再次点击获取");
							btGetCode.setTextColor(0xFF807D7D);
						}
					}
				});
			}
		};
		timer.schedule(task, 1000, 1000);
	}

	private String appendCodeAndTime(String random, String phoneNum) {
		long time = System.currentTimeMillis();
		// The format is phone-code-millis; for example, code 0042 saved at millis 1000 gives
		// "<phone>-0042-1000".
		codeTime = phoneNum.trim() + "-" + random.trim() + "-" + time;
		return codeTime;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		popWindow.dismiss();
		// Stops the countdown and drops queued posts so none of them touch the button after the
		// activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(ForgetPassword.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(ForgetPassword.this);
	}
	
	/**
	 * Code lifetime in ms: 300000 ms is five minutes, counted from the moment the code was saved.
	 */
	private final static long MAX_MISTIMING = 300000;

}
