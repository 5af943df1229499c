/*
 * Runs a tree-shaking reward screen. onCreate builds the views and dialogs, starts a
 * self-repeating tree animation, and starts two background loops that post star and falling-item
 * messages to the handler. It also plays an intro clip three times. Three seconds later it shows
 * one of two things: a first-visit dialog that stores 40 coins, or the result of the Prize passed
 * in the Intent. A win adds the award to the stored coins, reports it to the server, and on accept
 * counts the shown total upward with flying-coin animations before finishing. close, onPause and
 * onDestroy clear the flags the loops check.
 */
package galsalia.tv.sntv.module.yaoqianshu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Random;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import galsalia.tv.sntv.beans.Prize;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.MsgUtils;
import galsalia.tv.sntv.tools.PlayTools;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.tools.Utils;
import galsalia.tv.sntv.view.ShareDialog;

/**
 * The handler is an anonymous inner class that holds the activity; HandlerLeak is suppressed for
 * it.
 */
@SuppressLint("HandlerLeak")
public class YaoqianshuActivity extends Activity {
	private ImageButton ib_close;
	private ImageView iv_yqs_shu;
	private ImageView[] img_star;
	private ImageView[] img_yb;
	private ImageView[] img_yb_b;
	/**
	 * Activity-wide liveness flag read by the handler, the delayed result runnable and
	 * UpdateGoldThread. close and onDestroy set it false. StarRunnable has its own field with the
	 * same name.
	 */
	private boolean isRun = true;
	private PlayTools play;
	private MediaPlayer media;
	private Button btn_ent, btn_share, btn_d_btn, btn_d_btn1;
	private TextView tv_user_count, tv_glod, tv_tishi, tv_first_tv;
	private TextView tv_d_title_title, tv_d_title_text;
	private StarRunnable star_runnable;
	private Thread thread_yb;
	/**
	 * Counts intro-clip completions; the clip replays while this stays under 3, so it plays three
	 * times in all.
	 */
	private int play_count;
	private Dialog dialog_title, dialog_tishi, dialog_first;
	private Prize prize;
	/**
	 * isGold lets the winning branch of prize() run only once. th_yb_run keeps the falling-item
	 * thread looping until it is cleared.
	 */
	private boolean isGold, is_share_sina, is_share_qq, isFirst, th_yb_run = true;
	private ShareDialog share_dialog;
	/**
	 * Counts tree-animation restarts. Any value over 100 makes the next animation end stop the
	 * loop, so storing 1000 stops the tree after its current swing.
	 */
	private int count;
	@SuppressWarnings("unused")
	private final int PLAY_STAR = 0, PLAY_YB = 1;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after close or destroy are dropped, so views are not animated
			// once isRun is false.
			if (isRun)
				switch (msg.what) {
				case PLAY_STAR:
					playStar();
					break;
				case PLAY_YB:
					playYb();
					break;
				default:
					break;
				}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yaoqianshu);
		System.gc();
		// init must run first: close and dialog_tishi use ib_close, and dialog_tishi and
		// shareListener use share_dialog, which init creates.
		init();
		close();
		dialog_tishi();

		yaoyiyao();
		star();
		shareListener();
		// The result waits 3000 ms while the animations run. isRun is checked so nothing appears
		// if the user closed the screen meanwhile.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isRun) {
					if (isFirst) {
						int start_gold = 40;
						Random ran = new Random();
						tv_glod.setText("" + start_gold);
						tv_first_tv.setText("掉落" + start_gold + "枚金币,成绩不错,再接再厉赢得更多金币冲击大奖哦！");
						tv_first_tv.append(Utils.getSpannableTextSize(YaoqianshuActivity.this, 16, "\n("
								+ getResources().getString(R.string.first_yyy) + ")"));
						dialog_first.show();
						Utils.playSound(YaoqianshuActivity.this, R.raw.mp3_02);
						SharePref sp = new SharePref(YaoqianshuActivity.this);
						// Overwrites the stored total with 40 rather than adding to it, and the
						// shown total is set to the same value.
						sp.saveInitialCoins(start_gold);
						// Stops the tree animation at the end of its current swing.
						count = 1000;
					} else {
						playData();
					}
				}
			}
		}, 3000);

		// The listener passes itself back into playSound, so each new player keeps counting
		// completions until play_count reaches 3.
		playSound(R.raw.yqs_sp, new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				play_count++;
				if (play_count < 3)
					playSound(R.raw.yqs_sp, this);
			}
		});
	}

	/**
	 * Caches every view, reads isFirst and prize from the Intent, and prepares dialog_title for
	 * the no-win path. The shown gold starts at the stored coin total.
	 */
	private void init() {
		share_dialog = new ShareDialog(this);
		isFirst = getIntent().getBooleanExtra("isFirst", false);
		ib_close = (ImageButton) findViewById(R.id.yaoqianshu_close);
		iv_yqs_shu = (ImageView) findViewById(R.id.yaoqianshu_shu);
		img_star = new ImageView[10];
		img_star[0] = (ImageView) findViewById(R.id.yaoqianshu_gd_1);
		img_star[1] = (ImageView) findViewById(R.id.yaoqianshu_gd_2);
		img_star[2] = (ImageView) findViewById(R.id.yaoqianshu_gd_3);
		img_star[3] = (ImageView) findViewById(R.id.yaoqianshu_gd_4);
		img_star[4] = (ImageView) findViewById(R.id.yaoqianshu_gd_5);
		img_star[5] = (ImageView) findViewById(R.id.yaoqianshu_gd_6);
		img_star[6] = (ImageView) findViewById(R.id.yaoqianshu_gd_7);
		img_star[7] = (ImageView) findViewById(R.id.yaoqianshu_gd_8);
		img_star[8] = (ImageView) findViewById(R.id.yaoqianshu_gd_9);
		img_star[9] = (ImageView) findViewById(R.id.yaoqianshu_gd_10);

		img_yb = new ImageView[12];
		img_yb[0] = (ImageView) findViewById(R.id.yaoqianshu_yb_1);
		img_yb[1] = (ImageView) findViewById(R.id.yaoqianshu_yb_2);
		img_yb[2] = (ImageView) findViewById(R.id.yaoqianshu_yb_3);
		img_yb[3] = (ImageView) findViewById(R.id.yaoqianshu_yb_4);
		img_yb[4] = (ImageView) findViewById(R.id.yaoqianshu_yb_5);
		img_yb[5] = (ImageView) findViewById(R.id.yaoqianshu_yb_6);
		img_yb[6] = (ImageView) findViewById(R.id.yaoqianshu_yb_7);
		img_yb[7] = (ImageView) findViewById(R.id.yaoqianshu_yb_8);
		img_yb[8] = (ImageView) findViewById(R.id.yaoqianshu_yb_9);
		img_yb[9] = (ImageView) findViewById(R.id.yaoqianshu_yb_10);
		img_yb[10] = (ImageView) findViewById(R.id.yaoqianshu_yb_11);
		img_yb[11] = (ImageView) findViewById(R.id.yaoqianshu_yb_12);

		img_yb_b = new ImageView[4];
		img_yb_b[0] = (ImageView) findViewById(R.id.yaoqianshu_yb_b_1);
		img_yb_b[1] = (ImageView) findViewById(R.id.yaoqianshu_yb_b_2);
		img_yb_b[2] = (ImageView) findViewById(R.id.yaoqianshu_yb_b_3);
		img_yb_b[3] = (ImageView) findViewById(R.id.yaoqianshu_yb_b_4);

		tv_user_count = (TextView) findViewById(R.id.yaoqianshu_user_count);
		tv_glod = (TextView) findViewById(R.id.yaoqianshu_all_glod);
		tv_glod.setText(new SharePref(this).getInitialCoins() + "");

		// May be null when the Intent carries no prize; playData then takes the no-win path.
		prize = (Prize) getIntent().getSerializableExtra("prize");

		tv_glod.setText(new SharePref(this).getInitialCoins() + "");

		dialog_title = new Dialog(this, 1);
		dialog_title.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
		dialog_title.setContentView(R.layout.dialog_tishi_title);
		tv_d_title_title = (TextView) dialog_title.findViewById(R.id.dialog_tishi_title_title);
		tv_d_title_text = (TextView) dialog_title.findViewById(R.id.dialog_tishi_title_text);
		btn_d_btn = (Button) dialog_title.findViewById(R.id.dialog_tishi_title_btn);
		btn_d_btn1 = (Button) dialog_title.findViewById(R.id.dialog_tishi_title_btn1);
	}

	/**
	 * A successful share triggers a server request for bonus coins; a failed share does nothing.
	 */
	private void shareListener() {
		share_dialog.setOnResultListener(new ShareDialog.onResultListener() {

			@Override
			public void onSusses() {
				getWeiboShareGold();
			}

			@Override
			public void onFinal() {

			}
		});
	}

	/**
	 * Adds the server-returned bonus to the stored coins on a worker thread only when it is
	 * positive. Network and JSON errors are printed and ignored, and the visible total is left
	 * unchanged.
	 */
	private void getWeiboShareGold() {
		new Thread() {
			public void run() {
				try {
					int gold = new ServerAPI(YaoqianshuActivity.this).getWeiboShareGold();
					if (gold > 0) {
						SharePref sp = new SharePref(YaoqianshuActivity.this);
						sp.saveInitialCoins(sp.getInitialCoins() + gold);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Builds two dialogs. dialog_first is used on a first visit; dialog_tishi is the win dialog,
	 * which cannot be cancelled, so the user must leave through one of its buttons.
	 */
	private void dialog_tishi() {
		dialog_first = new Dialog(this, 1);
		dialog_first.setCanceledOnTouchOutside(false);
		dialog_first.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
		dialog_first.setContentView(R.layout.dialog_tishi1);
		tv_first_tv = (TextView) dialog_first.findViewById(R.id.dialog_tishi1_text);
		Button btn_end_first = (Button) dialog_first.findViewById(R.id.dialog_tishi1_btn);
		btn_end_first.setText("返回首页");
		btn_end_first.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_first.dismiss();
				finish();
			}
		});

		// On a first visit the close button is hidden, so the dialog button is the way out.
		if (isFirst)
			ib_close.setVisibility(View.INVISIBLE);

		dialog_tishi = new Dialog(this, 1);
		dialog_tishi.setCanceledOnTouchOutside(false);
		dialog_tishi.setCancelable(false);
		dialog_tishi.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
		dialog_tishi.setContentView(R.layout.dialog_tishi);
		tv_tishi = (TextView) dialog_tishi.findViewById(R.id.dialog_tishi_text);
		btn_ent = (Button) dialog_tishi.findViewById(R.id.dialog_tishi_btn);
		btn_share = (Button) dialog_tishi.findViewById(R.id.dialog_tishi_btn1);

		// Default handler. prize() replaces it with AcceptOnClickListener on a win so that
		// accepting also animates the count.
		btn_ent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_tishi.dismiss();
				finish();
			}
		});

		// prize is read here without a null check; this dialog is only shown from the win branch
		// of prize(), where prize is non-null.
		btn_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				share_dialog.showDialog(getResources().getString(R.string.share_yqs_start)
						+ prize.getAwards() + getResources().getString(R.string.share_yqs_end));
			}
		});
	}


	/**
	 * Stops the tree, then delegates to prize() when a prize was supplied. Otherwise it shows the
	 * thank-you dialog, using fallback texts when MsgUtils returns empty strings; its button just
	 * finishes the activity.
	 */
	private void playData() {
		count = 1000;
		if (prize != null)
			prize();
		else {
			String title = MsgUtils.getYqsMsgTitle(this);
			if (title.equals(""))
				title = "谢谢参与";
			tv_d_title_title.setText(title);
			tv_d_title_text.setGravity(Gravity.LEFT);
			String text = MsgUtils.getYqsMsgText(this);
			if (text.equals("")) {
				text = getResources().getString(R.string.no_price_text);
			}
			tv_d_title_text.setText(text);
			btn_d_btn.setText("再摇一次");
			btn_d_btn.setVisibility(View.VISIBLE);
			btn_d_btn1.setVisibility(View.GONE);
			btn_d_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			dialog_title.show();
			Utils.playSound(this, R.raw.mp3_03);
		}
	}

	/**
	 * Performs the same teardown as onDestroy before finishing, so the loops stop and the player
	 * is released right away.
	 */
	private void close() {
		ib_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				th_yb_run = false;
				if (star_runnable != null)
					star_runnable.stop();
				System.gc();
				if (play != null) {
					play.stop();
				}
				if (media != null) {
					media.reset();
					media.release();
					media = null;
				}
				count = 1000;
				isRun = false;
				finish();
			}
		});
	}

	/**
	 * 运行星星线程
	 */
	public void star() {
		// Each call creates a new runnable and thread; only the latest runnable is kept for
		// stop().
		star_runnable = new StarRunnable();
		new Thread(star_runnable).start();
	}

	/**
	 * 播放星星
	 */
	private void playStar() {
		// Starts at a random index from 0 to 8 and scans forward with wrap-around for a star not
		// currently shown. For example, start 8 with 8 and 9 visible wraps to 0.
		int tmp = (int) (Math.random() * 9);
		for (;;) {
			if (img_star[tmp].getVisibility() == View.INVISIBLE) {
				break;
			}
			tmp++;
			if (tmp >= img_star.length)
				tmp = 0;
		}
		// Once the animation ends, the star is hidden again and its slot is free for the next
		// message.
		img_star[tmp].setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(YaoqianshuActivity.this, R.anim.yqs_star);
		img_star[tmp].startAnimation(anim);
		final int index = tmp;
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				img_star[index].setVisibility(View.INVISIBLE);
			}
		});
	}

	private void playYb() {
		// Uses the same slot search as playStar over the 12 falling items; the start index ranges
		// from 0 to 10.
		int tmp = (int) (Math.random() * 11);
		for (;;) {
			if (img_yb[tmp].getVisibility() == View.INVISIBLE) {
				break;
			}
			tmp++;
			if (tmp >= img_yb.length)
				tmp = 0;
		}
		img_yb[tmp].setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(YaoqianshuActivity.this, R.anim.yqs_yb);
		img_yb[tmp].startAnimation(anim);
		final int index = tmp;
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				img_yb[index].setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Takes the win branch only on the first call and only when prize.isResult() is true; every
	 * other case shows the thank-you dialog. Example: awards 50 and stored 120 saves 170, uploads
	 * the prize, plays no sound because 50 is not under 10 but is at least 30 so mp3_05 plays,
	 * then shows dialog_tishi.
	 */
	private void prize() {
		if (!isGold) {
			isGold = true;
			if (prize.isResult()) {
				// 拿到奖品
				String title = MsgUtils.getYqsMsgTitle(this);
				if (title.equals("")) {
					title = "恭喜摇得" + prize.getAwards() + "金币";
				}
				tv_tishi.setText(Utils.getSpannableTextSize(this, 20, title));
				btn_ent.setText("偷偷收下");
				btn_share.setText("炫耀一下");
				btn_ent.setVisibility(View.VISIBLE);
				btn_share.setVisibility(View.VISIBLE);
				SharePref sp = new SharePref(this);
				// The old total is captured before saving so the count-up animation starts from
				// it.
				int start_gold = sp.getInitialCoins();
				btn_ent.setOnClickListener(new AcceptOnClickListener(prize.getAwards(), start_gold));
				// Stops the falling-item loop, which checks this flag before each message.
				th_yb_run = false;
				sp.saveInitialCoins(prize.getAwards() + start_gold);
				updateGlod();
				String text = MsgUtils.getYqsMsgText(this);
				if (text.equals(""))
					text = "亲爱的摇迷，运气不错，多摇多得金币哦！";
				tv_tishi.append(Utils.getSpannableTextSize(this, 16, "\n\n" + text));
				// Awards of 10 to 29 play neither clip.
				if (prize.getAwards() >= 30)
					Utils.playSound(this, R.raw.mp3_05);
				if (prize.getAwards() < 10)
					Utils.playSound(this, R.raw.mp3_04);
				dialog_tishi.show();
				return;
			}
		}
		String title = MsgUtils.getYqsMsgTitle(this);
		if (title.equals(""))
			title = "感谢参与";
		tv_d_title_title.setText(title);
		tv_d_title_text.setGravity(Gravity.LEFT);
		String text = MsgUtils.getYqsMsgText(this);
		if (text.equals("")) {
			text = "亲爱的摇迷，别灰心，再摇一次！";
		}
		tv_d_title_text.setText(text);
		btn_d_btn.setText("再摇一次");
		btn_d_btn.setVisibility(View.VISIBLE);
		btn_d_btn1.setVisibility(View.GONE);
		btn_d_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dialog_title.show();
		Utils.playSound(this, R.raw.mp3_03);
	}

	/**
	 * Reports the prize seqid on a worker thread with an empty phone string and 0. Exceptions are
	 * only printed.
	 */
	private void updateGlod() {
		new Thread() {
			public void run() {
				String phone_no = "";
				try {
					new ServerAPI(YaoqianshuActivity.this).uploadPrize(phone_no,
							prize.getSeqid() + "", 0);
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

	private void shake() {
	}

	/**
	 * The listener reloads and restarts the tree animation on each end, using count to decide when
	 * to stop. From 0 it ends after 102 runs unless count is raised sooner.
	 */
	private void yaoyiyao() {
		Animation an_shu = AnimationUtils.loadAnimation(this, R.anim.yqs_shu);
		iv_yqs_shu.startAnimation(an_shu);
		an_shu.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (count > 100) {
					count = 0;
				} else {
					count++;
					Animation an_shu = AnimationUtils.loadAnimation(YaoqianshuActivity.this,
							R.anim.yqs_shu);
					iv_yqs_shu.startAnimation(an_shu);
					an_shu.setAnimationListener(this);
				}
			}
		});
		// The null check prevents a second falling-item thread; the thread clears the field when
		// it exits.
		if (thread_yb == null) {
			thread_yb = new Thread() {
				public void run() {
					for (int i = 0; i < 2000; i++) {
						if (!th_yb_run)
							break;
						handler.sendEmptyMessage(PLAY_YB);
						// Waits 200 to 500 ms between items, for at most 2000 items.
						int tmp = (int) (200 + Math.random() * 300);
						try {
							sleep(tmp);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					thread_yb = null;
				};
			};
			thread_yb.start();
		}
	}

	/**
	 * Posts PLAY_STAR after each random 200 to 2000 ms sleep. After stop(), at most one more
	 * message can be sent before the loop exits; the handler ignores it if the activity's isRun is
	 * false.
	 */
	class StarRunnable implements Runnable {
		private boolean isRun = true;

		public void stop() {
			isRun = false;
		}

		@Override
		public void run() {
			while (isRun) {
				int time = (int) (200 + Math.random() * 1800);
				try {
					Thread.sleep(time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(PLAY_STAR);
			}

		}
	}

	/**
	 * The previous player is stopped and released before a new one is created, so only one intro
	 * player exists at a time.
	 */
	private void playSound(int id, OnCompletionListener istener) {
		if (media != null) {
			media.stop();
			media.reset();
			media.release();
		}
		media = MediaPlayer.create(this, id);
		media.setOnCompletionListener(istener);
		media.start();
	}

	/**
	 * Carries the award and the pre-win total into UpdateGoldThread when the user accepts.
	 */
	class AcceptOnClickListener implements View.OnClickListener {
		private int gold, start_gold;

		public AcceptOnClickListener(int gold, int start_gold) {
			this.gold = gold;
			this.start_gold = start_gold;
		}

		@Override
		public void onClick(View v) {
			new UpdateGoldThread(gold, start_gold).start();
			dialog_tishi.dismiss();
		}
	}

	/**
	 * The constructor runs on the UI thread inside onClick, so it can read tv_glod's on-screen
	 * center as the target for the flying coins.
	 */
	class UpdateGoldThread extends Thread {
		private int gold, start_gold, x, y, num, add_gold;

		public UpdateGoldThread(int gold, int start_gold) {
			this.gold = gold;
			this.start_gold = start_gold;
			Rect r = new Rect();
			tv_glod.getGlobalVisibleRect(r);
			x = r.left + tv_glod.getWidth() / 2;
			y = r.top + tv_glod.getHeight() / 2;
			// Caps the count-up at about 30 steps. Award 95 gives a step of 3, so i runs 120, 123,
			// up to 213, which is 32 steps; awards of 30 or less step by 1.
			if (gold > 30)
				add_gold = gold / 30;
			else
				add_gold = 1;
		}

		@Override
		public void run() {
			num = 0;
			// Each step posts a UI update and sleeps 100 ms. num cycles 1, 2, 3, 0 to pick which
			// of the four coin images flies.
			for (int i = start_gold; i < start_gold + gold; i += add_gold) {
				if (!isRun)
					break;
				num++;
				if (num == 4)
					num = 0;
				final int shown_gold = i;
				final int coin = num;
				handler.post(new Runnable() {

					@Override
					public void run() {
						tv_glod.setText(shown_gold + "");
						// Only values divisible by 3 launch a coin, which moves from its own
						// position to the total's center over 600 ms.
						if (shown_gold % 3 == 0) {
							Rect r = new Rect();
							final int index = coin;
							img_yb_b[index].getGlobalVisibleRect(r);
							TranslateAnimation an = new TranslateAnimation(0, x - r.left, 0, y
									- r.top);
							an.setDuration(600);
							img_yb_b[index].startAnimation(an);
							img_yb_b[index].setVisibility(View.VISIBLE);
							an.setAnimationListener(new AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									img_yb_b[index].setVisibility(View.INVISIBLE);
								}
							});
						}
					}
				});
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Finishes the activity whether the count completed or stopped because isRun went
			// false.
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		th_yb_run = false;
		if (star_runnable != null)
			star_runnable.stop();
		System.gc();
		if (play != null) {
			play.stop();
		}
		if (media != null) {
			media.reset();
			media.release();
			media = null;
		}
		count = 1000;
		isRun = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result so share_dialog can finish a pending share authorization.
		share_dialog.authorizeCallBack(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Stops both background loops; star_runnable is always set here because onCreate calls
		// star().
		star_runnable.stop();
		th_yb_run = false;
	}
}
