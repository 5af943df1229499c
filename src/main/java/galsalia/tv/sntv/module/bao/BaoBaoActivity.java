/*
 * Collects a news tip from the user and uploads it: text or a push-to-talk voice clip, up to nine
 * pictures from the camera or gallery, a category, an address from the location client and the
 * phone number saved at login. Pictures come back through onActivityResult. Each is scaled, copied
 * into the image cache and handed to the Handler through the bitmap and loadPic fields; the
 * Handler adds or swaps a thumbnail and keeps list in step. Recording, stopping and uploading run
 * on worker threads that report back only through Handler messages, so all view changes happen on
 * the main thread. Each dialog builder must run before the method that looks up buttons inside
 * that dialog.
 */
package galsalia.tv.sntv.module.bao;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.qiniu.auth.Config;
import com.qiniu.resumable.BlkputRet;
import com.qiniu.resumable.RputExtra;
import com.qiniu.resumable.RputNotify;
import com.galsalia.tv.sntv.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.httpclient.HttpException;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.sntv.module.feedback.RecorderService;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.PictureShowUtils;
import galsalia.tv.sntv.tools.SDLog;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.tools.Utils;
import galsalia.tv.sntv.view.BaoHeadView;

public class BaoBaoActivity extends Activity implements OnClickListener {

