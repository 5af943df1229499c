/*
 * Shows a signed-in user's account page: it loads the profile from the "SNTV2" preferences and
 * from SharePref, and lets the user edit the nickname, sex, age bracket, education and head
 * picture. Each edit is merged into the shared JSONObject obj, and updateMyselfInfo sends it on a
 * background thread. Threads report back through the Handler hander as what-codes, and hander's
 * cases do the toasts and saves on its own thread. onCreateView must open pref before
 * onActivityCreated runs setupView and then addListener, because the listeners use views and state
 * set up there. Picture changes go through startActivityForResult and onActivityResult, which
 * write a compressed copy into the image cache before posting UPDATE_PHOTO_UPLOAD.
 */
package galsalia.tv.sntv.module.myaccount;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;
import com.sydatro.weiboapi.weibo.QQweiboTools;
import com.sydatro.weiboapi.weibo.SinaWeiboTools;
import com.sydatro.weiboapi.weibo.WeiboAuthorization;
import com.sydatro.weiboapi.weibo.WeiboAuthorization.AuthorizationListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.sntv.module.mainpage.hot.HotRewardRecord;
import galsalia.tv.sntv.module.mainpage.shop.ShopExchangeRecord;
import galsalia.tv.sntv.module.uploadservice.UploadDBTools;
import galsalia.tv.sntv.net.HttpUtils;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.BitmapUtils;
import galsalia.tv.sntv.tools.FavVideoDBTools;
import galsalia.tv.sntv.tools.PictureShowUtils;
import galsalia.tv.sntv.tools.SDLog;
import galsalia.tv.sntv.tools.ShareData;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.tools.Utils;

/**
 * The host must be a MyAccountActivity, because onActivityCreated casts getActivity() to it to
 * borrow the shared title view and right button.
 */
public class LoginActivity extends Fragment {
	private View mView;
	private TextView tvMoreIntegrity;
	private TextView tvMoreFriend;

	private ImageView ivHaveLoginPic;
	private EditText tvHaveLoginName;
	private TextView tvSex_info;
	private TextView tvAge_info;
	private TextView tvEdu_info;

	private LinearLayout llLoginHave;
	private TextView tvHaveLoginSex;
	private SharedPreferences pref;
	private LinearLayout hiddenInviteFriend;
	private TextView tvDataIn;
	private TextView inviteFriend;

	/**
	 * Stream reused by both picture branches of onActivityResult to write the compressed JPEG
	 * copy; it is closed right after each write.
	 */
	private FileOutputStream out;

	private TextView tvTitle;
	private Button rightBt;
	private LinearLayout llSinaQQbind;
	private WeiboAuthorization weibo;
	/**
	 * Token from the latest weibo authorization callback; a non-empty value is taken as a
	 * successful authorization.
	 */
	private String access_t;
	private Toast toast;

	private QQweiboTools q;

	private SinaWeiboTools s;
	private ServerAPI api;
	/**
	 * Request body for updateMyselfInfo. It is seeded with uid and uuid, and each edit adds its
	 * key, so keys from earlier edits stay in it and are sent again with later updates.
	 */
	private JSONObject obj;

	private Fragment fragment;

	/**
	 * what-codes posted to hander by the background threads. Profile update results use the bare
	 * codes 21 and 31 instead.
	 */
	private final int BIND_WEIBO_SUCCESS = 0;
	private final int BIND_WEIBO_FAILD = 1;
	private final int REMOVE_BIND_WEIBO_SUCCESS = 2;
	private final int REMOVE_BIND_WEIBO_FAILD = 3;
	private final int SEND_HEAD_TOPIC_INFOSTR = 4;

	private String uSina;
	private String uQQ;
	private String uUid;

	private SharePref sharePref;
	private String usetheadPic;
	private File mFile;

	private File file;

	/**
	 * Selects the provider in the bind callback and in the bind toasts: "0" takes the
	 * SinaWeiboTools path and "1" the QQweiboTools path.
	 */
	private String sinaqq;

	private MyAccountActivity myAccount;

	private Dialog uploadingHeadPic;
	
	private Button btUploadCamera;
	private Button btUploadPhone;
	private Button btUploadDelete;
	
	/**
	 * Request codes passed to startActivityForResult, and matched again in onActivityResult to
	 * tell a camera shot from an album pick.
	 */
	public static final int PHOTOHRAPHUPLOAD = 5;
	public static final int ALAUMIPLOAD = 6;
	public final static int NONE=8;
	/**
	 * Drawable names by index, matching the resource list in getRandomHeadPic. The chosen name is
	 * saved so that later runs can resolve the same image through getIdentifier.
	 */
	private String[] picName = new String[] { "random_head_top_0",
			"random_head_top_1", "random_head_top_2", "random_head_top_3",
			"random_head_top_4", "random_head_top_5", "random_head_top_6",
			"random_head_top_7", "random_head_top_8", "random_head_top_9" };
	private Bitmap mBitmap;

