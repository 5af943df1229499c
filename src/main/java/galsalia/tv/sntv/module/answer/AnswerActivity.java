/*
 * Shows one quiz question, taken from the launching intent as a Prize, and lets the user tap one
 * of three answers. onCreate builds the views and dialogs, hooks up the share callback, sets the
 * header, and then fills in the coin count and answer texts. A tap on an answer marks it, plays a
 * win or lose sound, and shows a result dialog after 500 ms. A right answer also adds the prize's
 * awards to the stored coins and starts a background upload. The result dialog can open sharing,
 * and a successful share asks the server for extra coins on a worker thread.
 */
package galsalia.tv.sntv.module.answer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import galsalia.tv.sntv.beans.Prize;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.MsgUtils;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.tools.Utils;
import galsalia.tv.sntv.view.HeadView;
import galsalia.tv.sntv.view.ShareDialog;

/**
 * Handles clicks for the three answer views and for both result-dialog buttons, telling them apart
 * by view id.
 */
public class AnswerActivity extends Activity implements View.OnClickListener {

	private TextView tv_gold;
	private TextView tv_timu;
	private TextView tv_daan01;
	private TextView tv_daan02;
	private TextView tv_daan03;

	private ImageView iv_right01;
	private ImageView iv_right02;
	private ImageView iv_right03;
	/**
	 * Once set to true it is never cleared, and share() reads it to decide whether the shared
	 * message names the award or zero.
	 */
	private boolean isRight = false;
	// Set by the first answer tapped; later answer taps are ignored, so a question pays once.
	private boolean answered = false;
	/**
	 * The launching intent must carry a Prize extra under the key "prize", because setData and
	 * every click path read it.
	 */
	private Prize prize;

	private ShareDialog share_dialog;

	private HeadView hv;

