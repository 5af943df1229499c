/*
 * Plays one video received in the launching intent and lays touch menus over it for seeking,
 * volume, pause, sharing and the collect, ding and cai buttons. onCreate runs its setup in a fixed
 * order: read the video, find the views, attach the listeners, then start playback. A tap shows
 * the three menus and starts a one-second Timer whose UpdateProgress task posts UPDATE_PROGRESS to
 * the main-thread handler. A MENU_HIDE message sent six seconds later, or a tap in the middle
 * area, hides the menus and cancels that timer. The timer, the seek bar listener and the handler
 * all share play_progress and isFromUserSeek, and the ding and cai flags go back to the caller as
 * the activity result.
 */
package galsalia.tv.sntv.module.mainpage.video;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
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
 * Silences the lint warning for the anonymous Handler subclass held in the handler field, which
 * keeps an implicit reference to this activity.
 */
@SuppressLint({ "HandlerLeak", "HandlerLeak" })
public class PlayVideoActivity extends Activity
{
	// setVideoScale switches on these two values; the size-change callback in playVideo passes
	// SCREEN_DEFAULT.
	private final static int SCREEN_FULL = 0;
	private final static int SCREEN_DEFAULT = 1;
	
	private VideoView video;
	private LinearLayout l_buffing;
	private TextView tv_video_error;
	private ImageView iv_buffing;
	private View menu_top, menu_bottom, menu_right;
	private Button btn_back, btn_download, btn_tucao, btn_shoucang, btn_ding,
			btn_cai, btn_wabao, btn_tostart, btn_pause, btn_toend, btn_share,
			btn_info, btn_airplay;
	private SeekBar seekBar_progress, seekBar_voice;
	private TextView tv_progress, tv_alltime;
	
	private AudioManager audio_manager;
	
	private String path_video;
	
	// Bean read from the intent extra "video"; it supplies the stream URL, vid, title and detail
	// text used throughout.
	private VideoList video_data;
	
	private final int bind_sina = 0, bind_qq = 1; // 0新浪微博 ， 1腾讯微博
	private int bind_type = -1; // 绑定微博类型
	private ServerAPI api;
	private SharePref pref;
	// Set by the first press of either btn_ding or btn_cai, so at most one of the two requests is
	// sent per activity instance.
	private boolean isDingOrCai = false;
	// ding and cai are 0 or 1 and go back to the caller in the result intent on back.
	private int ding = 0;
	private int cai = 0;
	
	// Created by showMenu and cancelled by dissmissMenu; showMenu cancels any old one first, so at
	// most one runs.
	private Timer timer;
	private boolean dialogBool = false;
	private Dialog dialog;
	// Holds the last parsed collect map, uid to array of vids; both recordHasCollect and
	// checkedHasCollect overwrite it.
	private JSONObject obj;
	
	// Screen size in pixels, filled in init and used by setVideoScale and the tap hit test in
	// onTouchEvent.
	private static int screenWidth = 0;
	
	private static int screenHeight = 0;
	// Position in milliseconds, the same unit as the seek bar max; volatile because the Timer
	// thread writes it and the main thread reads it.
	private volatile int play_progress = 0;
	// Delay in milliseconds before a MENU_HIDE message hides the menus.
	private int menu_dissmiss_time = 6000;
	