	/**
	 * Directory prefix for both the camera output file and the compressed copies sent as the head
	 * picture.
	 */
	private final String IMAGE_TEMP_pic = Utils.DIR_CACHE_IMAGE;
	private final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Full path of the camera output. It is set just before the camera starts and read back in
	 * onActivityResult.
	 */
	private String upPicName;
	private final int UPDATE_PHOTO_UPLOAD = 7;
	/**
	 * Path of the compressed copy. hander stores it as "uploadPic" and opens it as the upload file
	 * when UPDATE_PHOTO_UPLOAD arrives.
	 */
	private String uploadPic = null;
	private String infoStr;

	private Dialog dialog_first;
	private TextView tv_first_tv;
	private String regInfo = "";
	/**
	 * Nickname text taken when editing starts. On focus loss the field is compared with it, so an
	 * unchanged name is not sent.
	 */
	private String hName;
	private String reNameStr = null;
	private String sexStr = null;
	private String ageStr = null;
	private String eduStr = null;

	private Dialog sexDialog;
	private RadioGroup rgSex;

	private String coinUserIdStr;

	/**
	 * Parallel arrays: the label at index i goes with the radio button id at index i, so a saved
	 * label can be turned back into the button to preselect.
	 */
	private String[] sexArr = { "男", "女" };
	private int[] sexArr_id = { R.id.rb_sex_male, R.id.rb_sex_female };

	private String[] ageArr = { "20岁以下", "20-35岁", "35-50岁", "50岁以上" };
	private int[] ageArr_id = { R.id.rb_age_a, R.id.rb_age_b, R.id.rb_age_c,
			R.id.rb_age_d };

	private String[] eduArr = { "高中以下", "高中", "大专", "本科", "硕士及以上" };
	private int[] eduArr_id = { R.id.rb_edu_z, R.id.rb_edu_a, R.id.rb_edu_b,
			R.id.rb_edu_c, R.id.rb_edu_d };

	private Dialog ageDialog;
	private RadioGroup rgAge;

	private Dialog eduDialog;
	private RadioGroup rgEdu;
	
	/**
	 * Radio button ids that are checked when a choice dialog opens; -1 means nothing is
	 * preselected.
	 */
	private int sex = -1, age = -1, edu = -1;

