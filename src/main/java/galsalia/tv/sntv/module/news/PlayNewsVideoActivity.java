/*
 * Plays one news video passed in the launching Intent and overlays control menus that a tap shows
 * or hides. onCreate reads the video record, binds the views, wires the listeners and then starts
 * playback; the VideoView's prepared, info and error callbacks drive the buffering and error
 * views. While the menus are visible, a Timer posts progress ticks to the main-thread handler, and
 * the same handler hides the menus after a delay. Collect state is kept per user as a JSON object
 * in shared preferences and is also sent to the server on a background thread. The ding and cai
 * choices go to the server and are returned to the caller as result extras.
 */
package galsalia.tv.sntv.module.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.sntv.beans.VideoList;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.SDLog;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.view.ShareDialog;
import galsalia.tv.sntv.view.VideoView;

/**
 * 视频播放页面
 */
public class PlayNewsVideoActivity extends Activity {
	private JSONObject obj;

	/**
	 * Record read from the "video" extra; it supplies the stream URL, the id sent to the server,
	 * the share title and the detail text.
	 */
	private VideoList video_data;

	private ServerAPI api;

	private SharePref pref;
	private final int bind_sina = 0;
	private final int bind_qq = 1;
	private int bind_type = -1;
	private String str_share_start = "推荐精彩视频";
	private String str_share_end = " （分享自@中国好声音客户端，http://share.example/thevoice.html ）";
	private ShareDialog share_dialog;
	/**
	 * Set by the first tap on either ding or cai; once it is true neither button sends again, so
	 * at most one vote goes out per screen.
	 */
	private boolean isDingOrCai = false;
	/**
	 * Each stays 0 or becomes 1 when its button is tapped, and both are returned to the caller as
	 * result extras on leaving.
	 */
	private int ding = 0;
	private int cai = 0;

	/** 全屏播放 **/
	private static final int SCREEN_FULL = 0;
	/** 按视频比例播放 **/
	private static final int SCREEN_DEFAULT = 1;
	private Dialog dialog;
	private boolean dialogBool = false;

	private Toast toast;

	/**
	 * Static and filled in init() from the default display; used both to fit the video and to test
	 * where a touch lands against the menu edges.
	 */
	private static int screenWidth;
	private static int screenHeight;

	/**
	 * Non-null only while the menus are showing; showMenu replaces it and dissmissMenu cancels it.
	 */
	private Timer timer;
	/** 是否来自用户手动滑动 **/
	private volatile boolean isFromUserSeek;
	/** 播放进度 **/
	private volatile int play_progress = 0;
	/** 菜单隐藏时间 **/
	private int menu_dissmiss_time = 6000;

	/**
	 * Handler message codes; MENU_HIDE is posted with a delay and removed while a seek bar is
	 * being dragged.
	 */
	private final int MENU_HIDE = 0;
	private final int UPDATE_PROGRESS = 1;
	private final int SEND_WEIBO_SUSESS = 10;
	private final int SEND_WEIBO_FAIL = 11;

	/**
	 * True when the current video is in the logged-in user's stored collect list; set by
	 * checkedHasCollect and by the collect button.
	 */
	private boolean boo = false;

	private String path_video;

	// 加载中layout
	private LinearLayout l_buffing;
	// 加载中图片
	private ImageView iv_buffing;
	// 视频播放错误
	private TextView tv_video_error;

	// 视频播放控件
	private VideoView video;

	// 菜单
	private View menu_top;
	private View menu_bottom;
	private View menu_right;