	/**
	 * Request codes for startActivityForResult. PHOTOHRAPH and ALAUM add a new picture, while the
	 * DEL variants replace the picture in the thumbnail last tapped (view_tmp).
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOHRAPHDEL = 2;
	public static final int ALAUM = 3; // 相册
	public static final int ALAUMDEL = 6;
	/**
	 * Handler message codes. UPDATE_PHOTO reuses 3 from ALAUM; the values tested in handleMessage
	 * (3, 5, 8, 9, 10, 11) must stay distinct from one another.
	 */
	private final int UPDATE_PHOTO = ALAUM;
	private final int UPDATE_PHOTO_DEL = 5;
	/**
	 * Request code for the category picker; onActivityResult compares it with the result code, so
	 * the picker has to return 11111 as its result code for the choice to be applied.
	 */
	public static final int TYPE_CLAS = 11111;
	private final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Cap on thumbnails; when num reaches it, the add-picture view is hidden, and it is shown
	 * again after a delete.
	 */
	private final int IMAGE_COUNT = 9;
	/**
	 * Number of thumbnails in llSharePics, raised in the UPDATE_PHOTO case and lowered by the
	 * delete button.
	 */
	private int num;
	/**
	 * Directory for full-size camera output; setupView creates it when it is missing.
	 */
	private final String IMAGE_TEMP = Environment.getExternalStorageDirectory()
			+ "/cdtv/";
	/**
	 * Cache paths of the chosen pictures, in the order added; each thumbnail's tag holds its own
	 * entry so delete and replace can find it.
	 */
	private ArrayList<String> list = null; // 临时图片组 ,从本地获取
	private File[] file = null;
	private File soundFile = null;
	private String[] img_file = null;
	private String audio_file = null;
	private Button btPress, btNewsCamera, btNewsPhone, btNewsCameraDelete,
			btNewsPhoneDelete, btNewsPicDelete, btInfoSubmit;
	private ImageView ivFixedPosition, ivNewsImg1;
	private View ivKeyboard, ivMaik, ivVoiceDelete;
	private RelativeLayout newsHaveRecord;
	private TextView tvAddr, tvPhoneNumber, tvHaveRecord, tvTitleUpdate;
	private MediaPlayer mPlayClick;
	private EditText etContent, etInfoUpdate;
	private Toast toast;
	private BaoHeadView hv;
	private SharedPreferences pref;
	private ServerAPI api;
	private JSONObject obj;
	private String nPhoneStr, nUidStr, audio_path;
	private Bitmap bitmap;
	private FileOutputStream out;
	private String loadPic, picName;
	private Vibrator mVibrator01 = null;
	private Dialog dialog, dialogUpdate, dialogDelete, mDialog;
	/**
	 * isRecordSuc marks a finished recording that submit should attach; isDir marks an address
	 * typed by hand, which location callbacks must not overwrite.
	 */
	private boolean isRecordSuc, isDir;
	private LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * The thumbnail tapped last; the delete and replace actions in getPictureDelete and
	 * UPDATE_PHOTO_DEL act on it.
	 */
	private View view_tmp;
	private LinearLayout llSharePics;
	/**
	 * timing counts down the seconds left in a recording, sec is the recorded length, and sTime
	 * counts down during playback.
	 */
	private int timing, sec, sTime;
	private final int MAX_AUDIO_TIME = 60;
	private final int RECORDER_TIME_MAX = 7;
	private final int GET_AUDIO_SUCCESS = 8, GET_AUDIO_FAIL = 9;
	private final int SEND_NEWS_SUCCESS = 10, SEND_NEWS_FAIL = 11;
	/**
	 * sending is written by the touch handler on the main thread and read by the counting thread,
	 * hence volatile; mRecording blocks a new press until the previous recording has stopped.
	 */
	private volatile boolean sending, mRecording;
	/**
	 * Whether location updates are on; the position icon toggles it, and onRestart reads it.
	 */
	private boolean mIsStart;
	private TextView tv_clas;
	private View v_clas, v_more;
	private boolean canClas = true;//能否选择分类
	/**
	 * Categories passed in by the caller, with the "其他" entry appended last in setupView;
	 * selected_item indexes this list.
	 */
	private ArrayList<HashMap<String, Object>> list_type = new ArrayList<HashMap<String, Object>>();
	private int selected_item = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bao_bao);
		// setupView must run first, because headView, addListener and clasListener all use views
		// and flags it sets.
		setupView();
		headView();
		addListener();
		clasListener();
	}

	private void setupView() {
		File f = new File(IMAGE_TEMP);
			if (!f.exists()) {
				f.mkdirs();
			}
		canClas = getIntent().getBooleanExtra("canClas", true);
		// The "type" extra must be present, since the line below appends to the list it yields.
		list_type = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("type");
		//添加[其他]
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("name", "其他");
		map.put("id", "-1");
		list_type.add(map);
		// -1 means no preselection, which is mapped below to the appended last entry; for example,
		// three categories from the caller give size 4 and index 3.
		selected_item = getIntent().getIntExtra("selected_item",-1);
		v_clas = findViewById(R.id.bao_bao_clas);
		tv_clas = (TextView) findViewById(R.id.bao_bao_clas_text);
		v_more = findViewById(R.id.bao_bao_clas_to_right);
		if(selected_item==-1)selected_item = list_type.size()-1;
		tv_clas.setText(list_type.get(selected_item).get("name").toString());
		// 动态添加图片
		num = 0;
		// Starts with automatic addresses, so location callbacks may fill tvAddr.
		isDir = false;
		llSharePics = (LinearLayout) findViewById(R.id.ll_news_share_imgs);
		ivNewsImg1 = (ImageView) findViewById(R.id.iv_news_img_1);
		ivFixedPosition = (ImageView) findViewById(R.id.iv_fixed_position_img);
		tvAddr = (TextView) findViewById(R.id.tv_news_addr);
		tvPhoneNumber = (TextView) findViewById(R.id.tv_news_phone_number);
		hv = new BaoHeadView((ViewGroup) findViewById(R.id.bao_bao_head));
		ivMaik = findViewById(R.id.iv_news_maik_info_iv);
		ivKeyboard = findViewById(R.id.iv_news_keyboard_iv);
		ivVoiceDelete = findViewById(R.id.iv_news_keyboard_iv_delete);
		etContent = (EditText) findViewById(R.id.et_news_content);
		btPress = (Button) findViewById(R.id.news_press_talk_bt);
		newsHaveRecord = (RelativeLayout) findViewById(R.id.news_have_record_rl);
		tvHaveRecord = (TextView) findViewById(R.id.news_have_record_text_tv);
		// 百度地图集成
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		mVibrator01 = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		list = new ArrayList<String>();
		ivNewsImg1.setOnClickListener(this);
		obj = new JSONObject();
		api = new ServerAPI(this);
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		// 获取登录账号信息
		pref = getSharedPreferences("SNTV2", Activity.MODE_PRIVATE);
		// Phone and uid are loaded only for a logged-in user; otherwise nPhoneStr stays null.
		if (pref.getBoolean("login", false)) {
			nPhoneStr = pref.getString("userNumber", null);
			nUidStr = pref.getString("uid", null);
			tvPhoneNumber.setText("联系电话(仅本人可见): " + nPhoneStr);
		}
		setLocationOption();
		mLocClient.start();
		mIsStart=true;
		// Tapping the position icon gives the address back to the location client (isDir false)
		// and toggles updates on or off.
		ivFixedPosition.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isDir = false;
				if (!mIsStart) {
					setLocationOption();
					mLocClient.start();
					mIsStart = true;
				} else {
					mLocClient.stop();
					mIsStart = false;
				}
			}
		});
	}

	private void headView() {
		hv.getTitleView().setVisibility(View.VISIBLE);
		hv.getTitleTextView().setText("我要爆料");
		hv.getRadioGroup().setVisibility(View.GONE);
		hv.getButtonLeft().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		hv.getButtonRight().setBackgroundResource(R.drawable.bao_head_btn_comit);
		hv.getButtonRight().setText("提交");
		hv.getButtonRight().setVisibility(View.VISIBLE);
	}
	

	/**
	 * Builds the submit progress dialog once and reuses it; every early return in submit and both
	 * send results dismiss it.
	 */
	private void showDialog() {
		if (mDialog == null) {
			mDialog = new Dialog(this, 1);
			mDialog.setContentView(R.layout.myinfo_login_dialog);
			mDialog.getWindow().setBackgroundDrawableResource(R.color.news_dialog_bg_color);
		}
		mDialog.show();
	}

	//分类按钮监听
	private void clasListener(){
		// When categories are locked, the row gets no click handler, so the preset selected_item
		// is kept.
		if(canClas){//可以分类
			v_more.setVisibility(View.VISIBLE);
			v_clas.setOnClickListener(new OnClickListener() {//到分类中选择类型
				@Override
				public void onClick(View v) {
					// The picker gets the full list, including the appended entry, plus the
					// current index.
					Intent i  = new Intent(BaoBaoActivity.this,BaoClasActivity.class);
					i.putExtra("type", list_type);
					i.putExtra("select_type", selected_item);
					startActivityForResult(i, TYPE_CLAS);
				}
			});
		}else{//不能分类(默认为 其他)
			v_more.setVisibility(View.INVISIBLE);
			v_clas.setOnClickListener(null);
		}
	}
	
	private void addListener() {
		// 录音功能
		btPress.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Passed to RecorderService.startRecording together with the capture mode.
				int color = Color.WHITE;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A press while the previous clip is still being stopped is ignored, because
					// mRecording is cleared only in recorderOver.
					if (mRecording) {
						break;
					}
					// Each recording writes to the same fixed path, so a new clip overwrites the
					// last one.
					mRecording = true;
					audio_path = Utils.DIR_CACHE_MP3 + "feedback_record.amr";
					btPress.setText("松开结束");
					boolean isHighQuality = false;
					int captureMode = isHighQuality ? 4 : 3;
					RecorderService.startRecording(BaoBaoActivity.this,
							captureMode, audio_path, isHighQuality, color);
					// Reset before the thread starts so the new loop does not exit at once on the
					// flag left by the last release.
					sending = false;
					// The loop ends when the finger lifts or after 60 one-second ticks. The flag
					// is read only after each full sleep, so a lift 5.4 s in is seen at the sixth
					// tick: timing is 54 and sec is 6. At timeout, timing is 0 and sec is 60.
					new Thread() {

						public void run() {
							timing = MAX_AUDIO_TIME;
							while (!sending) {
								try {
									if (timing == 0) {
										handler.sendEmptyMessage(RECORDER_TIME_MAX);
										break;
									}
									sleep(1000);
									timing--;
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							sec = MAX_AUDIO_TIME - timing;
							recorderOver();
						};
					}.start();
					break;

				// Release only raises the flag; the counting thread notices it and calls
				// recorderOver to stop the recorder.
				case MotionEvent.ACTION_UP:
					sending = true;
					btPress.setText("按住说话");
					break;
				}

				// Returning true consumes the DOWN event, so this view also receives the matching
				// UP.
				return true;
			}
		});
		// 播放按钮
		newsHaveRecord.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示播放时长
				sTime = sec;
				// Plays the last recording. The timer counts sTime down from the recorded length
				// once a second and is cancelled on the main thread at or below zero.
				if (mPlayClick != null) {
					mPlayClick.release();
				}
				// Any earlier player is released just above, so repeated taps keep only one
				// MediaPlayer alive.
				mPlayClick = MediaPlayer.create(BaoBaoActivity.this,
						Uri.parse(audio_path));
				mPlayClick.start();
				final Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						sTime--;
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (sTime <= 0) {
									timer.cancel();
								}
							}
						});
					}
				};
				timer.schedule(task, 0, 1000);
			}
		});
		// 提交数据按钮
		hv.getButtonRight().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A logged-out user is stopped before the progress dialog appears.
				if (!pref.getBoolean("login", false)) {
					toast.setText("请登录注册账号");
					toast.show();
					return;
				}
				// The dialog is shown before validation, so each failed check below must dismiss
				// it.
				showDialog();

				if (tvPhoneNumber.getText().toString().length() == 0
						|| tvPhoneNumber.getText() == null) {
					toast.setText("请输入电话");
					toast.show();
					mDialog.dismiss();
					return;
				} else {
					try {
						// A fresh object per submit, so fields from an earlier attempt do not
						// carry over. The phone value comes from preferences, not the shown text.
						obj = new JSONObject();
						obj.put("phone", nPhoneStr);
						obj.put("area_id", "1");//默认为1
						// type_id is sent only for a real category; the appended last entry sends
						// none.
						if(selected_item!=list_type.size()-1)//非其他
						obj.put("type_id", list_type.get(selected_item).get("id").toString());
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}

				if (list == null) {
					list = new ArrayList<String>();
				}

				// A tip needs either text or a finished recording.
				if (etContent.getText().toString().length() == 0
						&& !isRecordSuc) {
					toast.setText("请输入新闻内容");
					toast.show();
					mDialog.dismiss();
					return;
				}
				if (etContent.getText().toString().length() > 0) {
					try {
						obj.put("msg", etContent.getText().toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (tvAddr.getText().toString().length() > 0) {
					try {
						obj.put("location", tvAddr.getText());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Both are cleared first, so a recording deleted since an earlier attempt is not
				// attached.
				soundFile = null;
				audio_file = null;
				if (isRecordSuc) {
					soundFile = new File(audio_path);
					audio_file = audio_path;
				}

				// file stays null when no picture was chosen.
				file = null;
				if (list != null && list.size() > 0) {
					file = new File[list.size()];
					for (int i = 0; i < list.size(); i++) {
						file[i] = new File(list.get(i));
					}
				}

				// The upload runs off the main thread. A parsed result of "1" is success; any
				// other result or a caught exception is a failure.
				new Thread() {
					public void run() {
						try {
							// Blocking network call, which is why it runs on this worker thread.
							String news_Str = api.doUploadBaoAudioAndPic(obj,
									file, soundFile);
							SDLog.i("info","baobao ret === >  "+news_Str);
							String news_ResultStr = api
									.parseFeedback(news_Str);
							if (news_ResultStr.equals("1")) {
								handler.sendEmptyMessage(SEND_NEWS_SUCCESS);
							} else {
								handler.sendEmptyMessage(SEND_NEWS_FAIL);
							}

						} catch (HttpException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(SEND_NEWS_FAIL);
						} catch (IOException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(SEND_NEWS_FAIL);
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(SEND_NEWS_FAIL);
						}
					};
				}.start();

			}
		});

		// 切换语音到文字
		ivKeyboard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ivMaik.setVisibility(View.VISIBLE);
				ivKeyboard.setVisibility(View.GONE);
				etContent.setVisibility(View.VISIBLE);
				btPress.setVisibility(View.GONE);
				newsHaveRecord.setVisibility(View.GONE);
			}
		});

		// 删除语音
		ivVoiceDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The path itself is kept, so the next recording writes to the same file.
				File file = new File(audio_path);
				file.delete();
				isRecordSuc = false;
				ivKeyboard.setVisibility(View.VISIBLE);
				ivVoiceDelete.setVisibility(View.GONE);
				etContent.setVisibility(View.GONE);
				btPress.setVisibility(View.VISIBLE);
				newsHaveRecord.setVisibility(View.GONE);
			}
		});

		// 切换文字到语音
		ivMaik.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ivMaik.setVisibility(View.GONE);
				ivKeyboard.setVisibility(View.VISIBLE);
				etContent.setVisibility(View.GONE);
				btPress.setVisibility(View.VISIBLE);
				newsHaveRecord.setVisibility(View.GONE);
			}
		});

		tvAddr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		tvPhoneNumber.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Runs at the end of the counting thread. When timing is still 60, the finger was released
	 * before the first tick, and the extra one-second wait keeps the recorder running for at least
	 * a second before it is stopped.
	 */
	private void recorderOver() {
		new Thread() {
			public void run() {
				if (timing == MAX_AUDIO_TIME) {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				RecorderService.stopRecording(BaoBaoActivity.this);
				// Cleared only after the stop, so a press arriving during the stop is ignored.
				mRecording = false;
				// The success message is posted unconditionally; the Handler then switches to
				// playback mode using sec.
				handler.sendEmptyMessage(GET_AUDIO_SUCCESS);
			};
		}.start();

	}

	/**
	 * Requires dialogUpdate to exist already. It shares its views with getPhoneNumber and replaces
	 * the submit listener, so the method called last decides whether the input goes to the address
	 * or the phone field.
	 */
	private void getAddrInfo() {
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
					// Marks the address as hand-typed so the location listener stops replacing it.
					isDir = true;
					dialogUpdate.dismiss();
				}
			}
		});
	}

	private void getPhoneNumber() {
		tvTitleUpdate = (TextView) dialogUpdate
				.findViewById(R.id.tv_news_top_update);
		etInfoUpdate = (EditText) dialogUpdate
				.findViewById(R.id.et_news_input_info);
		btInfoSubmit = (Button) dialogUpdate
				.findViewById(R.id.bt_news_get_info_update);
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

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Builds the picture-source chooser once; getPicture must be called after it, since it looks
	 * up the chooser's buttons.
	 */
	protected void dialog() {
		if (dialog == null) {
			dialog = new Dialog(this, 1);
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
	 * Same as dialog() but with a delete button; getPictureDelete binds that button and the two
	 * source buttons.
	 */
	protected void dialogDelete() {
		if (dialogDelete == null) {
			dialogDelete = new Dialog(this, 1);
			dialogDelete.setContentView(R.layout.news_frame_choose_dialog_delete);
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

	/**
	 * Builds the shared single-field input dialog used by getAddrInfo and getPhoneNumber.
	 */
	protected void dialogUpdate() {
		if (dialogUpdate == null) {
			dialogUpdate = new Dialog(this, 1);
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

	/**
	 * The source buttons here use the DEL request codes, so the new picture replaces view_tmp
	 * instead of adding a thumbnail.
	 */
	private void getPictureDelete() {
		btNewsCameraDelete = (Button) dialogDelete
				.findViewById(R.id.bt_news_get_pic_from_camera_delete);
		btNewsPhoneDelete = (Button) dialogDelete
				.findViewById(R.id.bt_news_get_pic_from_phone_delete);
		btNewsPicDelete = (Button) dialogDelete
				.findViewById(R.id.bt_news_pic_delete);

		// 相机
		btNewsCameraDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Time-stamped to the second, so two captures in the same second share one file
				// name.
				picName = IMAGE_TEMP
						+ DateFormat.format("yyyyMMdd_kkmmss",
								Calendar.getInstance(Locale.CHINA)) + ".jpg";
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						picName)));
				startActivityForResult(intent, PHOTOHRAPHDEL);
				dialogDelete.dismiss();
			}
		});
		// 相册
		btNewsPhoneDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
				getAlbum.setType(IMAGE_UNSPECIFIED);
				startActivityForResult(getAlbum, ALAUMDEL);
				dialogDelete.dismiss();
			}
		});

		// 删除
		btNewsPicDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the view and its path; list.remove(Object) drops the first equal string,
				// matched by the thumbnail's tag.
				llSharePics.removeView(view_tmp);
				list.remove(view_tmp.getTag());
				// Going back below the cap shows the add-picture view again.
				num--;
				if (num < IMAGE_COUNT) {
					ivNewsImg1.setVisibility(View.VISIBLE);
				}
				dialogDelete.dismiss();
			}
		});
	}

	private void getPicture() {
		btNewsCamera = (Button) dialog.findViewById(R.id.bt_news_get_pic_from_camera);
		btNewsPhone = (Button) dialog.findViewById(R.id.bt_news_get_pic_from_phone);
		// 相机
		btNewsCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				picName = IMAGE_TEMP
						+ DateFormat.format("yyyyMMdd_kkmmss",
								Calendar.getInstance(Locale.CHINA)) + ".jpg";
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						picName)));
				startActivityForResult(intent, PHOTOHRAPH);
				dialog.dismiss();
			}
		});
		// 相册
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

	// 分享动态图加载
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code other than 0 (RESULT_CANCELED) is handled. Camera results are read from
		// picName, and gallery results from data.
		ContentResolver resolver = getContentResolver();
		String path = "", path_a = "";
		if (resultCode != NONE) {
			// Category choice: the returned index replaces selected_item and the shown name.
			if(resultCode == TYPE_CLAS){
				selected_item = data.getIntExtra("type", 0);
				tv_clas.setText(list_type.get(selected_item).get("name").toString());
			}
			// Result code 6 carries edited text; "addr" sets a hand-typed address and "phoneNum"
			// sets the phone text, and empty strings are ignored.
			if (resultCode == 6) {
				String infoChanged = data.getStringExtra("writeInfoStr");
				String infoChangedType = data.getStringExtra("writeInfoType");
				if (infoChangedType.equals("addr") && infoChanged.length() > 0) {
					tvAddr.setText(infoChanged);
					isDir = true;
				}

				if (infoChangedType.equals("phoneNum")
						&& infoChanged.length() > 0) {
					tvPhoneNumber.setText(infoChanged);
				}
			}
			// 拍照
			if (requestCode == PHOTOHRAPH) {
				// Adds the full photo to the system gallery, then loads a copy scaled with 720 and
				// writes it as JPEG at quality 100 into the image cache under the same file name.
				try {
					MediaStore.Images.Media.insertImage(resolver,
							picName, new File(picName).getName(), null);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				bitmap = PictureShowUtils.getImage(picName, 720);
				path = picName;
				path_a = Utils.DIR_CACHE_IMAGE + new File(path).getName();

				try {
					out = new FileOutputStream(path_a);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
					loadPic = path_a;
					// The Handler reads bitmap and loadPic later on the main thread; they are not
					// reassigned before it runs unless another result arrives first.
					handler.sendEmptyMessage(UPDATE_PHOTO);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (requestCode == PHOTOHRAPHDEL) {
				try {
					MediaStore.Images.Media.insertImage(resolver,
							picName, new File(picName).getName(), null);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				bitmap = PictureShowUtils.getImage(picName, 720);
				path = picName;
				path_a = Utils.DIR_CACHE_IMAGE + new File(path).getName();

				try {
					out = new FileOutputStream(path_a);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
					loadPic = path_a;
					handler.sendEmptyMessage(UPDATE_PHOTO_DEL);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// 获取图片路径
			if (data != null) {
				// 相册
				if (requestCode == ALAUM) {
					// Gallery results need data, unlike camera results, because the camera wrote
					// directly to picName. The bitmap read from the resolver is replaced at the
					// 600-scaled load below.
					Uri originalUri = data.getData();
					try {
						bitmap = MediaStore.Images.Media.getBitmap(resolver,
								originalUri);
						String[] proj = { MediaStore.Images.Media.DATA };
						// 好像是android多媒体数据库的封装接口，具体的看Android文档
						Cursor cursor = managedQuery(originalUri, proj, null,
								null, null);
						// 按我个人理解 这个是获得用户选择的图片的索引值
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						// 将光标移至开头 ，这个很重要，不小心很容易引起越界
						cursor.moveToFirst();
						// 最后根据索引值获取图片路径
						path_a = cursor.getString(column_index);
						// A provider with no file path for the picture ends the method without a
						// thumbnail.
						if (path_a == null) {
							return;
						}
						// The cached copy keeps the source file name, so picking the same picture
						// twice writes the same cache file.
						path = Utils.DIR_CACHE_IMAGE + new File(path_a).getName();
						bitmap = PictureShowUtils.getImage(path_a, 600);
						try {
							out = new FileOutputStream(path);
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
							out.close();
							loadPic = path;
							handler.sendEmptyMessage(UPDATE_PHOTO);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}

				// 相册
				if (requestCode == ALAUMDEL) {
					// Same steps as ALAUM, but posts UPDATE_PHOTO_DEL so the tapped thumbnail is
					// replaced.
					Uri originalUri = data.getData();
					try {
						bitmap = MediaStore.Images.Media.getBitmap(resolver,
								originalUri);
						String[] proj = { MediaStore.Images.Media.DATA };
						// 好像是android多媒体数据库的封装接口，具体的看Android文档
						Cursor cursor = managedQuery(originalUri, proj, null,
								null, null);
						// 按我个人理解 这个是获得用户选择的图片的索引值
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						// 将光标移至开头 ，这个很重要，不小心很容易引起越界
						cursor.moveToFirst();
						// 最后根据索引值获取图片路径
						path_a = cursor.getString(column_index);
						if (path_a == null) {
							return;
						}
						path = Utils.DIR_CACHE_IMAGE + new File(path_a).getName();
						bitmap = PictureShowUtils.getImage(path_a, 600);
						try {
							out = new FileOutputStream(path);
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
							out.close();
							loadPic = path;
							handler.sendEmptyMessage(UPDATE_PHOTO_DEL);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
				// Reached only when data is non-null, so super is skipped for camera results
				// without data.
				super.onActivityResult(requestCode, resultCode, data);
			}

		}
	}
	


	/**
	 * Builds upload options whose notify callback adds up block sizes and logs percent done.
	 */
	private RputExtra getPutExtra(String path) {
		final long fsize = com.qiniu.utils.Utils.getSizeFromUri(this,
				Uri.fromFile(new File(path)));
		RputExtra extra = new RputExtra(Config.SCOPE_BAOLIAO);
		extra.notify = new RputNotify() {
			long uploaded = 0L;
			@Override
			public synchronized void onNotify(int blkIdx, int blkSize,
					BlkputRet ret) {
				uploaded += blkSize;
				// Multiplying as long before dividing avoids int overflow; for example, 400 of
				// 1000 bytes gives 40. fsize must be nonzero.
				int progress = (int) ((uploaded * 100) / fsize);
				SDLog.i("info", "progress" + progress);
			}
		};
		return extra;


	}

	/**
	 * Created on the main thread with the activity, so worker threads use it to run all view
	 * updates.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_PHOTO:
				if (bitmap != null) {
					if (num < IMAGE_COUNT) {
						ImageView ivNewsPic = new ImageView(BaoBaoActivity.this);
						// Thumbnails are 70 by 70 pixels, with an 8-pixel gap on the right.
						LinearLayout.LayoutParams lineOneLP = new LinearLayout.LayoutParams(
								70, 70);
						lineOneLP.setMargins(0, 0, 8, 0);
						ivNewsPic.setLayoutParams(lineOneLP);
						ivNewsPic.setScaleType(ScaleType.FIT_XY);
						ivNewsPic.setImageBitmap(bitmap);
						// The tag is the path stored in list, which delete and replace use to find
						// the entry.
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
						if (num == IMAGE_COUNT) {
							ivNewsImg1.setVisibility(View.GONE);
						}
					}
					// The path is added whenever a bitmap exists, even when the cap stops a new
					// thumbnail from being shown.
					list.add(loadPic);
				}

				break;
			case GET_AUDIO_SUCCESS:
				ivKeyboard.setVisibility(View.GONE);
				ivVoiceDelete.setVisibility(View.VISIBLE);
				etContent.setVisibility(View.GONE);
				btPress.setVisibility(View.GONE);
				newsHaveRecord.setVisibility(View.VISIBLE);
				// Shows the length in seconds with a trailing quote mark, for example 6".
				tvHaveRecord.setText(sec + "\"");
				sTime = sec;
				isRecordSuc = true;
				Log.i("info", "录音的时间" + sec);

				break;
			case UPDATE_PHOTO_DEL:
				if (bitmap != null) {
					((ImageView) view_tmp).setImageBitmap(bitmap);
					// Swaps the old path for the new one at the same position, then retags the
					// view so later lookups match.
					list.set(list.indexOf(view_tmp.getTag()), loadPic);
					view_tmp.setTag(loadPic);
				}
				break;
			// 录音失败
			case GET_AUDIO_FAIL:
				toast.setText("录音失败,请稍后再试");
				toast.show();
				break;
			// 发送成功
			case SEND_NEWS_SUCCESS:
				// After a successful upload the form is cleared, the share screen opens and this
				// activity finishes.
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
				llSharePics.removeAllViews();
				ivMaik.setVisibility(View.VISIBLE);
				ivKeyboard.setVisibility(View.GONE);
				etContent.setVisibility(View.VISIBLE);
				btPress.setVisibility(View.GONE);
				newsHaveRecord.setVisibility(View.GONE);
				ivVoiceDelete.setVisibility(View.GONE);
				ivNewsImg1.setVisibility(View.VISIBLE);
				audio_path = null;
				list = null;
				file = null;
				soundFile = null;
				img_file = null;
				audio_file = null;
				etContent.setText("");
				Log.i("info","这个值是多少:"+etContent.getText().toString());
				startActivity(new Intent(BaoBaoActivity.this, BaoShareActivity.class));
				finish();
				break;
			// 发送失败
			case SEND_NEWS_FAIL:
				// A failed send keeps every input so the user can submit again.
				toast.setText("爆料发布失败,请稍后在试");
				toast.show();
				mDialog.dismiss();
				break;
			}
		}
	};

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Both callbacks fill tvAddr only while the address is not hand-typed.
			if (location == null || isDir)
				return;
				tvAddr.setText(location.getAddrStr());
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation == null || isDir)
				return;
				tvAddr.setText(poiLocation.getAddrStr());
		}

	}

	/**
	 * Asks for GPS, gcj02 coordinates, full address text, no cached fix, and ten POIs within 1000
	 * m, with a fix every 3000 ms.
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("gcj02");
		option.setPoiExtraInfo(true);
		option.setAddrType("all");// 返回详细的地址信息
		option.disableCache(true);
		option.setPoiNumber(10);
		option.setPoiDistance(1000.0f);
		option.setScanSpan(3000);
		option.setPriority(1);
		mLocClient.setLocOption(option);

	}

	/**
	 * Stops location and frees the playback player.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		audio_path = null;
		list = null;
		file = null;
		soundFile = null;
		mLocClient.stop();
		if (mPlayClick != null) {
			mPlayClick.release();
		}
	}

	/**
	 * Updates pause while the activity is hidden; mIsStart keeps the user's on/off choice for
	 * onRestart.
	 */
	@Override
	public void onStop() {
		super.onStop();
		mLocClient.stop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (mIsStart) {
			mLocClient.start();
		}
	}

	/**
	 * Only the add-picture view is routed here, registered in setupView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_news_img_1:
			dialog();
			getPicture();
			break;
		}

	}

	// 上传用的文件名: uid-时间戳, 未登录时为空
	private String getKey(){
		SharePref sp = new SharePref(this);
		String uid = sp.getUid();
		// For example, uid "42" gives "42-" followed by the current milliseconds.
		if(uid.equals("")){
			return "";
		}else
			return uid+"-"+System.currentTimeMillis();
	}

	/**
	 * Vibrates for 1000 ms on each notify callback.
	 */
	public class NotifyLister extends BDNotifyListener {
		@Override
		public void onNotify(BDLocation mlocation, float distance) {
			mVibrator01.vibrate(1000);
		}
	}

}