	private void setupView() {
		
		rightBt.setVisibility(View.VISIBLE);
		tvTitle.setText("账户信息");

		tvMoreIntegrity = (TextView) mView
				.findViewById(R.id.tv_mynews_get_more_integrity);
		tvMoreFriend = (TextView) mView
				.findViewById(R.id.tv_mynews_invite_friends);

		ivHaveLoginPic = (ImageView) mView
				.findViewById(R.id.iv_mynews_login_pic);
		tvHaveLoginName = (EditText) mView.findViewById(R.id.tv_mynews_name);
		// The name field starts out unable to take focus, so it acts as read-only until its click
		// listener makes it focusable.
		tvHaveLoginName.setFocusable(false);
		tvHaveLoginName.setFocusableInTouchMode(false);
		tvHaveLoginName.requestFocus();
		
		tvSex_info = (TextView)mView.findViewById(R.id.et_myinfo_login_account_sex);
		tvAge_info = (TextView)mView.findViewById(R.id.et_myinfo_login_info_age);
		tvEdu_info = (TextView)mView.findViewById(R.id.et_myinfo_login_info_education);
		
		llLoginHave = (LinearLayout) mView.findViewById(R.id.ll_myinfo_login_register);
		tvHaveLoginSex = (TextView) mView.findViewById(R.id.tv_mynews_sex);
		tvDataIn = (TextView) mView
				.findViewById(R.id.tv_mynews_data_integrity);
		tvDataIn.setVisibility(View.GONE);
		inviteFriend = (TextView) mView
				.findViewById(R.id.tv_mynews_invite_friends_get_money);
		hiddenInviteFriend = (LinearLayout) mView
				.findViewById(R.id.ll_mynews_invite_friend);
		hiddenInviteFriend.setVisibility(View.GONE);

		llSinaQQbind = (LinearLayout) mView.findViewById(R.id.sina_qq_bind_now);
		llSinaQQbind.setVisibility(View.INVISIBLE);
		// One Toast is reused through setText, so a new message replaces the shown one instead of
		// queueing another; 0 is the short duration.
		toast = Toast.makeText(getActivity(), "", 0);

		api = new ServerAPI(getActivity());
		// obj gets uid and uuid here, so once both are stored it already holds two keys and passes
		// the obj.length() > 1 check in updateMyselfInfo.
		obj = new JSONObject();

		String mUid = pref.getString("uid", null);
		// 获取一个uuid
		String uuid = new SharePref(getActivity()).getUuid();
		try {
			obj.put("uid", mUid);
			obj.put("uuid", uuid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		sharePref = new SharePref(getActivity());
		
		//首次登录或注册成功后的提示语
		regInfo = sharePref.getRegInfo();
		// The sign-in or registration message is shown once, and then blanked so later visits skip
		// the prompt.
		if(regInfo != null && regInfo.length()>0){
			dialog_tishi();
			sharePref.saveRegInfo("");
		}	

		// 绑定时

		weibo = new WeiboAuthorization(getActivity());

		// On a non-empty token the account id is bound on a background thread. A reply of "1"
		// stores the id and the provider flag and posts BIND_WEIBO_SUCCESS, "0" posts
		// BIND_WEIBO_FAILD, and any other reply posts nothing.
		weibo.setAuthorizationListener(new AuthorizationListener() {

			@Override
			public void authorizationListener(String access_token, int err_code,
					String err) {
				access_t = access_token;

				SDLog.i("info", "绑定微博后的返回码:" + access_t);
				// An empty token only shows the failure toast; no request is made.
				if (access_t.length() > 0) {
					if (sinaqq.equals("0")) {
						s = new SinaWeiboTools(getActivity());

						new Thread() {
							public void run() {
								try {
									String sinaStr = api.doBindWeiBo(uUid,
											sinaqq, s.getUid() + "");
									String bindResult = api
											.parseBindWeiBo(sinaStr);
									// The id is read again from the tool object when saving, so
									// the stored value is the same one that was sent for binding.
									if (bindResult.equals("1")) {
										pref.edit().putString("sinaweibo", s
												.getUid() + "").commit();
										sharePref.saveSinaIsLogin(true);
										hander.sendEmptyMessage(BIND_WEIBO_SUCCESS);
									}
									if (bindResult.equals("0")) {
										hander.sendEmptyMessage(BIND_WEIBO_FAILD);
									}
								} catch (ClientProtocolException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}

							}
						}.start();

					}

					if (sinaqq.equals("1")) {
						q = new QQweiboTools(getActivity());

						new Thread() {
							public void run() {
								try {
									String qqStr = api.doBindWeiBo(uUid, sinaqq,
											q.getClientId());
									String bindResult = api
											.parseBindWeiBo(qqStr);
									if (bindResult.equals("1")) {
										pref.edit().putString("qqid",
												q.getClientId() + "").commit();
										sharePref.saveQqIsLogin(true);
										hander.sendEmptyMessage(BIND_WEIBO_SUCCESS);
									}
									if (bindResult.equals("0")) {
										hander.sendEmptyMessage(BIND_WEIBO_FAILD);
									}
								} catch (ClientProtocolException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}

							}
						}.start();
					}

				} else {
					toast.setText("微博授权失败");
					toast.show();
				}

			}
		});

		rightBt.setVisibility(View.VISIBLE);
		rightBt.setBackgroundResource(R.drawable.right_button_for_two_words);
		rightBt.setText("注销");
		// Log out: every stored account field is cleared so the rest of the app sees a signed-out
		// user, and this fragment is then swapped for the sign-in page.
		rightBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The raw "login" flag lives in pref, not in SharePref, so it has to be cleared
				// separately here.
				pref.edit().putBoolean("login", false).commit();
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
				pref.edit().remove("uploadPic").remove("userHeadPic").remove("userNumber").remove("userAddr").commit();

				tvTitle.setText("用户登录");
				FragmentManager fm = getActivity()
						.getSupportFragmentManager();
				// An existing MyaccountFragment, found under its class-name tag, is reused. A new
				// one is created only when none is found. The right button is hidden either way.
				fragment = fm.findFragmentByTag(MyaccountFragment.class
						.getName());
				FragmentTransaction ft = fm.beginTransaction();
				// This fragment is detached and removed in the same transaction that shows the
				// sign-in page, so both changes take effect together at the commit below.
				ft.detach(LoginActivity.this);
				ft.remove(LoginActivity.this);
				ShareData sd = new ShareData(getActivity());
				sd.save300(false);
				sd.saveUterm("");
				if (fragment == null) {
					fragment = Fragment.instantiate(getActivity(),
							MyaccountFragment.class.getName());
					ft.add(R.id.common_content_frame, fragment,
							MyaccountFragment.class.getName());
				}
				rightBt.setVisibility(View.INVISIBLE);
				if (fragment.isHidden()) {
					ft.show(fragment);
				}
				
				// The local upload and favourites tables are emptied before the commit, so the
				// next user starts without the previous user's records.
				UploadDBTools.getObj(getActivity()).deleteAll();
				FavVideoDBTools.getObj(getActivity()).deleteAll();
				ft.commit();
			}
		});

		String uPic = pref.getString("uploadPic", null);
		String uName = pref.getString("userName", null);
		String uSex = pref.getString("userSex", null);
		