	// Message codes dispatched in handler.handleMessage.
	private final int MENU_HIDE = 0;
	private final int UPDATE_PROGRESS = 1;
	private final int SEND_WEIBO_SUSESS = 10;
	private final int SEND_WEIBO_FAIL = 11;
	// True when the current vid is in this user's locally stored collect list; it picks the
	// btn_shoucang icon and blocks a second collect.
	private boolean boo = false;
	private ShareDialog share_dialog;
	private Toast toast;
	private boolean is_download; // 是否可以下载
	// Also read on the Timer thread, so that UpdateProgress does not overwrite a position the user
	// is dragging to.
	private volatile boolean isFromUserSeek; // 是否是拖动滑动条引起的 更新
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this activity's window is shown.
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.play_video);
		// getPath must run before init, because init's checkedHasCollect compares against
		// video_data's vid.
		getPath();
		init();
		addListener();
		playVideo();
		menuTop();
		menuBottom();
		weiboShare();
		dingCai();
	}
	
	/**
	 * reads the video passed in the intent
	 */
	private void getPath()
	{
		video_data = (VideoList) getIntent().getSerializableExtra("video"); // 取到传递过来的数据
		// The "video" extra must be present, since getVurl is called on it directly.
		path_video = video_data.getVurl();
	}
	
	private void init()
	{
		share_dialog = new ShareDialog(this);
		Display display = getWindowManager().getDefaultDisplay(); // 屏幕值获取
		// Captured once here; the same values size the video and bound the menu areas.
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		video = (VideoView) findViewById(R.id.play_video_video);
		l_buffing = (LinearLayout) findViewById(R.id.play_video_buffing);
		iv_buffing = (ImageView) findViewById(R.id.play_video_loading_img);
		tv_video_error = (TextView) findViewById(R.id.play_video_open_error);
		api = new ServerAPI(this);
		pref = new SharePref(this);
		
		menu_top = findViewById(R.id.play_video_menu_top);
		menu_bottom = findViewById(R.id.play_video_menu_bottom);
		menu_right = findViewById(R.id.play_video_menu_right);
		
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
		btn_info = (Button) findViewById(R.id.play_video_hudong_info);
		
		btn_wabao = (Button) findViewById(R.id.play_video_hudong_wabao);
		
		btn_tostart = (Button) findViewById(R.id.play_video_play_start);
		btn_pause = (Button) findViewById(R.id.play_video_play_pause);
		btn_toend = (Button) findViewById(R.id.play_video_play_end);
		seekBar_voice = (SeekBar) findViewById(R.id.play_video_play_voice);
		btn_airplay = (Button) findViewById(R.id.play_video_play_airplay);
		
		audio_manager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		
		// 进度条的长度由背景图片长度决定
		Drawable bar_progress = getResources().getDrawable(
				R.drawable.player_progress_full_bg);
		// Each bar is as wide as its background image plus 20 px, e.g. a 300 px image gives a 320
		// px bar.
		seekBar_progress.getLayoutParams().width = bar_progress
				.getIntrinsicWidth() + 20;
		
		Drawable bar_voice = getResources().getDrawable(
				R.drawable.player_volume_bar_bg);
		seekBar_voice.getLayoutParams().width = bar_voice
				.getIntrinsicWidth() + 20;
		
		// The stored collect state is checked only for a logged-in user; if the stored JSON fails
		// to parse, boo stays false and the plain icon is shown.
		if (pref.getLogin()) {
			try {
				checkedHasCollect(pref.getUid());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (boo) {
				btn_shoucang
						.setCompoundDrawablesWithIntrinsicBounds(
								getResources()
										.getDrawable(
												R.drawable.player_collection_click),
								null, null, null);
			} else {
				btn_shoucang
						.setCompoundDrawablesWithIntrinsicBounds(
								getResources()
										.getDrawable(
												R.drawable.player_collection),
								null, null, null);
			}
		} else {
			btn_shoucang.setCompoundDrawablesWithIntrinsicBounds(
					getResources()
							.getDrawable(R.drawable.player_collection), null,
					null, null);
		}
		// One Toast is reused through setText, so a new message replaces the old one rather than
		// queueing behind it.
		toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
	}
	
	
	

	private void addListener()
	{
		btn_info.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// When dialogBool is true the info button dismisses the dialog; otherwise it shows
				// the video detail text.
				if (dialogBool) {
					dialog.dismiss();
				} else {
					dialogUpdate(video_data.getDetail());
				}
				
			}
		});
		
		btn_shoucang.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Collecting works only when logged in and only once per video: the flag, icon and
				// local store change at once, then the server call runs on a new thread.
				if (pref.getLogin()) {
					if (!boo) {
						boo = true;
						btn_shoucang
								.setCompoundDrawablesWithIntrinsicBounds(
										getResources()
												.getDrawable(
														R.drawable.player_collection_click),
										null, null, null);
						
						try {
							recordHasCollect(pref.getUid());
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
						
						// The network request runs off the main thread; its failures are only
						// printed, so the local collected state remains either way.
						new Thread()
						{
							public void run()
							{
								try {
									api.doCollectVideo(
											video_data.getVid(),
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
	
	/**
	 * video play
	 */
	private void playVideo()
	{
		// Playback is requested right after the path is set; the prepared and info callbacks below
		// report when it can actually play or buffer.
		video.setVideoPath(path_video);
		video.start();
		video.setMySizeChangeLinstener(new VideoView.MySizeChangeLinstener()
		{
			@Override
			public void doMyThings()
			{
				// Refits the view whenever the video reports a new size.
				setVideoScale(SCREEN_DEFAULT);
			}
		});
		
		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			public void onPrepared(MediaPlayer mp)
			{
				SDLog.i("info", "onPrepared");
				l_buffing.setVisibility(View.GONE);
				// The seek bar max is the duration in milliseconds, so its progress can go
				// straight to seekTo.
				seekBar_progress.setMax(video.getDuration());
				tv_alltime
						.setText(video.getTime(video.getDuration()));
				tv_progress.setText(video
						.getTime(video.getCurrentPosition()));
			}
		});
		
		video.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				// On error the buffering overlay is replaced by the error text and playback stops.
				l_buffing.setVisibility(View.GONE);
				tv_video_error.setVisibility(View.VISIBLE);
				video.stopPlayback();
				return false;
			}
		});
		
		video.setOnInfoListener(new MediaPlayer.OnInfoListener()
		{
			public boolean onInfo(MediaPlayer mp, int what, int extra)
			{
				switch (what) {
					case MediaPlayer.MEDIA_INFO_BUFFERING_START: // 开始缓冲
						// While buffering, the overlay layout is shown with its loading image
						// hidden.
						iv_buffing.setVisibility(View.GONE);
						l_buffing.setVisibility(View.VISIBLE);
						break;
					case MediaPlayer.MEDIA_INFO_BUFFERING_END: // 结束缓冲
						l_buffing.setVisibility(View.GONE);
						break;
				}
				return false;
			}
		});
	}
	
	/**
	 * @param flag
	 *            设置屏幕大小
	 */
	private void setVideoScale(int flag)
	{
		video.getLayoutParams();
		switch (flag) {
			case SCREEN_FULL:
				SDLog.i("info", "screenWidth: " + screenWidth
						+ " screenHeight: " + screenHeight);
				video.setVideoScale(screenWidth, screenHeight);
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				break;
			case SCREEN_DEFAULT:
				// Fits the video inside a box of (screenWidth + 25) by screenHeight, keeping its
				// aspect ratio; if the video size is not yet known (0), the full box is used.
				int videoWidth = video.getVideoWidth();
				int videoHeight = video.getVideoHeight();
				int mWidth = screenWidth + 25;
				int mHeight = screenHeight;
				if (videoWidth > 0 && videoHeight > 0) {
					// Example on a 1280x720 screen, box 1305x720: a 1920x800 video gives 1382400 >
					// 1044000, so mHeight = 1305*800/1920 = 543. A 640x480 video takes the other
					// branch: mWidth = 720*640/480 = 960.
					if (videoWidth * mHeight > mWidth * videoHeight) {
						mHeight = mWidth * videoHeight / videoWidth;
					}else if (videoWidth * mHeight < mWidth * videoHeight) {
						mWidth = mHeight * videoWidth / videoHeight;
					}
				}
				video.setVideoScale(mWidth, mHeight);
				// The flag is cleared and then added again, so the window ends up fullscreen in
				// this branch as well.
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				break;
		}
	}
	/**
	 * weibo share
	 */
	private void weiboShare()
	{
		btn_share.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Share text is the video title followed by the share_video string.
				share_dialog
						.showDialog(video_data.getVtitle()
								+ getResources().getString(
										R.string.share_video));
			}
		});
	}
	
	
	private void menuTop()
	{
		btn_back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				// Returns result code 0 with the ding and cai extras, the same result onKeyDown
				// sets for the back key.
				Intent intent = new Intent();
				intent.putExtra("ding", ding);
				intent.putExtra("cai", cai);
				setResult(0, intent);
				PlayVideoActivity.this.finish();
				
			}
		});
		// Drag flow: starting a touch cancels the pending hide, each drag step records the target
		// in play_progress, and releasing the bar clears the drag flag, schedules the hide, seeks
		// and resumes.
		seekBar_progress.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				isFromUserSeek = false;
				handler.sendEmptyMessageDelayed(MENU_HIDE, menu_dissmiss_time);
				video.seekTo(play_progress);
				if (!video.isPlaying()) {
					video.start();
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				handler.removeMessages(MENU_HIDE);
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser)
			{
				isFromUserSeek = fromUser;
				// Drags are ignored until the duration is known, which the code tests as not -1.
				if (fromUser && video.getDuration() != -1) {
					play_progress = progress;
				}
			}
		});
	}
	/**
	 * the binnding of ding or cai
	 */
	private void dingCai()
	{
		// btn_ding and btn_cai share isDingOrCai, so pressing either one disables both; ding sends
		// "0" and cai sends "1" for the same vid.
		btn_ding.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (!isDingOrCai) {
					isDingOrCai = true;
					ding = 1;
					/*
					 * 点赞的逻辑处理
					 */
					btn_ding.setCompoundDrawablesWithIntrinsicBounds(
							getResources()
									.getDrawable(
											R.drawable.player_jacking_click),
							null, null, null);
					
					// Sent on a new thread; request failures are only printed and ding stays 1.
					new Thread()
					{
						public void run()
						{
							try {
								api.doPraiseVideo(
										video_data.getVid(), "0");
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
		
		btn_cai.setOnClickListener(new OnClickListener() // 踩
				{
					
					@Override
					public void onClick(View v)
					{
						if (!isDingOrCai) {
							isDingOrCai = true;
							cai = 1;
							/*
							 * 踩的逻辑处理
							 */
							btn_cai.setCompoundDrawablesWithIntrinsicBounds(
									getResources()
											.getDrawable(
													R.drawable.player_on_click),
									null, null, null);
							new Thread()
							{
								public void run()
								{
									try {
										api.doPraiseVideo(
												video_data.getVid(),
												"1");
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
	
	private void menuBottom()
	{
		
		btn_tostart.setOnClickListener(new OnClickListener() // 回到开头
				{
					
					@Override
					public void onClick(View v)
					{
						// Jumps to the start and resumes if paused.
						video.seekTo(0);
						if (!video.isPlaying()) {
							video.start();
						}
					}
				});
		btn_toend.setOnClickListener(new OnClickListener() // 快进或者视频结束画面
				{
					@Override
					public void onClick(View v)
					{
						// Seeks to the end and moves the bar and play_progress to max, so the last
						// frame shows and the bar reads full at once.
						if (video.getDuration() != -1) {
							video.seekTo(video.getDuration()); // 显示最后一帧
							seekBar_progress.setProgress(seekBar_progress
									.getMax());
							play_progress = seekBar_progress.getMax();
						}
					}
				});
		btn_pause.setOnClickListener(new OnClickListener() // 暂停或者开始
				{
					@Override
					public void onClick(View v)
					{
						// Toggles playback and swaps the button image to match the new state.
						if (video.isPlaying()) {
							video.pause();
							btn_pause
									.setBackgroundResource(R.drawable.player_play_button);
						} else {
							video.start();
							btn_pause
									.setBackgroundResource(R.drawable.player_parse);
						}
					}
				});
		
		// The volume bar's range and starting value come from the music stream; moves made by the
		// user set that stream with flags 0, so no system volume UI appears.
		seekBar_voice.setMax(audio_manager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		seekBar_voice.setProgress(audio_manager
				.getStreamVolume(AudioManager.STREAM_MUSIC));
		seekBar_voice.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				handler.sendEmptyMessageDelayed(MENU_HIDE, menu_dissmiss_time);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				handler.removeMessages(MENU_HIDE);
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser)
			{
				if (fromUser) {
					audio_manager
							.setStreamVolume(
									AudioManager.STREAM_MUSIC,
									progress, 0);
				}
			}
		});
	}
	
	// Before the menus slide in, the pause icon and seek bar are synced to the player; then the
	// auto-hide is scheduled and the progress timer restarted.
	private void showMenu()
	{
		if (video.isPlaying()) {
			btn_pause.setBackgroundResource(R.drawable.player_parse);
		} else {
			btn_pause.setBackgroundResource(R.drawable.player_play_button);
		}
		menu_top.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.top_in));
		menu_bottom.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.bottom_in));
		menu_right.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.right_in));
		menu_top.setVisibility(View.VISIBLE);
		menu_bottom.setVisibility(View.VISIBLE);
		menu_right.setVisibility(View.VISIBLE);
		int max = video.getDuration(); // 获取视频的最大值
		// The duration is tested against -1, the value the code treats as not yet known; in that
		// case the bar keeps its previous range.
		if (max != -1) {
			seekBar_progress.setMax(max);
			seekBar_progress.setProgress(video.getCurrentPosition());
		}
		handler.sendEmptyMessageDelayed(MENU_HIDE, menu_dissmiss_time);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		// Runs UpdateProgress immediately and then every 1000 ms until dissmissMenu cancels it.
		timer.schedule(new UpdateProgress(), 0, 1000);
	}
	
	// The menus become GONE only when the top-out animation ends, so a tap during that animation
	// still counts as menus visible.
	private void dissmissMenu()
	{
		Animation an = AnimationUtils.loadAnimation(this, R.anim.top_out);
		an.setAnimationListener(new AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
				menu_top.setVisibility(View.GONE);
				menu_bottom.setVisibility(View.GONE);
				menu_right.setVisibility(View.GONE);
			}
		});
		menu_top.startAnimation(an);
		menu_bottom.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.bottom_out));
		menu_right.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.right_out));
		// Drops any pending auto-hide so a hide cannot fire again after a manual one.
		handler.removeMessages(MENU_HIDE);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// On finger up: hidden menus are shown; visible menus hide only when the tap lies outside
		// all three of them. Example: on 1280x720 with a 100 px right menu, an 80 px top menu and
		// a 120 px bottom menu, (600,300) hides them and (1250,300) does nothing.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (menu_top.getVisibility() == View.GONE) {
				showMenu();
			} else
				if (ev.getX() < screenWidth - menu_right.getWidth()
						&& ev.getY() > menu_top.getHeight()
						&& ev.getY() < screenHeight - menu_bottom.getHeight()) {
					dissmissMenu();
				}
		}
		return super.onTouchEvent(ev);
	}
	
	/**
	 * 显示对话框
	 * 
	 * @param info
	 */
	public void dialogUpdate(String info)
	{
		// The dialog is built once, so the info text passed on later calls is ignored and the
		// first text is shown again.
		if (dialog == null) {
			dialog = new Dialog(this, 1);
			dialog.setContentView(R.layout.video_paly_info_dialog);
			TextView tvInfo = (TextView) dialog
					.findViewById(R.id.tv_play_vedio_info_jianjie);
			tvInfo.setText(info);
			dialog.getWindow()
					.setBackgroundDrawableResource(
							R.color.news_dialog_bg_color);
			ImageView ivCancel = (ImageView) dialog
					.findViewById(R.id.iv_play_vedio_info_cancel);
			ivCancel.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
		}
		dialog.show();
	}
	
	
	
	// Reads the stored map, takes this uid's array (or a new one), appends the current vid if it
	// is not already there after trimming, and saves the whole map back. Example: {"42":["7"]}
	// with vid 9 for uid 42 becomes {"42":["7","9"]}.
	private void recordHasCollect(String uid) throws JSONException {
		JSONArray jsonArray;
		String collect = pref.getVideoPlayCollect();
		// An empty stored string starts a new map; any other string must be valid JSON or a
		// JSONException reaches the caller.
		if (!collect.equals("")) {
			obj = new JSONObject(collect);
		}else {
			obj = new JSONObject();
		}
		boolean isBind = false;
		if (obj.has(uid)) {
			jsonArray = obj.getJSONArray(uid);	
		}else {
			jsonArray = new JSONArray();
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			String object = jsonArray.getString(i);
			if (object.trim().equals(video_data.getVid())) {
				isBind = true;
				break;
			}
		}
		if (!isBind) {
			jsonArray.put(video_data.getVid());
			obj.remove(uid);
			obj.put(uid, jsonArray);
		}
		String collectStr = obj.toString();
		pref.saveVideoPlayCollect(collectStr);
	}
	
	// Sets boo to true if this uid's stored array holds the vid; it sets boo to false only when
	// nothing is stored, and otherwise leaves it unchanged.
	private void checkedHasCollect(String uid) throws JSONException{
		String checkedCollect = pref.getVideoPlayCollect();
		if (!checkedCollect.equals("")) {
			obj = new JSONObject(checkedCollect);
			if (obj.has(uid)) {
				JSONArray arr = obj.getJSONArray(uid);
				for (int i = 0; i < arr.length(); i++) {
					String object = arr.getString(i);
					if (object.trim().equals(video_data.getVid())) {
						boo = true;
					}
				}
			}
			
		}else {
			boo = false;
		}
	}

	@Override
	protected void onDestroy()
	{
		// Stops the player before the activity is torn down.
		video.stopPlayback();
		super.onDestroy();
	}
	// Runs on the Timer thread: it samples the position unless the user is dragging, then leaves
	// all view updates to the handler on the main thread.
	class UpdateProgress extends TimerTask
	{
		@Override
		public void run()
		{
			if (!isFromUserSeek) {
				play_progress = video.getCurrentPosition();
			}
			handler.sendEmptyMessage(UPDATE_PROGRESS);
		}
	}
	// Created when the activity is constructed on the main thread, so handleMessage runs there and
	// may touch views.
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
				case MENU_HIDE:
					dissmissMenu();
					break;
				case UPDATE_PROGRESS:
					// The bar is left alone while the user drags, so the thumb does not jump back
					// under the finger.
					if (!isFromUserSeek) {
						seekBar_progress
								.setProgress(play_progress);
					}
					// Buffered milliseconds are duration times percent over 100, e.g. 200000 ms at
					// 35 gives 70000, which is in the same units as the bar max.
					int buffer = video.getDuration()* video.getBufferPercentage() / 100;
					seekBar_progress.setSecondaryProgress(buffer);
					tv_progress.setText(video.getTime(video
							.getCurrentPosition()));
					break;
				case SEND_WEIBO_SUSESS: // 发送微博成功 
					toast.setText("发送微博成功");
					toast.show();
					break;
				case SEND_WEIBO_FAIL: // 发送微博失败
					toast.setText("发送微博失败");
					toast.show();
					break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Sets the same result as the back button; super then handles the key, which by default
		// finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("ding", ding);
			intent.putExtra("cai", cai);
			setResult(0, intent);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Umeng analytics session tracking, paired with onPause.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every activity result to the share dialog for its authorization callback.
		share_dialog.authorizeCallBack(requestCode, resultCode, data);
	}
	
}
