/*
 * Runs a news-tip submission screen where the user writes text, records a voice clip of up to 60
 * seconds by holding a button, attaches up to four photos from the camera or gallery, and lets a
 * location client fill in the address. Pressing submit copies these inputs into the JSON object
 * obj and the file fields, then uploads them through ServerAPI on a worker thread. Worker threads
 * never touch views directly: they post message codes to handler, which updates the layout on the
 * UI thread. The image path list, the thumbnail count num, isRecordSuc and audio_path are shared
 * between listeners, activity results and handler, so they must be changed together. upload and
 * upload1 are a second route that sends each file with a resumable put and then posts only the
 * file keys.
 */
package galsalia.tv.sntv.module.newsdisclose;

import android.app.Dialog;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.qiniu.auth.AuthPolicy;
import com.qiniu.auth.Config;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.resumable.BlkputRet;
import com.qiniu.resumable.ResumableIO;
import com.qiniu.resumable.RputExtra;
import com.qiniu.resumable.RputNotify;
import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.sntv.module.feedback.RecorderService;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.PictureShowUtils;
import galsalia.tv.sntv.tools.SDLog;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.tools.Utils;

/**
 * @category 新闻爆料
 */
public class NewsFragment extends Fragment implements OnClickListener {
	/**
	 * Root view inflated in onCreateView; every findViewById in setupView runs against it, so
	 * setupView must come after inflation.
	 */
	private View view;
	private EditText etContent;
	private TextView tvAddr, tvPhoneNumber, tv_title, tvHaveRecord;
	private ImageButton iv_left;
	private SharedPreferences pref;
	private Button btPress, btAllSumbit, btHaveRecord, bt_right;
	private LinearLayout llSharePics;
	private ImageView ivMaik, ivKeyboard, ivVoiceDelete, ivNewsImg1,
			ivFixedPosition;
	private Dialog dialog, dialogDelete, mDialog, dialogUpdate;
	private Button btNewsCamera, btNewsPhone, btNewsCameraDelete,
			btNewsPhoneDelete, btNewsPicDelete;
	private TextView tvTitleUpdate;
	private EditText etInfoUpdate;
	private Button btInfoSubmit;
	private Bitmap bitmap;
	/**
	 * Handler message code that appends a new thumbnail; UPDATE_PHOTO_DEL instead swaps the bitmap
	 * of the thumbnail held in view_tmp.
	 */
	private final int UPDATE_PHOTO = 3;
	private final int UPDATE_PHOTO_DEL = 5;
	private Toast toast;
	private final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Limit on thumbnails: when num reaches 4 the add-image button is hidden, and deleting one
	 * shows it again.
	 */
	private final int IMAGE_COUNT = 4;
	/**
	 * Camera output path, set just before the capture intent starts and read back in
	 * onActivityResult, so only one capture can be pending at a time.
	 */
	private String picName;
	/**
	 * Directory the camera writes full-size photos into; setupView creates it before any capture
	 * can start.
	 */
	private final String IMAGE_TEMP = Environment.getExternalStorageDirectory()
			+ "/SNTV2/";
	/**
	 * Stream field reused for every compressed copy written into the image cache directory; each
	 * write path closes it again.
	 */
	private FileOutputStream out;
	/**
	 * Cache paths of the attached images in display order; each thumbnail's tag holds its own
	 * path, so delete and replace find the entry by value, and a duplicated path resolves to the
	 * first match.
	 */
	private ArrayList<String> list = null;
	/**
	 * Path of the cache image most recently written in onActivityResult, passed on to handler for
	 * the add or replace step.
	 */
	private String loadPic;
	private RelativeLayout newsHaveRecord;
	/**
	 * Seconds left in the playback animation; it is seeded from sec and counted down by the
	 * playback timer.
	 */
	private int sTime;
	/**
	 * Tracks whether the location client should run; the position icon toggles it, and onResume
	 * restarts the client only while it is true.
	 */
	private boolean mIsStart;
	private LocationClient mLocClient;
	private String nUidStr;
	public MyLocationListenner myListener = new MyLocationListenner();
	private ServerAPI api;
	/**
	 * Request fields phone, msg and location; the object is kept across failed submits and
	 * replaced with a fresh one only after a success.
	 */
	private JSONObject obj;
	/**
	 * Thumbnail the user last tapped; the replace and delete actions in the delete dialog act on
	 * it.
	 */
	private View view_tmp;
	/**
	 * Number of thumbnails currently in llSharePics.
	 */
	private int num;
	private String nPhoneStr;
	/**
	 * Recording file path; it is set on each press and cleared after a successful submit.
	 */
	private String audio_path;
	/**
	 * Image files handed to doUploadNews1; null when no image is attached.
	 */
	private File[] file = null;
	private File soundFile = null;
	/**
	 * Paths read by upload and upload1, with images first and the audio path after them.
	 */
	private String img_file[] = null;
	private String audio_file = null;
	/**
	 * Longest recording in seconds; the timer thread counts timing down from this value and sec =
	 * MAX_AUDIO_TIME - timing gives the clip length.
	 */
	private final int MAX_AUDIO_TIME = 60;
	/**
	 * Seconds left in the current recording; the timer thread writes it and recorderOver reads it.
	 */
	private int timing;
	/**
	 * Handler message codes shared by the recording, photo and submit threads.
	 */
	private final int RECORDER_TIME_MAX = 7;
	private final int GET_AUDIO_SUCCESS = 8;
	private final int GET_AUDIO_FAIL = 9;
	private int sec;
	private final int SEND_NEWS_SUCCESS = 10;
	private final int SEND_NEWS_FAIL = 11;
	// 保存录音是否成功的状态
	private boolean isRecordSuc;
	// 判断录音或者播放时释放
	private volatile boolean sending;
	/**
	 * True from the press that starts a recording until stopRecording returns; a press while it is
	 * set is ignored, so two recordings never overlap.
	 */
	private volatile boolean mRecording;
	/**
	 * Player for the recorded clip; it is released before each new playback and in onDestroy.
	 */
	private MediaPlayer mPlayClick;
	private AnimationDrawable mPlayDrawable;