		//年龄设置
		String u_Age = sharePref.getUserAge();
		//性别设置
		String u_sex = sharePref.getUserSex();
		//教育程度设置
		String u_edu = sharePref.getUserEdu();
		// Each saved label is searched in its array to recover the radio id. A label that matches
		// no entry is still shown, but the preselect field stays as it was.
		if(u_sex!=null && u_sex.length()>0){
			tvSex_info.setText(u_sex);
			for(int i=0;i<sexArr.length;i++){
				if(u_sex.equals(sexArr[i])){
					sex = sexArr_id[i];
				}
			}
		}
		if(u_Age!=null && u_Age.length()>0){
			tvAge_info.setText(u_Age);
			for(int i=0;i<ageArr.length;i++){
				if(u_Age.equals(ageArr[i])){
					age = ageArr_id[i];
				}
			}
		}
		if(u_edu!=null && u_edu.length()>0){
			tvEdu_info.setText(u_edu);
			for(int i=0;i<eduArr.length;i++){
				if(u_edu.equals(eduArr[i])){
					edu = eduArr_id[i];
				}
			}
		}
		
		// Head picture order: the locally saved upload file first, then a saved random drawable
		// name, and otherwise a new random pick, which getRandomHeadPic also saves.
		if (uPic != null) {

			ivHaveLoginPic.setImageBitmap(PictureShowUtils.getImage(uPic, 600));

		} else {
			// The name is looked up as a drawable in the app package, so it must match a resource
			// name, such as the entries in picName.
			if(sharePref.getRandomHeadPic_str().length()>0){
				int id = this.getResources().getIdentifier(sharePref.getRandomHeadPic_str(), "drawable", "com.galsalia.tv.sntv");
				ivHaveLoginPic.setImageResource(id);
			}else{
				int ran_pic = getRandomHeadPic();
				SDLog.i("info", "ran_pic:" + ran_pic);
				ivHaveLoginPic.setImageResource(ran_pic);
			}
		}

		if (sharePref.getUserName() != null && sharePref.getUserName().length() != 0) {
			tvHaveLoginName.setText(uName);
		} else {
			String uNum = sharePref.getAccount();
			// With no stored user name, the first 7 characters of the account are dropped, and the
			// rest is shown and saved. For example, "ABCDEFG 1234" becomes "1234". A shorter
			// account is shown whole.
			String s = uNum.substring(uNum.length() > 7 ? 7 : 0, uNum.length()).trim();
			tvHaveLoginName.setText(s);
			sharePref.saveUserName(s);
		}

		tvHaveLoginSex.setText(sharePref.getAccount());
		// 信息完整度
		pref.edit().putString("couStr", countMyaccount()).commit();
		String uCouStr = pref.getString("couStr", null);
		if (uCouStr == null || uCouStr.length() == 0) {
			uCouStr = "0%";
		}
		tvDataIn.setText(uCouStr);

		tvMoreIntegrity.setText("金币兑换记录");
		tvMoreFriend.setText("活动奖励记录");

		uSina = pref.getString("sinaweibo", null);
		uQQ = pref.getString("qqid", null);
		if (uSina != null) {
			uSina.length();
		}
		if (uQQ != null) {
			uQQ.length();
		}