	private Dialog dialog_tishi;
	private TextView tv_tishi_title;
	private TextView tv_tishi_text;
	private Button btn_tishi_back;
	private Button btn_tishi_share;
	private Dialog dialog_tishi_notitle;
	private TextView tv_dialog_notitle_text;
	private Button btn_dialog_notitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_layout);
		init();
		shareListener();
		headview();
		setData();
	}

	private void init() {
		prize = (Prize) getIntent().getSerializableExtra("prize");
		hv = new HeadView((ViewGroup) findViewById(R.id.answer_layout_hv));
		tv_gold = (TextView) findViewById(R.id.answer_layout_gold);
		tv_timu = (TextView) findViewById(R.id.answer_layout_timu);
		tv_daan01 = (TextView) findViewById(R.id.answer_layout_daan01);
		tv_daan02 = (TextView) findViewById(R.id.answer_layout_daan02);
		tv_daan03 = (TextView) findViewById(R.id.answer_layout_daan03);
		tv_daan01.setOnClickListener(this);
		tv_daan02.setOnClickListener(this);
		tv_daan03.setOnClickListener(this);
		iv_right01 = (ImageView) findViewById(R.id.answer_layout_daan01_fuhao);
		iv_right02 = (ImageView) findViewById(R.id.answer_layout_daan02_fuhao);
		iv_right03 = (ImageView) findViewById(R.id.answer_layout_daan03_fuhao);
		// The user cannot cancel this dialog by touching outside it or pressing back. Its two
		// buttons are the only ways out: the back button closes the whole screen, and the other
		// opens sharing.
		dialog_tishi = new Dialog(AnswerActivity.this, 1);
		dialog_tishi.getWindow().setBackgroundDrawableResource(
				R.color.dialog_bg_color);
		dialog_tishi.setCanceledOnTouchOutside(false);
		dialog_tishi.setCancelable(false);
		dialog_tishi.setContentView(R.layout.dialog_tishi_title);
		tv_tishi_title = (TextView) dialog_tishi
				.findViewById(R.id.dialog_tishi_title_title);
		tv_tishi_text = (TextView) dialog_tishi
				.findViewById(R.id.dialog_tishi_title_text);
		btn_tishi_back = (Button) dialog_tishi
				.findViewById(R.id.dialog_tishi_title_btn);
		btn_tishi_back.setText("再摇一次");
		btn_tishi_back.setOnClickListener(this);
		btn_tishi_share = (Button) dialog_tishi
				.findViewById(R.id.dialog_tishi_title_btn1);
		btn_tishi_share.setVisibility(View.VISIBLE);
		btn_tishi_share.setOnClickListener(this);
		// Unlike dialog_tishi, this dialog can still be cancelled with the back key, though not by
		// touching outside it.
		dialog_tishi_notitle = new Dialog(AnswerActivity.this, 1);
		dialog_tishi_notitle.getWindow().setBackgroundDrawableResource(
				R.color.dialog_bg_color);
		dialog_tishi_notitle.setCanceledOnTouchOutside(false);
		dialog_tishi_notitle.setContentView(R.layout.dialog_tishi1);
		tv_dialog_notitle_text = (TextView) dialog_tishi_notitle
				.findViewById(R.id.dialog_tishi1_text);
		btn_dialog_notitle = (Button) dialog_tishi_notitle
				.findViewById(R.id.dialog_tishi1_btn);
		btn_dialog_notitle.setOnClickListener(this);
		share_dialog = new ShareDialog(this);
	}

	private void headview() {
		hv.setTitle("互动答题");
		hv.setLeftButtonListener(new HeadView.OnEvent() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void setData() {
		// Concatenating with the empty string turns the stored int into text for setText.
		tv_gold.setText(""
				+ new SharePref(AnswerActivity.this).getInitialCoins());
		tv_timu.setText(prize.getTitle());
		tv_daan01.setText(prize.getKeya() + "");
		tv_daan02.setText(prize.getKeyb() + "");
		tv_daan03.setText(prize.getKeyc() + "");
	}

	/**
	 * For a wrong answer the award is 0. With a right answer and awards of 50, the message is
	 * share_answer_start + "50" + share_answer_end.
	 */
	private void share() {
		int awards = 0;
		if (isRight) {
			awards = prize.getAwards();
		}
		share_dialog.showDialog(getResources().getString(
				R.string.share_answer_start)
				+ awards
				+ getResources().getString(R.string.share_answer_end));
	}

	@Override
	public void onClick(View v) {
		// The guard checks only the answer views, so the dialog buttons keep working after an
		// answer has been given.
		if (answered && (v == tv_daan01 || v == tv_daan02 || v == tv_daan03))
			return;
		switch (v.getId()) {
		case R.id.answer_layout_daan01:
			// getRighto gives the position of the right answer, 1 to 3. If righto is 2 and the
			// user taps daan01, nothing changes here and isRight stays false. The else branch
			// below then marks daan01 as wrong.
			if (prize.getRighto() == 1) {
				isRight = true;
				tv_daan01.setBackgroundResource(R.drawable.answer_daan_right);
				iv_right01.setImageResource(R.drawable.answer_right_fuhao);
			}
			break;
		case R.id.answer_layout_daan02:
			if (prize.getRighto() == 2) {
				isRight = true;
				tv_daan02.setBackgroundResource(R.drawable.answer_daan_right);
				iv_right02.setImageResource(R.drawable.answer_right_fuhao);
			}
			break;
		case R.id.answer_layout_daan03:
			if (prize.getRighto() == 3) {
				isRight = true;
				tv_daan03.setBackgroundResource(R.drawable.answer_daan_right);
				iv_right03.setImageResource(R.drawable.answer_right_fuhao);
			}
			break;
		case R.id.dialog_tishi_title_btn:
			dialog_tishi.dismiss();
			AnswerActivity.this.finish();
			// Returns before the answer handling below, so dialog buttons never set answered and
			// never replay the result.
			return;
		case R.id.dialog_tishi_title_btn1:
			share();
			return;

		default:
			break;
		}
		// Set right away, before the delayed dialog, so taps made during the 500 ms wait are
		// already ignored.
		answered = true;
		if (isRight) {
			Utils.playSound(this, R.raw.dt_win1);
			// The coins are saved inside the delayed runnable. If the screen closes within the
			// delay, the runnable still runs and still adds the coins; only showing the dialog is
			// skipped.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					SharePref sp = new SharePref(AnswerActivity.this);
					sp.saveInitialCoins(sp.getInitialCoins()
							+ prize.getAwards());
					String tishi_title = MsgUtils
							.getYqsMsgTitle(AnswerActivity.this);
					// A non-empty configured title takes priority, and an empty one falls back to
					// the built-in text.
					if (tishi_title.equals("")) {
						tishi_title = "恭喜，回答正确！";
					}
					tv_tishi_title.setText(tishi_title);
					String str_text = MsgUtils
							.getYqsMsgText(AnswerActivity.this);
					if (str_text.equals("")) {
						tv_tishi_text.setText("恭喜您获得由青禾广播电视台提供的"
								+ prize.getAwards() + "金币，快去微博和小伙伴们炫耀一下吧！\n");
					} else {
						tv_tishi_text.setText(str_text);
					}
					// The screen may have been left within the delay; a closed one shows nothing.
					if (!isFinishing()) {
						dialog_tishi.show();
					}
				}
			}, 500);
			// The upload starts at once on its own thread, without waiting for the dialog delay.
			upLoadPrize();
		} else {
			Utils.playSound(this, R.raw.dt_lost);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					String tishi_title = MsgUtils
							.getAnswerMsgErrTitle(AnswerActivity.this);
					if (tishi_title.equals("")) {
						tishi_title = "抱歉，回答错误！";
					}
					tv_tishi_title.setText(tishi_title);
					String str_text = MsgUtils
							.getAnswerMsgErrText(AnswerActivity.this);
					if (str_text.equals("")) {
						str_text = "亲爱的摇迷，正确答案都在青禾广播电视台的节目里，记得要仔细收看哦！";
					}
					tv_tishi_text.setText(str_text);
					if (!isFinishing()) {
						dialog_tishi.show();
					}
				}
			}, 500);
			// A wrong answer gets the error background and mark only on the view that was tapped.
			// The right answer is not revealed.
			switch (v.getId()) {
			case R.id.answer_layout_daan01:
				tv_daan01.setBackgroundResource(R.drawable.answer_daan_err);
				iv_right01.setImageResource(R.drawable.answer_cuowu_fuhao);
				break;
			case R.id.answer_layout_daan02:
				tv_daan02.setBackgroundResource(R.drawable.answer_daan_err);
				iv_right02.setImageResource(R.drawable.answer_cuowu_fuhao);
				break;
			case R.id.answer_layout_daan03:
				tv_daan03.setBackgroundResource(R.drawable.answer_daan_err);
				iv_right03.setImageResource(R.drawable.answer_cuowu_fuhao);
				break;

			default:
				break;
			}
		}
	}

	private void shareListener() {
		share_dialog.setOnResultListener(new ShareDialog.onResultListener() {
			@Override
			public void onSusses() {
				// Extra coins are requested only when the share succeeds; onFinal does nothing.
				getWeiboShareGold();
			}

			@Override
			public void onFinal() {
			}
		});
	}

	private void getWeiboShareGold() {
		new Thread() {
			public void run() {
				try {
					// The network call runs on this worker thread, not the UI thread. Only a
					// positive result changes the stored coins, and any exception is printed and
					// otherwise dropped.
					int goldRes = new ServerAPI(AnswerActivity.this)
							.getWeiboShareGold();
					if (goldRes > 0) {
						SharePref sp = new SharePref(AnswerActivity.this);
						sp.saveInitialCoins(sp.getInitialCoins() + goldRes);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void upLoadPrize() {
		new Thread() {
			@Override
			public void run() {
				ServerAPI api = new ServerAPI(AnswerActivity.this);
				boolean isUpLoadSuccess = false;
				// The upload sends the question's seqid as text, an empty cdkey and a fixed 1.
				String qid = prize.getSeqid() + "";
				String cdkey = "";
				// up to five attempts; failures are ignored and retried
				for (int i = 0; i < 5; i++) {
					try {
						// The loop stops at the first true result. After five false results or
						// exceptions it gives up silently, with no pause between tries and nothing
						// reported to the user.
						isUpLoadSuccess = api.uploadPrize(cdkey, qid, 1);
						if (isUpLoadSuccess) {
							break;
						}
					} catch (ClientProtocolException e) {
					} catch (JSONException e) {
					} catch (IOException e) {
					}
				}
			}
		}.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results on to the share dialog so it can finish an authorization started
		// from this screen.
		share_dialog.authorizeCallBack(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MobclickAgent calls in onResume and onPause are paired to mark when this screen is
		// shown and left.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