	// 返回
	private Button btn_back;
	// 播放时间
	private TextView tv_progress;
	// 进度条
	private SeekBar seekBar_progress;
	// 总时间
	private TextView tv_alltime;
	// 缓存
	private Button btn_download;
	// 吐槽
	private Button btn_tucao;
	// 简介
	private Button btn_info;
	// 收藏
	private Button btn_shoucang;
	// 顶
	private Button btn_ding;
	// 踩
	private Button btn_cai;
	// 分享
	private Button btn_share;
	// 挖宝
	private Button btn_wabao;
	// 到开头
	private Button btn_tostart;
	// 暂停
	private Button btn_pause;
	// 到结束
	private Button btn_toend;
	// 声音
	private SeekBar seekBar_voice;
	// 投放
	private Button btn_airplay;
	private AudioManager audio_manager;
	private boolean is_download;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 点亮屏幕 **/
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.play_video);
		// The order matters: getPath must come before init because init's collect check reads
		// video_data, and init must bind the views before the listener and playback setup use
		// them.
		getPath();
		init();
		addListener();
		playVideo();
		menuTop();
		menuBottom();
		weiboShare();
		dingCai();
	}

	private void init() {
		share_dialog = new ShareDialog(this);
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		video = (VideoView) findViewById(R.id.play_video_video);
		l_buffing = (LinearLayout) findViewById(R.id.play_video_buffing);
		iv_buffing = (ImageView) findViewById(R.id.play_video_loading_img);
		tv_video_error = (TextView) findViewById(R.id.play_video_open_error);

		api = new ServerAPI(this);
		pref = new SharePref(this);

		// ------------------------------------------菜单上半部分
		menu_top = findViewById(R.id.play_video_menu_top);
		menu_bottom = findViewById(R.id.play_video_menu_bottom);
		menu_right = findViewById(R.id.play_video_menu_right);
		menu_right.setVisibility(View.INVISIBLE);
		btn_back = (Button) findViewById(R.id.play_video_progess_goback);
		tv_progress = (TextView) findViewById(R.id.play_video_progess_playtime);
		seekBar_progress = (SeekBar) findViewById(R.id.play_video_progess_seekbar);
		tv_alltime = (TextView) findViewById(R.id.play_video_progess_alltime);
		btn_download = (Button) findViewById(R.id.play_video_progess_download);
		btn_download.setVisibility(View.INVISIBLE);
		btn_tucao = (Button) findViewById(R.id.play_video_progess_tucao);

		btn_shoucang = (Button) findViewById(R.id.play_video_hudong_shoucang);
		btn_ding = (Button) findViewById(R.id.play_video_hudong_ding);
		btn_cai = (Button) findViewById(R.id.play_video_hudong_cai);
		btn_share = (Button) findViewById(R.id.play_video_play_share);
		btn_share.setVisibility(View.INVISIBLE);
		btn_info = (Button) findViewById(R.id.play_video_hudong_info);
		btn_wabao = (Button) findViewById(R.id.play_video_hudong_wabao);

		// ------------------------------------------控制栏
		btn_tostart = (Button) findViewById(R.id.play_video_play_start);
		btn_pause = (Button) findViewById(R.id.play_video_play_pause);

		btn_toend = (Button) findViewById(R.id.play_video_play_end);
		seekBar_voice = (SeekBar) findViewById(R.id.play_video_play_voice);
		btn_airplay = (Button) findViewById(R.id.play_video_play_airplay);

		audio_manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// 根据背景图片设置seekbar的宽度
		Drawable drawable_progress = getResources().getDrawable(
				R.drawable.player_progress_full_bg);
		// Each seek bar is as wide as its background drawable plus 20 px, so a 400 px background
		// gives a 420 px bar.
		seekBar_progress.getLayoutParams().width = drawable_progress
				.getIntrinsicWidth() + 20;

		Drawable drawable_voice = getResources().getDrawable(
				R.drawable.player_volume_bar_bg);
		seekBar_voice.getLayoutParams().width = drawable_voice
				.getIntrinsicWidth() + 20;

		// The collect icon follows stored state only for logged-in users; the check runs on the UI
		// thread, and a JSON parse error leaves boo unchanged.
		if (pref.getLogin()) {
			try {
				checkedHasCollect(pref.getUid());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (boo) {
				btn_shoucang.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.player_collection_click, 0, 0, 0);
			} else {
				btn_shoucang.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.player_collection, 0, 0, 0);
			}
		} else {
			btn_shoucang.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.player_collection, 0, 0, 0);
		}

		// One Toast is created here and reused with setText for every later message.
		toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
	}

	// 得到视频路径
	private void getPath() {
		// Expects the launching Intent to carry a VideoList under "video"; everything else in the
		// screen depends on it.
		video_data = (VideoList) getIntent().getSerializableExtra("video");
		path_video = video_data.getVurl();
	}

	private void addListener() {
		btn_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialogBool) {
					dialog.dismiss();
				} else {
					// dialogUpdate builds the dialog only on its first call, so the detail text is
					// set once per activity.
					dialogUpdate(video_data.getDetail());
				}
			}
		});

		btn_shoucang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pref.getLogin()) {
					// Collecting is one-way here: a tap after collecting does nothing. The local
					// list is updated first on the UI thread, then the server call runs on a plain
					// thread whose failures are only logged.
					if (!boo) {
						boo = true;
						btn_shoucang.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.player_collection_click, 0, 0, 0);
						try {
							recordHasCollect(pref.getUid());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						new Thread() {
							public void run() {
								try {
									api.doCollectVideo(video_data.getVid(),
											pref.getUid());
								} catch (ClientProtocolException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							};
						}.start();
					}
				} else {
					toast.setText("请先登录注册账号");
					toast.show();
				}

			}
		});
	}

	private void playVideo() {
		// Playback is requested right away; the prepared callback later fills in the duration and
		// hides the buffering view.
		video.setVideoPath(path_video);
		video.start();
		// Whenever the custom view reports a size change, the video is refit to the screen with
		// its aspect ratio kept.
		video.setMySizeChangeLinstener(new VideoView.MySizeChangeLinstener() {
			public void doMyThings() {
				setVideoScale(SCREEN_DEFAULT);
			}
		});
		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				SDLog.i("info", "onPrepared");
				l_buffing.setVisibility(View.GONE);
				// The seek bar's max is the duration in the same units as getCurrentPosition, so
				// progress values can be passed straight to seekTo.
				seekBar_progress.setMax((int) video.getDuration());
				tv_alltime.setText(video.getTime((int) video.getDuration()));
				tv_progress.setText(video.getTime((int) video
						.getCurrentPosition()));
			}
		});
		video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				l_buffing.setVisibility(View.GONE);
				// On error, the buffering view gives way to the error text and playback is
				// stopped.
				tv_video_error.setVisibility(View.VISIBLE);
				video.stopPlayback();
				return false;
			}
		});

		video.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				switch (what) {
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:// 701
					// Buffering during playback shows the buffering layout with its loading image
					// hidden.
					iv_buffing.setVisibility(View.GONE);
					l_buffing.setVisibility(View.VISIBLE);
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					l_buffing.setVisibility(View.GONE);
					break;
				}
				return false;
			}
		});

	}

	private void setVideoScale(int flag) {
		@SuppressWarnings("unused")
		LayoutParams lp = video.getLayoutParams();

		switch (flag) {
		case SCREEN_FULL:
			SDLog.i("info", "screenWidth: " + screenWidth + " screenHeight: "
					+ screenHeight);
			video.setVideoScale(screenWidth, screenHeight);

			// ------------------------全屏播放
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;

		case SCREEN_DEFAULT:
			int videoWidth = video.getVideoWidth();
			int videoHeight = video.getVideoHeight();
			int mWidth = screenWidth + 25;
			int mHeight = screenHeight;
			// The fit box is the screen width plus 25 by the screen height; when either video
			// dimension is 0 the box is used as is. Example with an 800x480 screen, so an 825x480
			// box: a 640x360 video gives 307200 > 297000, so the height becomes 825*360/640 = 464;
			// a 640x480 video gives 307200 < 396000, so the width becomes 480*640/480 = 640.
			if (videoWidth > 0 && videoHeight > 0) {
				if (videoWidth * mHeight > mWidth * videoHeight) {
					mHeight = mWidth * videoHeight / videoWidth;
				} else if (videoWidth * mHeight < mWidth * videoHeight) {
					mWidth = mHeight * videoWidth / videoHeight;
				}
			}

			video.setVideoScale(mWidth, mHeight);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		}
	}

	private void weiboShare() {
		btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share_dialog.showDialog(video_data.getVtitle()
						+ getResources().getString(R.string.share_video));
			}
		});
	}

	// 上半部分控制
	private void menuTop() {
		// 返回
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The ding and cai values travel back through the result with code 0, the same as
				// on the back key.
				intent.putExtra("ding", ding);
				intent.putExtra("cai", cai);
				PlayNewsVideoActivity.this.setResult(0, intent);
				finish();
			}
		});

		/**
		 * 进度条
		 */
		seekBar_progress
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// On release, playback seeks to the last position the user dragged to and
						// resumes if paused, and the auto-hide is scheduled again.
						isFromUserSeek = false;
						handler.sendEmptyMessageDelayed(MENU_HIDE,
								menu_dissmiss_time);
						video.seekTo(play_progress);
						if (!video.isPlaying()) {
							video.start();
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						// Dragging cancels any pending auto-hide so the menus stay up while
						// seeking.
						handler.removeMessages(MENU_HIDE);
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// While this is true, the timer task does not overwrite play_progress and
						// the handler does not move the thumb. A drag is kept as the seek target
						// only when the duration is known (not -1).
						isFromUserSeek = fromUser;
						if (fromUser && video.getDuration() != -1) {
							play_progress = progress;
						}
					}
				});
	}

	private void dingCai() {
		btn_ding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isDingOrCai) {
					isDingOrCai = true;
					ding = 1;
					btn_ding.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.player_jacking_click, 0, 0, 0);
					new Thread() {
						public void run() {
							try {
								// The ding path sends "0" and the cai path sends "1" as the second
								// argument; errors are only logged.
								api.doPraiseVideo(video_data.getVid(), "0");
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						};
					}.start();
				}
			}
		});
		btn_cai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isDingOrCai) {
					isDingOrCai = true;
					cai = 1;
					btn_cai.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.player_on_click, 0, 0, 0);
					new Thread() {
						public void run() {
							try {
								api.doPraiseVideo(video_data.getVid(), "1");
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						};
					}.start();
				}
			}
		});
	}

	// 下半部分控制
	private void menuBottom() {
		// 跳到开头
		btn_tostart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Jumps to position 0 and resumes playback if it was paused.
				video.seekTo(0);
				if (!video.isPlaying()) {
					video.start();
				}
			}
		});
		// 跳到结束
		btn_toend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skipped while the duration is -1; otherwise it seeks to the end and puts the
				// thumb at the bar's max.
				if (video.getDuration() != -1) {
					video.seekTo(video.getDuration());
					seekBar_progress.setProgress(seekBar_progress.getMax());
					play_progress = seekBar_progress.getMax();
				}
			}
		});
		// 暂停
		btn_pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pause button toggles playback and swaps its background to show the action
				// that is now available.
				if (video.isPlaying()) {
					video.pause();
					btn_pause.setBackgroundResource(R.drawable.player_play_button);
				} else {
					video.start();
					btn_pause.setBackgroundResource(R.drawable.player_parse);
				}
			}
		});
		// 音量
		seekBar_voice.setMax(audio_manager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		// The volume bar spans 0 to the music stream's max, and the bar starts at the current
		// stream volume.
		seekBar_voice.setProgress(audio_manager
				.getStreamVolume(AudioManager.STREAM_MUSIC));
		seekBar_voice
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						handler.sendEmptyMessageDelayed(MENU_HIDE,
								menu_dissmiss_time);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						handler.removeMessages(MENU_HIDE);
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						if (fromUser) {
							// Only user drags change the volume; flag 0 sets the stream without
							// showing the system volume UI.
							audio_manager.setStreamVolume(
									AudioManager.STREAM_MUSIC, progress, 0);
						}
					}
				});

	}

	private void showMenu() {
		// The pause icon is synced to the real playback state, which may have changed while the
		// menus were hidden.
		if (video.isPlaying()) {
			btn_pause.setBackgroundResource(R.drawable.player_parse);
		} else {
			btn_pause.setBackgroundResource(R.drawable.player_play_button);
		}
		menu_top.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.top_in));
		menu_bottom.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.bottom_in));
		menu_top.setVisibility(View.VISIBLE);
		menu_bottom.setVisibility(View.VISIBLE);
		int max = video.getDuration();
		if (max != -1) {
			seekBar_progress.setMax(max);
			seekBar_progress.setProgress(video.getCurrentPosition());
		}
		// Each show schedules an auto-hide after menu_dissmiss_time (6000 ms) and restarts a
		// progress timer that ticks every 1000 ms starting now, cancelling any earlier timer so
		// only one runs.
		handler.sendEmptyMessageDelayed(MENU_HIDE, menu_dissmiss_time);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new UpdateProgress(), 0, 1000);
	}

	private void dissmissMenu() {
		Animation an = AnimationUtils.loadAnimation(this, R.anim.top_out);
		an.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The menus become GONE only when the top animation ends, and onTouchEvent tests
				// this visibility to decide whether a tap shows or hides them.
				menu_top.setVisibility(View.GONE);
				menu_bottom.setVisibility(View.GONE);
				menu_right.setVisibility(View.GONE);
			}
		});
		menu_top.startAnimation(an);
		menu_bottom.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.bottom_out));
		// Removes a pending auto-hide so a manual dismiss is not followed by a second one.
		handler.removeMessages(MENU_HIDE);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Only a finger lift acts. Hidden menus are shown by a tap anywhere, but visible menus
			// are dismissed only by a tap left of the right panel, below the top bar and above the
			// bottom bar. Example: with screenHeight 480 and 60 px bars, a tap at y=200 dismisses
			// them and one at y=450 does not.
			if (menu_top.getVisibility() == View.GONE) {
				showMenu();
			} else {
				if (event.getX() < screenWidth - menu_right.getWidth()) {
					if (event.getY() > menu_top.getHeight()) {
						if (event.getY() < screenHeight
								- menu_bottom.getHeight()) {
							dissmissMenu();
						}
					}
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Runs on the Timer thread: it reads the position there and posts UPDATE_PROGRESS, so the
	 * views are touched only on the main thread; play_progress is volatile for this hand-off.
	 */
	class UpdateProgress extends TimerTask {
		@Override
		public void run() {
			if (!isFromUserSeek) {
				play_progress = video.getCurrentPosition();
			}
			handler.sendEmptyMessage(UPDATE_PROGRESS);
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MENU_HIDE:
				dissmissMenu();
				break;
			case UPDATE_PROGRESS:
				if (!isFromUserSeek) {
					seekBar_progress.setProgress(play_progress);
				}
				// The secondary progress is the buffered share of the duration; for example,
				// 200000 at 35% gives 70000.
				int buffer = video.getDuration()
						* (video.getBufferPercentage()) / 100;
				seekBar_progress.setSecondaryProgress(buffer);
				tv_progress
						.setText(video.getTime((int) video.getCurrentPosition()));
				break;
			case SEND_WEIBO_SUSESS:
				toast.setText("发送微博成功");
				toast.show();
				break;
			case SEND_WEIBO_FAIL:
				toast.setText("发送微博失败");
				toast.show();
				break;
			}
		};
	};

	public void dialogUpdate(String info) {
		if (dialog == null) {
			// Built and cached on the first call; later calls only show it again, so the info
			// argument matters only the first time.
			dialog = new Dialog(this, 1);
			dialog.setContentView(R.layout.video_paly_info_dialog);
			TextView tvInfo = (TextView) dialog
					.findViewById(R.id.tv_play_vedio_info_jianjie);
			tvInfo.setText(info);
			dialog.getWindow().setBackgroundDrawableResource(
					R.color.news_dialog_bg_color);
			ImageView ivCancel = (ImageView) dialog
					.findViewById(R.id.iv_play_vedio_info_cancel);
			ivCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		dialog.show();

	}

	private void recordHasCollect(String uid) throws JSONException {
		// The stored value is one JSON object that maps each uid to an array of video ids, such as
		// {"u1":["v9","v12"]}; an empty string means nothing has been stored yet.
		String collect = pref.getVideoPlayCollect();
		if (!collect.equals("")) {
			obj = new JSONObject(collect);

		} else {
			obj = new JSONObject();
		}
		JSONArray array = null;
		if (obj.has(uid)) {
			array = obj.getJSONArray(uid);

		} else {

			array = new JSONArray();
		}
		boolean isBind = false;
		// Stored ids are trimmed before comparison, so an id saved with surrounding spaces still
		// counts as a duplicate.
		for (int i = 0; i < array.length(); i++) {
			String object = array.getString(i);
			if (object.trim().equals(video_data.getVid())) {
				isBind = true;
				break;
			}

		}
		if (!isBind) {
			array.put(video_data.getVid());
			// Removing and re-putting the key replaces the user's array with the extended one.
			obj.remove(uid);
			obj.put(uid, array);

		}
		String list = obj.toString();
		// The whole map is rewritten to preferences on every call, even when the id was already
		// present.
		pref.saveVideoPlayCollect(list);

	}

	private void checkedHasCollect(String uid) throws JSONException {
		String collect = pref.getVideoPlayCollect();
		if (!collect.equals("")) {
			obj = new JSONObject(collect);
		} else {
			// When nothing is stored, boo is cleared; when this uid has no entry, boo is left as
			// it was, and it starts false in init.
			boo = false;
			return;
		}
		JSONArray arr = null;
		if (obj.has(uid)) {
			arr = obj.getJSONArray(uid);

		} else {
			return;
		}
		for (int i = 0; i < arr.length(); i++) {
			String object = arr.getString(i);
			if (object.trim().equals(video_data.getVid())) {
				boo = true;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Playback is stopped before the activity is torn down so the player stops with the
		// screen.
		video.stopPlayback();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key only sets the result; returning the super call lets the default handling
		// finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("ding", ding);
			intent.putExtra("cai", cai);
			this.setResult(0, intent);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics agent's onResume/onPause pair brackets each visible session of this
		// screen.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results are passed to the share dialog so its authorization step can complete.
		share_dialog.authorizeCallBack(requestCode, resultCode, data);
	}
}