		// A remote head picture URL stored under "userHeadPic" is downloaded once on a background
		// thread. Its cached copy becomes "uploadPic", and hander then blanks "userHeadPic" so the
		// download is not repeated.
		usetheadPic = pref.getString("userHeadPic", null);
		SDLog.i("图片的路径:", usetheadPic);
		if (usetheadPic != null && usetheadPic.length() > 0) {
			mFile = new File(usetheadPic);
			new Thread() {
				public void run() {
					try {
						HttpEntity entity = HttpUtils.getEntity(usetheadPic,
								null, 1);
						// Decoded at 64 by 64 and saved under the last path segment. For example,
						// a URL ending in /face.jpg is saved as DIR_CACHE_IMAGE + "face.jpg".
						Bitmap bm = BitmapUtils.getBitmap(EntityUtils
								.toByteArray(entity), 64, 64);
						BitmapUtils.save(bm, Utils.DIR_CACHE_IMAGE + mFile.getName());
						pref.edit().putString("uploadPic",
								Utils.DIR_CACHE_IMAGE + mFile.getName())
								.commit();
						// Posting here lets hander update the ImageView, instead of touching views
						// from this worker thread.
						hander.sendEmptyMessage(SEND_HEAD_TOPIC_INFOSTR);
					} catch (IOException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}

	}

	/**
	 * Adds up weighted profile fields from pref: the head picture counts 40 and each of the six
	 * other fields counts 10, for a maximum of 100. For example, a picture and a name give "50%".
	 * Because hander blanks "userHeadPic" after a download, the picture's 40 no longer counts in
	 * later runs.
	 */
	private String countMyaccount() {
		String uPic = pref.getString("userHeadPic", null);
		String uName = pref.getString("userName", null);
		String uSex = pref.getString("userSex", null);
		String uAddr = pref.getString("userAddr", null);
		String uBirth = pref.getString("userBirth", null);
		String uWork = pref.getString("userWork", null);
		String uNumber = pref.getString("userNumber", null);
		int countNum = 0;
		if (uPic != null && uPic.length() != 0) {
			countNum += 40;
		}
		if (uName != null && uName.length() != 0) {
			countNum += 10;
		}
		if (uSex != null && uSex.length() != 0) {
			countNum += 10;
		}
		if (uAddr != null && uAddr.length() != 0) {
			countNum += 10;
		}
		if (uBirth != null && uBirth.length() != 0) {
			countNum += 10;
		}
		if (uWork != null && uWork.length() != 0) {
			countNum += 10;
		}
		if (uNumber != null && uNumber.length() != 0) {
			countNum += 10;
		}
		return countNum + "%";
	}

	private void addListener() {

		tvSex_info.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sexDialog();
			}
		});
		tvAge_info.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ageDialog();
			}
		});
		tvEdu_info.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				eduDialog();
			}
		});

		// Touching the surrounding layout takes focus away from the name field, which fires its
		// save-on-focus-loss logic, and hides the keyboard.
		llLoginHave.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// On press the container becomes focusable and takes focus, so the name field
				// loses focus.
				case MotionEvent.ACTION_DOWN:
					llLoginHave.setFocusable(true);
					llLoginHave.setFocusableInTouchMode(true);
					llLoginHave.requestFocus();

					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							tvHaveLoginName.getWindowToken(), 0);
					break;
				// On release the container stops being focusable again, so it does not keep focus
				// between touches.
				case MotionEvent.ACTION_UP:
					llLoginHave.setFocusable(false);
					llLoginHave.setFocusableInTouchMode(false);
					llLoginHave.requestFocus();
					break;
				}
				// Returning false leaves the touch unconsumed, so the container's children still
				// get normal touch handling.
				return false;
			}
		});

		// A click is the only way the name field becomes editable. The text at that moment is kept
		// in hName so that unchanged text is not sent.
		tvHaveLoginName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tvHaveLoginName.setFocusable(true);
				tvHaveLoginName.setFocusableInTouchMode(true);
				tvHaveLoginName.requestFocus();
				hName = tvHaveLoginName.getText().toString();
			}
		});

		inviteFriend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				 // The invite code is the uid run through Utils.numberEncrypt with 8. The "smsto:"
				 // URI has no number, so the user picks the recipient in the SMS app.
				 String strNum = Utils.numberEncrypt(sharePref.getUid(), 8);
				Uri uri = Uri.parse("smsto:");
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra(
						"sms_body",
						"亲爱的，我正在玩示例传媒推出的一款火爆应用TV摇摇乐，摇金币换奖品。还有摇神争霸等刺激活动和游戏，注册就送金币哦！给你一个邀请码："+strNum+"。 注册时输入，咱俩都能获得100金币！下载：http://app.example/download");
				getActivity().startActivity(it);
			}
		});

		// Gaining focus opens the keyboard. Losing focus either saves and sends a changed,
		// non-empty name, or puts back the name stored in SharePref, so an emptied field reverts.
		tvHaveLoginName.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tvHaveLoginName.setGravity(Gravity.LEFT);
					((InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE)).showSoftInput(v, 0);

				} else {
					// The new name goes to pref and obj right away, while the server result only
					// arrives later as hander code 21 or 31.
					tvHaveLoginName.setGravity(Gravity.LEFT);
					String getName = tvHaveLoginName.getText().toString();
					if (getName != null && getName.length() > 0
							&& !getName.equals(hName)) {
						pref.edit().putString("userName", getName).commit();
						try {
							obj.put("nickname", getName);
							obj.put("uuid", sharePref.getUuid());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						updateMyselfInfo();
					} else {
						tvHaveLoginName.setText(sharePref.getUserName());
					}
				}
			}
		});

		// Both record screens get the uid from pref as an extra; a missing uid is passed as null.
		tvMoreIntegrity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),ShopExchangeRecord.class);
				intent.putExtra("uid", pref.getString("uid", null));
				getActivity().startActivity(intent);
			}
		});

		tvMoreFriend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),HotRewardRecord.class);
				intent.putExtra("uid", pref.getString("uid", null));
				getActivity().startActivity(intent);
			}
		});

		// 添加修改头像
		ivHaveLoginPic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog must exist before getPictureUpload looks up its buttons, so these two
				// calls must stay in this order.
				dialogUpload();
				getPictureUpload();
			}
		});
	}
	
	/**
	 * The dialog is built on first use and then reused. Only the dismiss area is wired here; the
	 * picture buttons are wired by getPictureUpload.
	 */
	protected void dialogUpload() {
		if(uploadingHeadPic==null){
			uploadingHeadPic = new Dialog(getActivity(), 1);
			uploadingHeadPic.setContentView(R.layout.news_frame_choose_dialog_delete);
			uploadingHeadPic.getWindow().setBackgroundDrawableResource(R.color.news_dialog_bg_color);
			
			LinearLayout chooseDismissDelete =(LinearLayout)uploadingHeadPic.findViewById(R.id.news_frame_choose_dismiss_delete);
			chooseDismissDelete.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					uploadingHeadPic.dismiss();
				}
				
			});
		}
		
		
	
		uploadingHeadPic.show();
	}
	

	/**
	 * 获取图片
	 */
	private void getPictureUpload() {
		
		// The buttons are found and given new listeners on every call, which replaces the
		// listeners set on earlier calls.
		btUploadCamera =(Button)uploadingHeadPic.findViewById(R.id.bt_news_get_pic_from_camera_delete);
		btUploadPhone =(Button)uploadingHeadPic.findViewById(R.id.bt_news_get_pic_from_phone_delete);
		btUploadDelete =(Button)uploadingHeadPic.findViewById(R.id.bt_news_pic_delete);
		
		btUploadDelete.setVisibility(View.GONE);
		btUploadCamera.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The capture file name is built from the current time with a ".jpg" suffix,
				// inside the image cache directory.
				upPicName = IMAGE_TEMP_pic
						+ DateFormat.format("yyyyMMdd_hhmmss",
								Calendar.getInstance(Locale.CHINA)) + ".jpg";
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// "output" is the standard camera extra for the target file, so the full-size shot
				// is written to upPicName instead of being returned as a thumbnail.
				intent.putExtra("output", Uri.fromFile(new File(upPicName)));
				startActivityForResult(intent, PHOTOHRAPHUPLOAD);
				uploadingHeadPic.dismiss();
			}
			
		});
		
		// The album pick returns a content URI in the result Intent, which onActivityResult
		// resolves to a file path.
		btUploadPhone.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {

				Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
				getAlbum.setType(IMAGE_UNSPECIFIED);
				startActivityForResult(getAlbum, ALAUMIPLOAD);
				uploadingHeadPic.dismiss();
			}
			
		});
		

	}
	
	

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Background threads only post what-codes, and all toasts, view updates and SharePref saves
	 * driven by those codes happen here.
	 */
	private Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case BIND_WEIBO_SUCCESS:
				if (sinaqq.equals("0")) {
					toast.setText("新浪微博账号绑定成功");
					toast.show();
				}
				if (sinaqq.equals("1")) {
					toast.setText("腾讯微博账号绑定成功");
					toast.show();
				}

				break;
			case BIND_WEIBO_FAILD:
				toast.setText("微博绑定失败");
				toast.show();
				break;
			case REMOVE_BIND_WEIBO_SUCCESS:
				if (sinaqq.equals("0")) {
					toast.setText("解除新浪微博账号绑定成功");
					toast.show();
				}
				if (sinaqq.equals("1")) {
					toast.setText("解除腾讯微博账号绑定成功");
					toast.show();
				}
				break;
			case REMOVE_BIND_WEIBO_FAILD:
				toast.setText("解除微博绑定失败");
				toast.show();
				break;
			// Shows the new picture, records its path, and sets file so that updateMyselfInfo
			// sends it with obj. Nothing happens if no bitmap was decoded.
			case UPDATE_PHOTO_UPLOAD:
				if (mBitmap != null) {
					ivHaveLoginPic.setImageBitmap(mBitmap);
					pref.edit().putString("uploadPic", uploadPic).commit();

					file = new File(uploadPic);
					updateMyselfInfo();
				}
				break;
			case SEND_HEAD_TOPIC_INFOSTR:
				// Shows the cached download and refreshes the completeness text from "couStr";
				// "userHeadPic" is blanked first so that setupView does not download it again.
				String uPic = pref.getString("uploadPic", null);
				//清除微博更新头像
				pref.edit().putString("userHeadPic", "").commit();
				if (uPic != null) {
					ivHaveLoginPic.setImageBitmap(PictureShowUtils.getImage(
							uPic, 600));

				}
				String coinStr = pref.getString("couStr", null);
				tvDataIn.setText(coinStr);

				break;
				//修改资料成功后
			case 21:
				toast.setText("修改资料成功");
				toast.show();
				
				//保存性别
				if(sexStr != null && sexStr.length()>0){
					sharePref.saveUserSex(sexStr);
				}
				//保存年龄
				if(ageStr != null && ageStr.length()>0){
					sharePref.saveUserAge(ageStr);
				}
				//保存教育程度
				if(eduStr != null && eduStr.length()>0){
					sharePref.saveUserEdu(eduStr);
				}
				
				break;
				//修改资料失败后
			case 31:
				toast.setText("修改资料失败");
				toast.show();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Sends the picture file, which may be null, together with obj in the background. A reply of
	 * "1" posts 21, "0" or an unreadable reply posts 31, while any other result posts nothing.
	 * file is not cleared here, so once a picture is chosen, every later update from this
	 * fragment sends it again.
	 */
	private void updateMyselfInfo() {
		
		new Thread() {
			@Override
			public void run() {
				try {
					// Sends when there is a picture file, or when obj holds more than one key;
					// with uid and uuid seeded, the second test is normally met.
					if (file != null
							|| (obj != null && obj.length() > 1)) {

						String stMyInfo = api
								.doMyInfoHeadPic(file, obj);
						String backMyInfo =api.parseMyInfo(stMyInfo);

						if (backMyInfo.equals("1")) {
							hander.sendEmptyMessage(21);
						}
						if (backMyInfo.equals("0")) {
							hander.sendEmptyMessage(31);
						}
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					// An unreadable reply is reported as a failure, while network errors are only
					// printed and post no message.
					hander.sendEmptyMessage(31);
					e.printStackTrace();
				}

			}

		}.start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// pref is opened here because setupView, which runs later from onActivityCreated, reads it
		// straight away.
		mView = inflater.inflate(R.layout.myinfo_frame_login_have, null);
		pref = getActivity().getSharedPreferences("SNTV2", Context.MODE_PRIVATE);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host's title and right button must be taken before setupView, which sets their text
		// and visibility.
		myAccount = ((MyAccountActivity) getActivity());
		rightBt = myAccount.getBackRightBt();
		tvTitle = myAccount.getTitleCenter();
		setupView();
		addListener();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Starts the analytics event for this page; onStop ends the same event name, so the two
		// calls bracket the visible time.
		MobclickAgent.onEventBegin(getActivity(), "login_info_tv");
	}

	@Override
	public void onStop() {
		
		super.onStop();
		MobclickAgent.onEventEnd(getActivity(), "login_info_tv");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Every result goes to the weibo helper first, so its authorization flow finishes whatever
		// the request code is.
		weibo.authorizeCallBack(requestCode, resultCode, data);

		ContentResolver resolver = getActivity().getContentResolver();

		// Camera branch: the shot is added to the gallery, decoded with a bound of 600, and
		// written back as a quality-60 JPEG.
		if (requestCode == PHOTOHRAPHUPLOAD) {

			try {
				// Registers the captured file with the gallery under its own file name; a missing
				// file is only printed.
				MediaStore.Images.Media.insertImage(resolver, upPicName,
						new File(upPicName).getName(), null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			mBitmap = PictureShowUtils.getImage(upPicName, 600);

			if (mBitmap == null) {
				return;
			}
			// upPicName already sits in IMAGE_TEMP_pic, so this path is the same file, and the
			// compressed JPEG overwrites the original shot.
			String picName_a = IMAGE_TEMP_pic + new File(upPicName).getName();

			try {
				out = new FileOutputStream(picName_a);
			} catch (FileNotFoundException e) {

				e.printStackTrace();
			}

			// JPEG quality 60 keeps the upload small; the path is then handed to hander through
			// uploadPic.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			uploadPic = picName_a;
			hander.sendEmptyMessage(UPDATE_PHOTO_UPLOAD);

		}

		// The album branch needs the result Intent for the picked URI, so it only runs when data
		// is present.
		if (data != null) {

			if (requestCode == ALAUMIPLOAD) {
				Uri originalUri_del = data.getData(); // 获得图片的uri
				try {
					mBitmap = MediaStore.Images.Media.getBitmap(resolver,
							originalUri_del);// 显得到bitmap图片

					String[] proj = { MediaStore.Images.Media.DATA };
					
					// Queries the media DATA column to turn the content URI into a file path,
					// which is read from the first row.
					Cursor cursor = getActivity().managedQuery(originalUri_del, proj,
							null, null, null);

					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String path_a = cursor.getString(column_index);

					// The copy keeps the source file name inside the cache directory. For example,
					// a picked photo at /sdcard/DCIM/x.jpg is written as DIR_CACHE_IMAGE +
					// "x.jpg".
					String path = Utils.DIR_CACHE_IMAGE + new File(path_a).getName();
					 mBitmap = PictureShowUtils.getImage(path_a, 600);
					if (mBitmap == null) {
						return;
					}
					 
					try {
						out = new FileOutputStream(path);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

					 mBitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
					out.close();

					uploadPic = path;
					hander.sendEmptyMessage(UPDATE_PHOTO_UPLOAD);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				}

			}

		}
	}

	/**
	 * 随机获取头像
	 */
	private int getRandomHeadPic() {

		// The resources are added in the same order as picName, so index num picks both the image
		// and the name saved for it.
		ArrayList<Integer> headPics = new ArrayList<Integer>();

		headPics.add(R.drawable.random_head_top_0);
		headPics.add(R.drawable.random_head_top_1);
		headPics.add(R.drawable.random_head_top_2);
		headPics.add(R.drawable.random_head_top_3);
		headPics.add(R.drawable.random_head_top_4);
		headPics.add(R.drawable.random_head_top_5);
		headPics.add(R.drawable.random_head_top_6);
		headPics.add(R.drawable.random_head_top_7);
		headPics.add(R.drawable.random_head_top_8);
		headPics.add(R.drawable.random_head_top_9);

		// nextInt(10) gives 0 to 9, which matches the ten entries in both lists; adding an image
		// means updating both lists and this bound.
		int num = new Random().nextInt(10);
		//保存随机数图片名
		sharePref.saveRandomHeadPic_str(picName[num]);
		return headPics.get(num);
	}
	
	//首次登录或注册成功的提示框
	private void dialog_tishi(){
		// Built once and reused, so the message text is set only on the first call and later calls
		// show that same text.
		if(dialog_first==null){
			dialog_first = new Dialog(getActivity(), 1);
			dialog_first.setCanceledOnTouchOutside(true);
			dialog_first.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
			dialog_first.setContentView(R.layout.dialog_tishi1);
			tv_first_tv = (TextView)dialog_first.findViewById(R.id.dialog_tishi1_text);
			// The text comes from regInfo, which setupView reads before calling here and blanks
			// right after.
			tv_first_tv.setText(regInfo);
			
			Button btn_end_first = (Button)dialog_first.findViewById(R.id.dialog_tishi1_btn);
			btn_end_first.setText("要得");
			btn_end_first.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog_first.dismiss();
				}
			});
		}
		dialog_first.show();
	}
	
	//性别选择Dialog
	private void sexDialog(){
		
		// A new dialog is built on every open, so the radio group and its listener are always
		// fresh.
		sexDialog = new Dialog(this.getActivity(), R.style.MyDialog);
		sexDialog.setContentView(R.layout.sex_dialog_register_info);
		sexDialog.setTitle("请选择性别");
		sexDialog.getWindow();
		
		rgSex = (RadioGroup)sexDialog.findViewById(R.id.rg_sex_dialog);
		
		// The previous choice is checked before the listener is attached, so preselecting it does
		// not send an update.
		if(sex!=-1){
			rgSex.check(sex);
		}
		
		// A change records the label and radio id, closes the dialog, updates the text view, and
		// sends the label as "gender".
		rgSex.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				case R.id.rb_sex_male:
					sexDialog.dismiss();
					sexStr = "男";
					sex = R.id.rb_sex_male;
					break;
				case R.id.rb_sex_female:
					sexDialog.dismiss();
					sexStr = "女";
					sex = R.id.rb_sex_female;
					break;
				}
				
				tvSex_info.setText(sexStr);
				
				// The send only happens once a label has been chosen, so an id outside the switch
				// with no earlier choice sends nothing.
				if(sexStr!=null && sexStr.length()>0){
			    	try {
			    		obj.put("gender", sexStr);
			    		obj.put("uuid", sharePref.getUuid());
					} catch (JSONException e) {
						e.printStackTrace();
					}
			    	updateMyselfInfo();
			    }
			}
		});
		sexDialog.show();
	}
	
	//年龄选择Dialog
	private void ageDialog(){
		
		// Same pattern as sexDialog: the age bracket label is sent under the "birth" key.
		ageDialog = new Dialog(this.getActivity(), R.style.MyDialog);
		ageDialog.setContentView(R.layout.age_dialog_register_info);
		ageDialog.setTitle("请选择年龄");
		ageDialog.getWindow();
		
		rgAge = (RadioGroup)ageDialog.findViewById(R.id.rg_age_dialog);
		
		if(age!=-1){
			rgAge.check(age);
		}
		
		rgAge.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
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
				}
				
				tvAge_info.setText(ageStr);
				
				// Unlike sexDialog, this checks the text view's content instead of ageStr, which
				// holds the same value after setText above.
				if(tvAge_info!=null && tvAge_info.getText().length()>0){
			    	try {
			    		// "birth" carries the bracket label itself, such as the text in ageArr,
			    		// not a date.
			    		obj.put("birth", ageStr);
			    		obj.put("uuid", sharePref.getUuid());
					} catch (JSONException e) {
						e.printStackTrace();
					}
			    	updateMyselfInfo();
			    }
			}
		});
		ageDialog.show();
	}
	
	//教育程度选择Dialog
	private void eduDialog(){
		
		// Same pattern for education: the label is sent under the "carneer" key. This dialog sets
		// no title.
		eduDialog = new Dialog(this.getActivity(), R.style.MyDialog);
		eduDialog.setContentView(R.layout.edu_dialog_register_info);
		eduDialog.getWindow();
		
		rgEdu = (RadioGroup)eduDialog.findViewById(R.id.rg_edu_dialog);
		
		if(edu!=-1){
			rgEdu.check(edu);
		}
		
		rgEdu.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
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
				}
				
				tvEdu_info.setText(eduStr);
				
				if(tvEdu_info!=null && tvEdu_info.getText().length()>0){
			    	try {
			    		// The key is spelled "carneer" and sent as it is, so any rename here
			    		// changes the request sent to the server.
			    		obj.put("carneer", eduStr);
			    		obj.put("uuid", sharePref.getUuid());
					} catch (JSONException e) {
						e.printStackTrace();
					}
			    	updateMyselfInfo();
			    }
			}
		});
		eduDialog.show();
	}
}