	/**
	 * Request codes for startActivityForResult; the DEL variants replace the tapped thumbnail
	 * instead of adding a new one.
	 */
	public static final int NONE = 0;
	/** 拍照 */
	public static final int PHOTOHRAPH = 1;
	public static final int PHOTOHRAPHDEL = 2;
	/** 相册 */
	public static final int ALAUM = 3;
	public static final int ALAUMDEL = 6;

	/** 震动提示 */
	private Vibrator mVibrator01 = null;

	/**
	 * 初始化界面
	 */
	private void setupView() {
		// 判断文件夹是否存在，不存在创建
		File f = new File(IMAGE_TEMP);
		if (!f.exists()) {
			f.mkdirs();
		}
		// Starts with no thumbnails, and with isDir false so location fixes may fill in the
		// address.
		num = 0;
		isDir = false;
		llSharePics = (LinearLayout) view
				.findViewById(R.id.ll_news_share_imgs);
		ivNewsImg1 = (ImageView) view.findViewById(R.id.iv_news_img_1);
		ivFixedPosition = (ImageView) view
				.findViewById(R.id.iv_fixed_position_img);
		tvAddr = (TextView) view.findViewById(R.id.tv_news_addr);
		tvPhoneNumber = (TextView) view.findViewById(R.id.tv_news_phone_number);
		tv_title = (TextView) view
				.findViewById(R.id.center_view_head_title_myaccount_top);
		iv_left = (ImageButton) view
				.findViewById(R.id.center_view_head_left_btn_myaccount_top);
		bt_right = (Button) view
				.findViewById(R.id.center_view_head_right_btn_myaccount_top);
		bt_right.setText("更多爆料");
		bt_right.setBackgroundResource(R.drawable.right_button_for_four_words);
		tv_title.setText("正在爆料");
		ivMaik = (ImageView) view.findViewById(R.id.iv_news_maik_info_iv);
		ivKeyboard = (ImageView) view.findViewById(R.id.iv_news_keyboard_iv);
		ivVoiceDelete = (ImageView) view
				.findViewById(R.id.iv_news_keyboard_iv_delete);
		etContent = (EditText) view.findViewById(R.id.et_news_content);
		btPress = (Button) view.findViewById(R.id.news_press_talk_bt);
		btAllSumbit = (Button) view.findViewById(R.id.bt_news_all_sumbit);
		newsHaveRecord = (RelativeLayout) view
				.findViewById(R.id.news_have_record_rl);
		btHaveRecord = (Button) view.findViewById(R.id.news_have_record_a_bt);
		tvHaveRecord = (TextView) view
				.findViewById(R.id.news_have_record_text_tv);
		/**
		 * 设置定位
		 */
		mLocClient = new LocationClient(getActivity());
		// The listener is registered before start runs at the end of this method, so the first fix
		// is delivered.
		mLocClient.registerLocationListener(myListener);

		/** 震动 */
		mVibrator01 = (Vibrator) getActivity().getSystemService(
				Service.VIBRATOR_SERVICE);
		list = new ArrayList<String>();
		ivNewsImg1.setOnClickListener(this);
		obj = new JSONObject();
		api = new ServerAPI(getActivity());
		// One Toast instance is reused through setText, so each new message replaces the text of
		// the same toast.
		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);// 实例化toast
		pref = getActivity().getSharedPreferences("SNTV2",
				getActivity().MODE_PRIVATE);
		// Only a logged-in user gets nPhoneStr and nUidStr; otherwise both stay null and the phone
		// label keeps its layout text.
		if (pref.getBoolean("login", false)) {
			nPhoneStr = pref.getString("userNumber", null);
			nUidStr = pref.getString("uid", null);
			tvPhoneNumber.setText("联系电话(仅本人可见): " + nPhoneStr);
		}
		// Options must be applied before start so the first request already uses them.
		setLocationOption();
		mLocClient.start();
		mIsStart = true;
		ivFixedPosition.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Resetting isDir lets the next fix overwrite an address the user typed.
				isDir = false;
				if (!mIsStart) {
					setLocationOption();
					mLocClient.start();
					mIsStart = true;

				} else {
					// 停止服务
					mLocClient.stop();
					mIsStart = false;
				}
			}
		});
	}

	/**
	 * 发布按钮后弹出的dialog
	 */
	private void showDialog() {
		// The progress dialog is built once and reused; every later submit only shows it again.
		if (mDialog == null) {
			// 创建dialog
			mDialog = new Dialog(getActivity(), 1);
			mDialog.setContentView(R.layout.myinfo_login_dialog);
			mDialog.getWindow().setBackgroundDrawableResource(
					R.color.news_dialog_bg_color);
		}
		mDialog.show();
	}

	/**
	 * 添加监听事件
	 */
	private void addListener() {
		/** 更多爆料，跳转到新的界面 */
		bt_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Analytics event recorded before the more-tips screen opens.
				MobclickAgent.onEvent(getActivity(), "tvyyl_kcd_wybl_gdbl");
				Intent intent = new Intent(getActivity(), FsatNewsMore.class);
				getActivity().startActivity(intent);
			}
		});
		/** 点击后返回，销毁该Fragment */
		iv_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// 按住开始录音，松开后结束录音
		btPress.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for every event at the end keeps this listener receiving the UP
				// or CANCEL that ends the recording.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (mRecording) {
						break;
					}
					mRecording = true;
					// Fixed file name, so each new recording overwrites the previous clip.
					audio_path = Utils.DIR_CACHE_MP3 + "feedback_record.amr";
					v.setBackgroundResource(R.drawable.news_press_talk_over);
					boolean isHighQuality = false;
					// 录音格式：高音质为4，否则为3
					int format = isHighQuality ? 4 : 3;
					RecorderService.startRecording(getActivity(), format,
							audio_path, isHighQuality, -1);
					// Cleared before the timer thread starts so its loop runs until the finger is
					// lifted.
					sending = false;
					// Timer thread: each pass sleeps one second and decrements timing, and it
					// checks sending before every pass. It leaves the loop when sending turns true
					// or, after 60 passes, when timing reaches 0, where it posts RECORDER_TIME_MAX
					// and breaks. An interrupt skips the decrement and loops again.
					new Thread() {
						@Override
						public void run() {
							timing = 60;
							while (!sending) {
								try {
									if (timing != 0) {
										sleep(1000);
										timing--;
										continue;
									} else {
										handler.sendEmptyMessage(RECORDER_TIME_MAX);
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
									continue;
								}
								break;
							}
							// The length is rounded up to whole seconds: releasing at 12.3 s ends
							// the pass that finishes at 13 s, with timing 47, so sec is 13. If the
							// finger lifts before the first check, timing is still 60 and sec is
							// 0.
							sec = (MAX_AUDIO_TIME - timing);
							recorderOver();
						}
					}.start();
					break;
				// UP and CANCEL both end the recording; the timer thread sees sending within one
				// second and then calls recorderOver.
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					sending = true;
					btPress.setBackgroundResource(R.drawable.news_press_talk);
					break;
				default:
					break;
				}
				return true;
			}
		});
		// 播放已经录好的声音
		newsHaveRecord.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 播放的时候执行动画
				btHaveRecord.setBackgroundResource(R.anim.anim_splash);
				mPlayDrawable = (AnimationDrawable) btHaveRecord
						.getBackground();
				// The countdown is seeded with the clip length so the animation stops about when
				// the clip does.
				sTime = sec;
				// The previous player is released before a new one replaces it.
				if (mPlayClick != null) {
					mPlayClick.release();
				}
				mPlayClick = MediaPlayer.create(getActivity(),
						Uri.parse(audio_path));
				mPlayClick.start();
				// The timer ticks at once and then every second. Each tick decrements sTime off
				// the UI thread and posts an animation step to handler, which cancels the timer
				// and restores the static image once sTime reaches 0. For sec = 5, ticks at 0, 1,
				// 2, 3 and 4 s leave sTime at 4, 3, 2, 1 and 0.
				final Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						sTime--;
						handler.post(new Runnable() {
							@Override
							public void run() {
								mPlayDrawable.run();
								// 播放文件结束停止执行动画
								if (sTime <= 0) {
									timer.cancel();
									btHaveRecord
											.setBackgroundResource(R.drawable.feedback_void_have_get);
								}
							}
						});
					}
				};
				timer.schedule(task, 0, 1000);

			}
		});
		// 点击发布按钮，显示菊花
		btAllSumbit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user who is not logged in gets only a toast, and the progress dialog is never
				// shown.
				if (pref.getBoolean("login", false) == false) {
					toast.setText("请登录注册账号");
					toast.show();
				} else {
					// The dialog is shown before validation; each rejecting branch and each result
					// message dismisses it.
					showDialog();
					if (tvPhoneNumber.getText().toString().length() != 0
							&& tvPhoneNumber.getText() != null) {
						try {
							// The phone sent is nPhoneStr from preferences, not the label text,
							// even after the label has been changed through onActivityResult.
							obj.put("phone", nPhoneStr);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						if (list == null) {
							list = new ArrayList<String>();
						}
						// At least one of text, a finished recording or an image is required.
						if (etContent.getText().toString().length() == 0
								&& isRecordSuc == false && list.size() == 0) {
							toast.setText("请输入新闻内容");
							toast.show();
							mDialog.dismiss();
						} else {
							// msg is removed when the text is empty, because obj outlives a failed
							// submit and would otherwise still carry the old text.
							if (etContent.getText().toString().length() > 0) {
								try {
									obj.put("msg", etContent.getText()
											.toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								obj.remove("msg");
							}
							// Location is added only when the label has text; the label's
							// CharSequence itself is stored.
							if (tvAddr.getText().toString().length() > 0) {
								try {
									obj.put("location", tvAddr.getText());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// Reset on every attempt so a recording deleted since the last attempt
							// is not attached.
							soundFile = null;
							audio_file = null;
							// 将录音的状态置为false
							if (isRecordSuc) {
								// 判断是否有录音文件
								soundFile = new File(audio_path);
								audio_file = audio_path;
							}
							file = null;
							// Image files are built in list order, so they follow the order of the
							// thumbnails.
							if (list != null && list.size() > 0) {
								file = new File[list.size()];
								for (int i = 0; i < list.size(); i++) {
									file[i] = new File(list.get(i));
								}
							}
							// The network call runs on its own thread; its outcome returns to the
							// UI thread only through handler.
							new Thread() {
								@Override
								public void run() {
									try {
										// file and soundFile are null when nothing of that kind is
										// attached.
										String news_Str = api.doUploadNews1(
												obj, file, soundFile);
										String news_ResultStr = api
												.parseFeedback(news_Str);
										// "1" is success; any other reply, or an exception, is a
										// failure, which closes the progress dialog.
										if (news_ResultStr.equals("1")) {
											handler.sendEmptyMessage(SEND_NEWS_SUCCESS);
										} else {
											handler.sendEmptyMessage(SEND_NEWS_FAIL);
										}
									} catch (org.apache.commons.httpclient.HttpException e) {
										e.printStackTrace();
										handler.sendEmptyMessage(SEND_NEWS_FAIL);
									} catch (IOException e) {
										e.printStackTrace();
										handler.sendEmptyMessage(SEND_NEWS_FAIL);
									} catch (JSONException e) {
										e.printStackTrace();
										handler.sendEmptyMessage(SEND_NEWS_FAIL);
									}
								}
							}.start();
						}
					} else {
						toast.setText("请输入电话");
						toast.show();
						mDialog.dismiss();
					}
				}
			}
		});
		// 点击键盘图标
		ivKeyboard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches to text mode. The recording is only hidden: isRecordSuc is unchanged,
				// so the clip is still attached on submit.
				ivMaik.setVisibility(View.VISIBLE);
				ivKeyboard.setVisibility(View.GONE);
				etContent.setVisibility(View.VISIBLE);
				btPress.setVisibility(View.GONE);
				newsHaveRecord.setVisibility(View.GONE);
			}
		});
		// 删除录音
		ivVoiceDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes the clip file and clears isRecordSuc so submit no longer attaches it,
				// then shows the hold-to-talk button again.
				new File(audio_path).delete();
				isRecordSuc = false;
				ivKeyboard.setVisibility(View.VISIBLE);
				ivVoiceDelete.setVisibility(View.GONE);
				etContent.setVisibility(View.GONE);
				btPress.setVisibility(View.VISIBLE);
				newsHaveRecord.setVisibility(View.GONE);
			}
		});
		// 点击麦克风图标
		ivMaik.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches to voice mode and shows the hold-to-talk button; the text typed so far
				// stays in etContent.
				ivMaik.setVisibility(View.GONE);
				ivKeyboard.setVisibility(View.VISIBLE);
				etContent.setVisibility(View.GONE);
				btPress.setVisibility(View.VISIBLE);
				newsHaveRecord.setVisibility(View.GONE);

			}
		});
		// 点击定位，选择地址
		tvAddr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// 点击电话，输入信息
		tvPhoneNumber.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/** 判断是否点击地址输入dialog,如果是自动获取的地址，跟用户输入的地址做区分以供客户端做区分展示 **/
	private boolean isDir;

	// 录音结束后执行的方法
	private void recorderOver() {
		// Stops the recorder on a separate thread. When timing is still 60, meaning no second had
		// elapsed, it first waits one second. It then reports success, and handler marks the clip
		// usable.
		new Thread() {
			@Override
			public void run() {
				if (timing == MAX_AUDIO_TIME) {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// 录音方法
				RecorderService.stopRecording(getActivity());
				// Cleared only after stopRecording returns, so a new press cannot start while the
				// recorder is still stopping.
				mRecording = false;
				handler.sendEmptyMessage(GET_AUDIO_SUCCESS);
			}
		}.start();
	}

	/** 输入地址时dialog组件 **/
	private void getAddrInfo() {
		// Needs dialogUpdate to exist already, so dialogUpdate() must run before this method; the
		// views are looked up again on each call.
		tvTitleUpdate = (TextView) dialogUpdate
				.findViewById(R.id.tv_news_top_update);
		etInfoUpdate = (EditText) dialogUpdate
				.findViewById(R.id.et_news_input_info);
		btInfoSubmit = (Button) dialogUpdate
				.findViewById(R.id.bt_news_get_info_update);
		tvTitleUpdate.setText("请输入地址");
		etInfoUpdate.setText("");
		etInfoUpdate.setHint("输入地址");
		btInfoSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (etInfoUpdate.getText().toString() != null) {
					tvAddr.setText(etInfoUpdate.getText().toString());
					// A typed address sets isDir, which stops MyLocationListenner from overwriting
					// it.
					isDir = true;
					dialogUpdate.dismiss();
				}
			}
		});
	}

	/** 输入电话号码时dialog组件 **/
	private void getPhoneNumber() {
		// Uses the same dialog views as getAddrInfo, rebinding the submit button so that it writes
		// to the phone label instead.
		tvTitleUpdate = (TextView) dialogUpdate
				.findViewById(R.id.tv_news_top_update);
		etInfoUpdate = (EditText) dialogUpdate
				.findViewById(R.id.et_news_input_info);
		btInfoSubmit = (Button) dialogUpdate
				.findViewById(R.id.bt_news_get_info_update);
		// 输入电话号码
		tvTitleUpdate.setText("请输入电话号码");
		etInfoUpdate.setHint("输入电话号码");
		etInfoUpdate.setText("");
		btInfoSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (etInfoUpdate.getText().toString() != null) {
					tvPhoneNumber.setText(etInfoUpdate.getText().toString());
					dialogUpdate.dismiss();
				}
			}
		});
	}

	/**
	 * Every view change from worker threads goes through this handler, which runs its messages on
	 * the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_PHOTO:
				if (bitmap != null) {
					if (num < IMAGE_COUNT) {
						// New thumbnail with 70 × 70 layout params and an 8-unit right margin,
						// tagged with its cache path so delete and replace can find it in list.
						ImageView ivNewsPic = new ImageView(getActivity());
						LinearLayout.LayoutParams lineOneLP = new LinearLayout.LayoutParams(
								70, 70);
						lineOneLP.setMargins(0, 0, 8, 0);
						ivNewsPic.setLayoutParams(lineOneLP);
						ivNewsPic.setScaleType(ImageView.ScaleType.FIT_XY);
						ivNewsPic.setImageBitmap(bitmap);
						ivNewsPic.setTag(loadPic);
						llSharePics.addView(ivNewsPic);
						ivNewsPic.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								view_tmp = v;
								dialogDelete();
								getPictureDelete();
							}
						});
						num++;
						// Hides the add button once the fourth image is shown.
						if (num == IMAGE_COUNT) {
							ivNewsImg1.setVisibility(View.GONE);
						}
					}
					list.add(loadPic);
				}
				break;
			case UPDATE_PHOTO_DEL:
				if (bitmap != null) {
					((ImageView) view_tmp).setImageBitmap(bitmap);
					// The replacement path takes the place of the replaced one in list.
					list.set(list.indexOf(view_tmp.getTag()), loadPic);
					view_tmp.setTag(loadPic);
				}
				break;
			/** 录制结束，保存录制的文件 */
			case GET_AUDIO_SUCCESS:
				// Shows the recorded-clip row with its length, for example 13", and marks the
				// recording as usable for submit.
				ivKeyboard.setVisibility(View.GONE);
				ivVoiceDelete.setVisibility(View.VISIBLE);
				etContent.setVisibility(View.GONE);
				btPress.setVisibility(View.GONE);
				newsHaveRecord.setVisibility(View.VISIBLE);
				tvHaveRecord.setText(sec + "\"");
				sTime = sec;
				isRecordSuc = true;
				Log.i("info", "录音的时间" + sec);
				break;
			/** 录音失败 */
			case GET_AUDIO_FAIL:
				toast.setText("录音失败,请稍后再试");
				toast.show();
				break;
			/** 爆料发布成功 */
			case SEND_NEWS_SUCCESS:
				// After a successful submit every input is cleared: list, file fields, thumbnails,
				// count and text, and the screen goes back to text mode with the add button
				// visible.
				isRecordSuc = false;
				audio_path = null;
				list = null;
				list = new ArrayList<String>();
				file = null;
				soundFile = null;
				img_file = null;
				audio_file = null;
				toast.setText("爆料提交成功");
				toast.show();
				obj = new JSONObject();
				mDialog.dismiss();
				// 布局还原
				llSharePics.removeAllViews();
				num = 0;
				ivMaik.setVisibility(View.VISIBLE);
				ivKeyboard.setVisibility(View.GONE);
				etContent.setVisibility(View.VISIBLE);
				btPress.setVisibility(View.GONE);
				newsHaveRecord.setVisibility(View.GONE);
				ivVoiceDelete.setVisibility(View.GONE);
				ivNewsImg1.setVisibility(View.VISIBLE);
				audio_path = null;
				list = new ArrayList<String>();
				file = null;
				soundFile = null;
				img_file = null;
				audio_file = null;
				etContent.setText("");
				Log.i("info", "这个值是多少:" + etContent.getText().toString());
				break;
			/** 爆料发布失败 */
			case SEND_NEWS_FAIL:
				// A failure keeps all inputs and obj, so the user can submit again without
				// re-entering anything.
				toast.setText("新闻发布失败,请稍后在试");
				toast.show();
				mDialog.dismiss();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; setupView must run before addListener, because the listeners
		// use the views it looks up.
		view = inflater.inflate(R.layout.news_frame, null);
		setupView();
		addListener();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		/** 友盟Api */
		MobclickAgent.onEventBegin(getActivity(), "news_tv");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts the location client only if the user has not switched it off; onStop stops it
		// on every stop.
		if (mIsStart) {
			mLocClient.start();
		}
	}

	/** 拍照或选照片对话框 */
	protected void dialog() {
		// The photo-source dialog is built once; getPicture binds its camera and gallery buttons
		// after each show.
		if (dialog == null) {
			dialog = new Dialog(getActivity(), 1);
			dialog.setContentView(R.layout.news_frame_choose_dialog);
			dialog.getWindow().setBackgroundDrawableResource(
					R.color.news_dialog_bg_color);
			LinearLayout chooseDismiss = (LinearLayout) dialog
					.findViewById(R.id.news_frame_choose_dismiss);
			chooseDismiss.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		dialog.show();
	}

	/**
	 * Dialog for a tapped thumbnail, built once; getPictureDelete rebinds its buttons after each
	 * show, with view_tmp as the target.
	 */
	protected void dialogDelete() {
		if (dialogDelete == null) {
			dialogDelete = new Dialog(getActivity(), 1);
			dialogDelete
					.setContentView(R.layout.news_frame_choose_dialog_delete);
			dialogDelete.getWindow().setBackgroundDrawableResource(
					R.color.news_dialog_bg_color);
			LinearLayout chooseDismissDelete = (LinearLayout) dialogDelete
					.findViewById(R.id.news_frame_choose_dismiss_delete);
			chooseDismissDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogDelete.dismiss();
				}
			});

		}
		dialogDelete.show();
	}

	// 地址和电话号码输入框
	protected void dialogUpdate() {
		// Shared address and phone input dialog, built once; getAddrInfo or getPhoneNumber then
		// sets its title and submit action.
		if (dialogUpdate == null) {
			dialogUpdate = new Dialog(getActivity(), 1);
			dialogUpdate.setContentView(R.layout.dialog_update);
			dialogUpdate.getWindow().setBackgroundDrawableResource(
					R.color.news_dialog_bg_color);
			LinearLayout chooseDismissUpdate = (LinearLayout) dialogUpdate
					.findViewById(R.id.news_frame_dialog_update_dismiss);
			chooseDismissUpdate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogUpdate.dismiss();
				}
			});
		}
		dialogUpdate.show();
	}

	/** dialog图片删除的时候 */
	private void getPictureDelete() {
		// Binds the replace-by-camera, replace-from-gallery and delete actions for view_tmp;
		// dialogDelete() must have created the dialog first.
		btNewsCameraDelete = (Button) dialogDelete
				.findViewById(R.id.bt_news_get_pic_from_camera_delete);
		btNewsPhoneDelete = (Button) dialogDelete
				.findViewById(R.id.bt_news_get_pic_from_phone_delete);
		btNewsPicDelete = (Button) dialogDelete
				.findViewById(R.id.bt_news_pic_delete);
		// 拍照删除
		btNewsCameraDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The file name is a timestamp with one-second resolution, so two captures in the
				// same second share a name.
				picName = IMAGE_TEMP
						+ DateFormat
								.format("yyyyMMdd_kkmmss",
										Calendar.getInstance(Locale.CHINA))
						+ ".jpg";
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile((new File(picName))));
				startActivityForResult(intent, PHOTOHRAPHDEL);
				dialogDelete.dismiss();
			}
		});
		// 选择照片删除
		btNewsPhoneDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
				getAlbum.setType(IMAGE_UNSPECIFIED);
				startActivityForResult(getAlbum, ALAUMDEL);
				dialogDelete.dismiss();
			}
		});
		// 删除图片
		btNewsPicDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete removes the view and the first list entry equal to its tag, lowers num,
				// and shows the add button again because the count is now below 4.
				llSharePics.removeView(view_tmp);
				list.remove(view_tmp.getTag());
				num--;
				if (num < IMAGE_COUNT) {
					ivNewsImg1.setVisibility(View.VISIBLE);
				}
				dialogDelete.dismiss();
			}
		});
	}

	/** dialog爆料拍照 */
	private void getPicture() {
		// Binds the add-photo actions; dialog() must have created the dialog first. Both actions
		// close the dialog once the request starts.
		btNewsCamera = (Button) dialog
				.findViewById(R.id.bt_news_get_pic_from_camera);
		btNewsPhone = (Button) dialog
				.findViewById(R.id.bt_news_get_pic_from_phone);

		btNewsCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				picName = IMAGE_TEMP
						+ DateFormat
								.format("yyyyMMdd_kkmmss",
										Calendar.getInstance(Locale.CHINA))
						+ ".jpg";
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile((new File(picName))));
				startActivityForResult(intent, PHOTOHRAPH);
				dialog.dismiss();
			}
		});
		// 选择照片
		btNewsPhone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
				getAlbum.setType(IMAGE_UNSPECIFIED);
				startActivityForResult(getAlbum, ALAUM);
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ContentResolver resolver = getActivity().getContentResolver();
		// A result code of 0 (cancelled) is ignored. Code 6 carries a typed address or phone
		// number from another screen in two string extras.
		if (resultCode != 0) {
			if (resultCode == 6) {
				String infoChanged = data.getStringExtra("writeInfoStr");
				String infoChangedType = data.getStringExtra("writeInfoType");
				if (infoChangedType.equals("addr") == true
						&& infoChanged.length() > 0) {
					tvAddr.setText(infoChanged);
					isDir = true;
				}
				if (infoChangedType.equals("phoneNum") == true
						&& infoChanged.length() > 0) {
					tvPhoneNumber.setText(infoChanged);
				}
			}
			// Camera result: the photo at picName is added to the gallery, loaded scaled down by
			// getImage with 600, written again as JPEG quality 100 under the same name in the
			// image cache, and that copy is handed to handler.
			if (requestCode == PHOTOHRAPH) {
				try {
					MediaStore.Images.Media.insertImage(resolver, picName,
							new File(picName).getName(), null);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				bitmap = PictureShowUtils.getImage(picName, 600);
				String picName_a = Utils.DIR_CACHE_IMAGE
						+ new File(picName).getName();
				try {
					// 新建输出流
					out = new FileOutputStream(picName_a);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// 转化文件
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				loadPic = picName_a;
				handler.sendEmptyMessage(UPDATE_PHOTO);
			}
			// Same as the camera branch above, except that the copy replaces the tapped thumbnail
			// instead of adding one.
			if (requestCode == PHOTOHRAPHDEL) {
				try {
					MediaStore.Images.Media.insertImage(resolver, picName,
							new File(picName).getName(), null);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				bitmap = PictureShowUtils.getImage(picName, 600);
				String picName_a = Utils.DIR_CACHE_IMAGE
						+ new File(picName).getName();
				try {
					// 新建输出流
					out = new FileOutputStream(picName_a);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// 转化文件
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				loadPic = picName_a;
				handler.sendEmptyMessage(UPDATE_PHOTO_DEL);
			}
			// Gallery results need data for the chosen image URI; super.onActivityResult runs only
			// inside this branch.
			if (data != null) {
				// 读取相册缩小图片
				if (requestCode == ALAUM) {
					// Resolves the picker URI to a file path through the DATA column, then writes
					// a scaled JPEG copy under the same file name into the image cache.
					Uri originalUri = data.getData();
					try {
						bitmap = MediaStore.Images.Media.getBitmap(resolver,
								originalUri);
						String[] proj = { MediaStore.Images.Media.DATA };
						// 好像是android多媒体数据库的封装接口，具体的看Android文档
						@SuppressWarnings("deprecation")
						Cursor cursor = getActivity().managedQuery(
								originalUri, proj, null, null, null);
						// 按我个人理解 这个是获得用户选择的图片的索引值
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						// 将光标移至开头 ，这个很重要，不小心很容易引起越界
						cursor.moveToFirst();
						// 最后根据索引值获取图片路径
						String path_a = cursor.getString(column_index);
						String path = Utils.DIR_CACHE_IMAGE
								+ new File(path_a).getName();
						// The full-size bitmap loaded from the URI is replaced here by a copy
						// scaled from the file path, and only that copy is written.
						bitmap = PictureShowUtils.getImage(path_a, 600);
						try {
							// 新建输出流
							out = new FileOutputStream(path);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						// 转化文件
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.close();
						loadPic = path;
						handler.sendEmptyMessage(UPDATE_PHOTO);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// 读取相册缩小图片
				if (requestCode == ALAUMDEL) {
					Uri originalUri_del = data.getData();
					try {
						bitmap = MediaStore.Images.Media.getBitmap(resolver,
								originalUri_del);
						String[] proj = { MediaStore.Images.Media.DATA };
						// 好像是android多媒体数据库的封装接口，具体的看Android文档
						@SuppressWarnings("deprecation")
						Cursor cursor = getActivity().managedQuery(
								originalUri_del, proj, null, null, null);
						// 按我个人理解 这个是获得用户选择的图片的索引值
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						// 将光标移至开头 ，这个很重要，不小心很容易引起越界
						cursor.moveToFirst();
						// 最后根据索引值获取图片路径
						String path_a = cursor.getString(column_index);
						String path = Utils.DIR_CACHE_IMAGE
								+ new File(path_a).getName();
						bitmap = PictureShowUtils.getImage(path_a, 600);
						try {
							// 新建输出流
							out = new FileOutputStream(path);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						// 转化文件
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.close();
						loadPic = path;
						handler.sendEmptyMessage(UPDATE_PHOTO_DEL);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	// 上传图片到七牛
	private void upload() {
		// Sends each file through a resumable put, images first and the audio last. With two
		// images, an audio clip and key K, the keys are img0_K.png, img1_K.png and audio_K.amr. A
		// failure callback posts SEND_NEWS_FAIL and clears isRun, which ends the loop and skips
		// the final request; otherwise doUploadNews gets obj and the keys.
		new Thread() {
			private Thread thread;
			boolean isRun = true;

			@Override
			public void run() {
				ResumableIO resunIo = new ResumableIO();
				String key = getKey();
				thread = this;
				int size = 0;
				if (img_file != null) {
					size = img_file.length;
				}
				if (audio_file != null) {
					size++;
				}
				long time = System.currentTimeMillis() / 1000;
				for (int i = 0; i < size && isRun; i++) {
					// A new upload token is made for each file.
					AuthPolicy auth = new AuthPolicy(Config.SCOPE_BAOLIAO, 3600);
					String uptoken = auth.makeAuthTokenString();
					String k;
					String file_path;
					if (img_file == null) {
						k = "audio_" + key + ".amr";
						file_path = audio_file;
					} else {
						if (i < img_file.length) {
							k = "img" + i + "_" + key + ".png";
							file_path = img_file[i];
						} else {
							k = "audio_" + key + ".amr";
							file_path = audio_file;
						}
					}

					resunIo.putFile(getActivity(), uptoken, k,
							Uri.fromFile(new File(file_path)),
							getPutExtra(file_path), new JSONObjectRet() {

								@Override
								public void onFailure(Exception ex) {
									handler.sendEmptyMessage(SEND_NEWS_FAIL);
									isRun = false;
								}

								@Override
								public void onSuccess(JSONObject obj) {
									SDLog.i("info", "上传成功");
								}
							});
				}

				if (isRun) {
					// 得到图片名
					String img_key[] = null;
					String audio_key = null;
					if (audio_file != null) {
						audio_key = "audio_" + key + ".amr";
					}
					if (img_file != null && img_file.length > 0) {
						img_key = new String[img_file.length];
						for (int i = 0; i < img_file.length; i++) {
							img_key[i] = "img" + i + "_" + key + ".png";
						}
					}
					try {
						String news_Str = api.doUploadNews(obj, img_key,
								audio_key);
						SDLog.i("info", "upload   time"
								+ (System.currentTimeMillis() / 1000 - time)
								+ "   ret " + news_Str);
					} catch (org.apache.commons.httpclient.HttpException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	private void upload1() {
		// Waits 20 seconds, then starts one thread per file and waits on up_obj until every
		// isUpload flag is set or a failure clears isRun. Each callback notifies only while this
		// thread is in WAITING state, and every wake-up checks all flags again.
		new Thread() {
			boolean[] isUpload;
			private Thread thread;
			boolean isRun = true;
			private Object up_obj = new Object();

			@Override
			public void run() {
				try {
					sleep(20000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				String key = getKey();
				thread = this;
				int size = 0;
				if (img_file != null) {
					size = img_file.length;
				}
				if (audio_file != null) {
					size++;
				}
				// One flag per file, in the same order as the keys; each success callback sets its
				// own index.
				isUpload = new boolean[size];
				long time = System.currentTimeMillis() / 1000;
				for (int i = 0; i < size && isRun; i++) {
					AuthPolicy auth = new AuthPolicy(Config.SCOPE_BAOLIAO, 3600);
					String uptoken = auth.makeAuthTokenString();
					String k;
					String file_path;
					if (img_file == null) {
						k = "audio_" + key + ".amr";
						file_path = audio_file;
					} else {
						if (i < img_file.length) {
							k = "img" + i + "_" + key + ".png";
							file_path = img_file[i];
						} else {
							k = "audio_" + key + ".amr";
							file_path = audio_file;
						}
					}
					final String uptoken1 = uptoken;
					final String k1 = k;
					final String file_path1 = file_path;
					final int index = i;
					new Thread() {
						public void run() {
							ResumableIO resunIo = new ResumableIO();
							resunIo.putFile(getActivity(), uptoken1, k1,
									Uri.fromFile(new File(file_path1)),
									getPutExtra(file_path1),
									new JSONObjectRet() {

										@Override
										public void onFailure(Exception ex) {
											handler.sendEmptyMessage(SEND_NEWS_FAIL);
											isRun = false;
											if (thread.getState() == State.WAITING) {
												synchronized (up_obj) {
													up_obj.notifyAll();
												}
											}
										}

										@Override
										public void onSuccess(JSONObject obj) {
											SDLog.i("info", "上传成功");
											isUpload[index] = true;
											if (thread.getState() == State.WAITING) {
												synchronized (up_obj) {
													up_obj.notifyAll();
												}
											}
										}
									});
						};
					}.start();
				}
				// Each notify wakes this loop to check whether all files have finished; a failure
				// clears isRun and ends the loop without the final request.
				while (isRun) {
					synchronized (up_obj) {
						try {
							up_obj.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						boolean is_upload = true;
						for (int i = 0; i < isUpload.length; i++) {
							if (!isUpload[i]) {
								is_upload = false;
								break;
							}
						}
						if (is_upload) {
							break;
						}
					}
				}
				if (isRun) {
					// 得到图片名
					String img_key[] = null;
					String audio_key = null;
					if (audio_file != null) {
						audio_key = "audio_" + key + ".amr";
					}
					if (img_file != null && img_file.length > 0) {
						img_key = new String[img_file.length];
						for (int i = 0; i < img_file.length; i++) {
							img_key[i] = "img" + i + "_" + key + ".png";
						}
					}
					try {
						String news_Str = api.doUploadNews(obj, img_key,
								audio_key);
						SDLog.i("info", "upload1   time"
								+ (System.currentTimeMillis() / 1000 - time)
								+ "   ret " + news_Str);
					} catch (org.apache.commons.httpclient.HttpException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Builds the resumable-put extras with a progress callback that adds up block sizes. For a
	 * 500-byte file sent in blocks of 200 and 300 bytes, it logs progress 40 and then 100.
	 */
	private RputExtra getPutExtra(String path) {
		final long fsize = com.qiniu.utils.Utils.getSizeFromUri(getActivity(),
				Uri.fromFile(new File(path)));
		RputExtra extra = new RputExtra(Config.SCOPE_BAOLIAO);
		extra.notify = new RputNotify() {
			long uploaded = 0;

			@Override
			public synchronized void onNotify(int blkIdx, int blkSize,
					BlkputRet ret) {
				uploaded += blkSize;
				int progress = (int) ((uploaded) * 100 / fsize);
				SDLog.i("info", "progress" + progress);
			}
		};
		return extra;
	}

	@Override
	public void onClick(View v) {
		// Only the add-image button uses the fragment itself as listener; tapping it opens the
		// photo-source dialog and binds its actions.
		switch (v.getId()) {
		// 点击第一张图片，进入相册拍照选图
		case R.id.iv_news_img_1:
			dialog();
			getPicture();
			break;
		}
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes are ignored while isDir is set, so an address the user typed stays in place.
			if (location != null && isDir == false) {
				tvAddr.setText(location.getAddrStr());
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation != null && isDir == false) {
				tvAddr.setText(poiLocation.getAddrStr());
			}
		}
	}

	// 设置相关参数
	private void setLocationOption() {
		// Requests GPS, gcj02 coordinates, a full address and periodic fixes every 3000 ms; each
		// fix updates the address label through MyLocationListenner.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("gcj02"); // 设置坐标类型
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		option.disableCache(true);
		option.setPoiNumber(10);
		option.setPoiDistance(1000);
		option.setScanSpan(3000);
		option.setPriority(1);
		mLocClient.setLocOption(option);
	}

	public class NotifyLister extends BDNotifyListener {
		/**
		 * Vibrates for one second when the location client reports this notification.
		 */
		public void onNotify(BDLocation mlocation, float distance) {
			mVibrator01.vibrate(1000);// 振动提醒已到设定位置附近
		}
	}

	@Override
	public void onDestroy() {
		// Stops the location client and releases the player so neither outlives the fragment.
		super.onDestroy();
		audio_path = null;
		list = null;
		file = null;
		soundFile = null;
		mLocClient.stop();
		if (mPlayClick != null) {
			mPlayClick.release();
			mPlayClick = null;
		}
	}

	@Override
	public void onStop() {
		// Stopping here pairs with the restart in onResume, and ending the analytics event pairs
		// with onEventBegin in onStart.
		super.onStop();
		/**
		 * 定位关闭
		 */
		mLocClient.stop();
		/** 友盟结束统计 */
		MobclickAgent.onEventEnd(getActivity(), "news_tv");
	}

	// 获取上传七牛图片
	private String getKey() {
		// Builds the upload key from the stored uid and the current milliseconds, for example uid
		// 42 gives "42-" followed by the time. An empty uid gives an empty key, which produces
		// names such as img0_.png.
		SharePref sp = new SharePref(getActivity());
		String uid = sp.getUid();
		String key;
		if (uid.equals("")) {
			key = "";
		} else {
			key = uid + "-" + System.currentTimeMillis();
		}

		return key;
	}
}
