/*
 * Runs a scratch-card lottery screen. Card faces are built from backend ad images whose URL
 * matches the intent's aid, and shown in an endless cover flow that a background thread keeps
 * flinging. After two seconds the spin stops and prize backs are drawn with the prize text. The
 * screen then polls until the selected card stays still, and turns that card into the live scratch
 * card. When scratching reports a result, prize() credits coins once and shows a win or
 * consolation dialog. A successful share fetches bonus coins on another thread.
 */
package galsalia.tv.sntv.module.ggk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import galsalia.tv.sntv.beans.MainImage;
import galsalia.tv.sntv.beans.Prize;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.AsyncImageLoader;
import galsalia.tv.sntv.tools.BackendHelper;
import galsalia.tv.sntv.tools.SDLog;
import galsalia.tv.sntv.tools.ShareData;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.view.CoverFlow;
import galsalia.tv.sntv.view.GuaGuaKaView;
import galsalia.tv.sntv.view.ShareDialog;

@SuppressLint("HandlerLeak")
public class GgkActivity extends Activity {
	private GGKadapter adapter = null;
	private int aid;
	private ImageView btn_close;
	private CoverFlow cf;
	/**
	 * Ad images whose URL contains "/" + aid + "."; filled by creatTopBitmap and read again by
	 * creatBottomBitmap, so both loops load the same URLs.
	 */
	private ArrayList<MainImage> list = new ArrayList<MainImage>();
	/**
	 * Prize backs, one per image that loaded, or a single launcher-icon back; never empty after
	 * creatBottomBitmap.
	 */
	private ArrayList<Bitmap> list_bm = new ArrayList<Bitmap>();
	/**
	 * Scratch surfaces, one per entry in list with the launcher icon standing in for failed loads,
	 * plus one fallback when list is empty, so it is never empty once coverFlow has run.
	 */
	private ArrayList<Bitmap> list_top = new ArrayList<Bitmap>();
	private Dialog dialog_title;
	private TextView tv_d_title_title, tv_d_title_text;
	private Button btn_d_btn, btn_d_btn1;
	private MediaPlayer media;
	private Prize prize;
	/**
	 * Volatile because the fling thread reads it in its loop while play, close and onDestroy clear
	 * it on the UI thread; once cleared, that thread exits within about 300 ms.
	 */
	private volatile boolean isFing = true;
	private String text_glod = "谢谢参与";
	private ShareDialog share_dialog;
	private int speed;
	private TextView tv_all_glod;
	private GuaGuaKaView ggk;
	private Button btn_ent, btn_share;
	private Dialog dialog_tishi;
	private TextView tv_tishi;
	/**
	 * Makes the coin credit in prize() happen at most once; later calls fall through to the
	 * consolation dialog.
	 */
	private boolean isGold;
	private final int SCROLLING = 0;
	/**
	 * Starts at -1 so the first sample can never match, which forces at least two samples 700 ms
	 * apart.
	 */
	private int last_item = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guaguaka);
		init();
		close();
		shareListener();
		dialog_tishi();
		coverFlow();
		play();
	}

	private void init() {
		share_dialog = new ShareDialog(this);
		btn_close = (ImageView) findViewById(R.id.guaguaka_close);
		cf = (CoverFlow) findViewById(R.id.guaguaka_cover_flow);
		tv_all_glod = (TextView) findViewById(R.id.guaguaka_gold_all_count);
		// The intro sound loops until play's task switches looping off, so it ends after its
		// current pass.
		playSound(R.raw.ggk_xz1, true);
		// prize may be null if the extra is absent; prize() and creatBottomBitmap treat null as no
		// win.
		prize = (Prize) getIntent().getSerializableExtra("prize");
		aid = getIntent().getIntExtra("aid", 0);
		tv_all_glod.setText(new SharePref(this).getInitialCoins() + "");

		dialog_title = new Dialog(this, 1);
		dialog_title.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
		dialog_title.setContentView(R.layout.dialog_tishi_title);
		tv_d_title_title = (TextView) dialog_title.findViewById(R.id.dialog_tishi_title_title);
		tv_d_title_text = (TextView) dialog_title.findViewById(R.id.dialog_tishi_title_text);
		btn_d_btn = (Button) dialog_title.findViewById(R.id.dialog_tishi_title_btn);
		btn_d_btn1 = (Button) dialog_title.findViewById(R.id.dialog_tishi_title_btn1);
	}

	/**
	 * After 2000 ms, stops the fling thread and pending scroll messages, builds the prize backs,
	 * then samples the selection every 700 ms. Samples 5010 then 5012 store 5012 and requeue; 5012
	 * then 5012 arms card 5012.
	 */
	private void play() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				isFing = false;
				handler.removeMessages(SCROLLING);
				// Backs are built before polling starts, so list_bm is filled by the first check.
				creatBottomBitmap();
				media.setLooping(false);
				// Wait until the cover flow has stopped on one card, then make it scratchable
				Runnable r = new Runnable() {
					@Override
					public void run() {
						int new_item = cf.getSelectedItemPosition();
						if (last_item == new_item) {
							// getSelectedView returns a view made by GGKadapter.getView, hence the
							// cast.
							ggk = (GuaGuaKaView) cf.getSelectedView();
							// list_bm is never empty once creatBottomBitmap has run, so the modulo
							// is safe. list_top is indexed modulo its own size, matching the face
							// that getView displayed for this position.
							int top_item = new_item % list_top.size();
							new_item = new_item % list_bm.size();
							ggk.setBackgroundDrawable(new BitmapDrawable(list_bm.get(new_item)));
							ggk.setBitmapSurface(list_top.get(top_item));
							ggk.setOnLotteryListener(new GuaGuaKaView.OnLotteryListener() {
										@Override
										public void onLottery() {
											prize();
										}

									});

						} else {
							last_item = new_item;
							handler.postDelayed(this, 700);
						}

					}
				};
				handler.postDelayed(r, 700);
			}
		}, 2000);

	}

	/**
	 * Only a successful share earns coins; onFinal does nothing.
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
	 * The server call runs on its own thread and only a positive amount is added to the stored
	 * balance. Any listed exception is printed and the balance stays as it was.
	 */
	private void getWeiboShareGold() {
		new Thread() {
			public void run() {
				try {
					SDLog.i("info", "get weixin gold");
					ServerAPI serverapi = new ServerAPI(GgkActivity.this);
					int coin = serverapi.getWeiboShareGold();
					SDLog.i("info", "get weixin gold coin:" + coin);
					if (coin > 0) {
						SharePref sp = new SharePref(GgkActivity.this);
						sp.saveInitialCoins(sp.getInitialCoins() + coin);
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
	 * The result dialog cannot be closed with back or an outside touch, so the user must press one
	 * of its two buttons.
	 */
	private void dialog_tishi() {
		dialog_tishi = new Dialog(this, 1);
		dialog_tishi.setCanceledOnTouchOutside(false);
		dialog_tishi.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
		dialog_tishi.setCancelable(false);
		dialog_tishi.setContentView(R.layout.dialog_tishi);
		dialog_tishi.setCancelable(false);
		tv_tishi = (TextView) dialog_tishi.findViewById(R.id.dialog_tishi_text);
		btn_ent = (Button) dialog_tishi.findViewById(R.id.dialog_tishi_btn);
		btn_share = (Button) dialog_tishi.findViewById(R.id.dialog_tishi_btn1);

		// Closes the dialog and the whole activity.
		btn_ent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_tishi.dismiss();
				finish();
			}
		});

		// Opens the share dialog without dismissing this one, so the result dialog stays behind
		// it.
		btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is three string resources joined around the prize title and keya. The
				// share button is only shown from the win branch of prize(), where prize is
				// non-null.
				share_dialog.showDialog(getResources().getString(R.string.share_ggk_start) + prize.getTitle() + getResources().getString(R.string.share_ggk_mid) + prize.getKeya() + getResources().getString(R.string.share_ggk_end));
			}
		});

	}

	/**
	 * The first call with a winning prize adds getAwards to the stored coins and refreshes the
	 * total. It then shows the uncancellable dialog with keyb, or a message built from the award
	 * count, and returns. Any other call (no prize, a losing prize, or a repeat) shows the title
	 * dialog with keyc and keyb, or fixed fallback text; its one button finishes the activity.
	 */
	private void prize() {
		if (!isGold) {
			isGold = true;
			if (prize != null && prize.isResult()) {
				SharePref sp = new SharePref(GgkActivity.this);
				sp.saveInitialCoins(sp.getInitialCoins() + prize.getAwards());
				// Reads the saved value back through a new SharePref, so the label matches what
				// was stored.
				tv_all_glod.setText(new SharePref(GgkActivity.this).getInitialCoins() + "");
				if (prize.getKeyb() != null && !prize.getKeyb().equals("")) {
					tv_tishi.setText(prize.getKeyb());
				} else {
					tv_tishi.setText("恭喜你获得" + prize.getAwards() + "枚金币");
				}
				btn_ent.setText("偷偷收下");
				btn_share.setText("炫耀一下");
				btn_ent.setVisibility(View.VISIBLE);
				btn_share.setVisibility(View.VISIBLE);
				dialog_tishi.show();
				return;
			}
		}
		if (prize == null) {
			tv_d_title_title.setText("感谢参与");
		} else {
			if (!prize.getKeyc().equals("")) {
				tv_d_title_title.setText(prize.getKeyc());
			} else {
				tv_d_title_title.setText("感谢参与");
			}
		}
		tv_d_title_text.setGravity(Gravity.LEFT);
		if (null != prize) {
			if (prize.getKeyb().equals("")) {
				tv_d_title_text.setText("亲爱的摇迷，别灰心，再刮一次试试！");
			} else {
				tv_d_title_text.setText(prize.getKeyb());
			}
		} else {
			tv_d_title_text.setText("亲爱的摇迷，别灰心，再刮一次试试！");
		}
		btn_d_btn.setText("要得");
		btn_d_btn.setVisibility(View.VISIBLE);
		// Hides the second button so the consolation dialog offers a single action.
		btn_d_btn1.setVisibility(View.GONE);

		btn_d_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_title.dismiss();
				GgkActivity.this.finish();
			}
		});
		dialog_title.show();
	}

	/**
	 * Sends the prize seqid to the server with an empty muid and 0, on a background thread;
	 * exceptions are printed only.
	 */
	private void updateGlod() {
		new Thread() {

			public void run() {
				String muid = "";
				try {
					ServerAPI serverApi = new ServerAPI(GgkActivity.this);
					serverApi.uploadPrize(muid, prize.getSeqid() + "", 0);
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

	/**
	 * creatTopBitmap must run before setAdapter because getView divides by list_top.size().
	 * Direction comes from r in 0..9: 6..9 gives -2300, 0..5 gives +2300, so +2300 is picked six
	 * times in ten.
	 */
	private void coverFlow() {
		creatTopBitmap();
		adapter = new GGKadapter();
		cf.setAdapter(adapter);
		cf.setSpacing(-50);
		int r = (int) (Math.random() * 10);
		cf.setSelection(5000);
		if (r > 5) {
			speed = -2300;
		} else {
			speed = 2300;
		}

		// Posts a scroll message every 300 ms until isFing is cleared; the flings themselves run
		// on the UI thread through handler.
		new Thread() {
			public void run() {
				while (isFing) {
					handler.sendEmptyMessage(SCROLLING);
					try {
						sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();

	}

	/**
	 * Created in a field initializer on the UI thread, so handleMessage runs there. Each SCROLLING
	 * message applies a fling at speed to keep the cover flow spinning.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SCROLLING:
				cf.onFling(null, null, speed, 0);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Text is the trimmed keya, else the award count with a fixed coin label when the prize won,
	 * else a fixed thank-you text. For example, blank keya, a win and awards 50 give "50" plus the
	 * label. Failed loads are skipped here, so list_bm can be shorter than list_top; play indexes
	 * each list modulo its own size.
	 */
	private void creatBottomBitmap() {
		AsyncImageLoader loader = new AsyncImageLoader(this, 400, 1, null);
		ShareData sd = new ShareData(this);
		sd.getBackend();
		String text = "";
		if (prize != null) {
			text = prize.getKeya().trim();
		}
		if (text.equals("")) {
			if (prize != null && prize.isResult()) {
				text = prize.getAwards() + "枚金币";
			} else {
				text = "谢谢参与";
			}
		}
		for (int i = 0; i < list.size(); i++) {
			Bitmap bm = loader.loadImage(list.get(i).getImg_url());
			if (null != bm) {
				list_bm.add(createBackBitmap(bm, (int) cf.getImageWidth(), (int) cf.getImageHeight(), text));
			}
		}
		if (list_bm.size() == 0) {
			list_bm.add(createBackBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_launcher), (int) cf.getImageWidth(), (int) cf.getImageHeight(), text));
		}
		loader.stopThread();
	}

	/**
	 * Keeps only backend ad URLs that contain "/" + aid + ".". For aid 7, ".../7.png" matches and
	 * ".../17.png" does not. A JSONException keeps whatever entries were added before it.
	 */
	private void creatTopBitmap() {
		AsyncImageLoader loader = new AsyncImageLoader(this, 400, 1, null);
		ShareData sd = new ShareData(this);
		String backend = sd.getBackend();
		try {
			Vector<?> vec = new BackendHelper(this).getAdShop(backend);
			for (int i = 0; i < vec.size(); i++) {
				String strTmp = vec.get(i) + "";
				if (strTmp.contains("/" + aid + ".")) {
					MainImage img = new MainImage();
					img.setImg_url(strTmp);
					this.list.add(img);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Each entry yields exactly one face even when its load fails, so list_top stays aligned
		// with list.
		for (int i = 0; i < list.size(); i++) {
			Bitmap bm = loader.loadImage(list.get(i).getImg_url());
			SDLog.i("info", list.get(i).getImg_url());
			if (null != bm) {
				list_top.add(createTopBitmap(bm, (int) cf.getImageWidth(), (int) cf.getImageHeight()));
			} else {
				list_top.add(createTopBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_launcher), (int) cf.getImageWidth(), (int) cf.getImageHeight()));
			}
		}
		if (list_top.size() == 0) {
			list_top.add(createTopBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_launcher), (int) cf.getImageWidth(), (int) cf.getImageHeight()));
		}
		loader.stopThread();
	}

	private void close() {
		btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isFing = false;
				GgkActivity.this.finish();
			}
		});
	}

	/**
	 * Supplies reusable GuaGuaKaView cards sized to the cover flow's image size; getItem is never
	 * backed by data.
	 */
	class GGKadapter extends BaseAdapter {

		// Large count with a middle selection makes the cover flow look endless
		@Override
		public int getCount() {
			return 10000;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			GuaGuaKaView ggk;
			if (convertView == null) {
				ggk = new GuaGuaKaView(GgkActivity.this);
				Gallery.LayoutParams lp = new Gallery.LayoutParams((int) cf.getImageWidth(), (int) cf.getImageHeight());
				ggk.setLayoutParams(lp);
			} else {
				ggk = (GuaGuaKaView) convertView;
			}
			// Wraps the huge position onto the faces: with 3 faces, 5000 % 3 = 2. play uses the
			// same modulo, so the armed surface matches the face already on screen.
			position = position % list_top.size();
			ggk.setBackgroundDrawable(new BitmapDrawable(list_top.get(position)));
			return ggk;
		}
	}

	/**
	 * Draws a width×height bitmap in this order: the source image scaled into the area above the
	 * frame strip, the frame strip across the bottom, then the text. The text is centred at
	 * width/2 with its baseline 40 px above the bottom, and the overlay is stretched over
	 * everything last.
	 */
	public Bitmap createBackBitmap(Bitmap bm, int width, int height, String text) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		Rect res = new Rect(0, 0, bm.getWidth(), bm.getHeight());
		Bitmap bm_biankuang = BitmapFactory.decodeResource(getResources(), R.drawable.ggk_biankuang);
		Rect des = new Rect(0, 0, width, height - bm_biankuang.getHeight());
		Paint p = new Paint();
		p.setColor(Color.RED);
		float fontSize = 18;
		Resources r = getResources();
		// Converts 18 dp to pixels so the text scales with density; at density 1.5 it is 27 px.
		float fontSize2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fontSize, r.getDisplayMetrics());
		p.setTextSize(fontSize2);
		p.setAntiAlias(true);
		p.setTextAlign(Paint.Align.CENTER);
		canvas.drawBitmap(bm, res, des, p);
		res.right = bm_biankuang.getWidth();
		res.bottom = bm_biankuang.getHeight();
		des.top = height - bm_biankuang.getHeight();
		des.bottom = height;
		canvas.drawBitmap(bm_biankuang, res, des, p);
		canvas.drawText(text, (width / 2), height - 40, p);
		Bitmap bm_zhezhao = BitmapFactory.decodeResource(getResources(), R.drawable.ggk_zhezhao);
		Rect des1 = new Rect(0, 0, width, height);
		Rect res1 = new Rect(0, 0, bm_zhezhao.getWidth(), bm_zhezhao.getHeight());
		canvas.drawBitmap(bm_zhezhao, res1, des1, p);

		// The pixels are already drawn into bitmap, so the decoded resources can be recycled.
		bm_biankuang.recycle();
		bm_zhezhao.recycle();
		return bitmap;

	}

	/**
	 * Same layout as createBackBitmap, but with no text. The frame strip is covered by the top
	 * image, inset 5 px on every side.
	 */
	public Bitmap createTopBitmap(Bitmap bm, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		Rect res = new Rect(0, 0, bm.getWidth(), bm.getHeight());
		Bitmap bm_biankuang = BitmapFactory.decodeResource(getResources(), R.drawable.ggk_biankuang);
		Rect des = new Rect(0, 0, width, height - bm_biankuang.getHeight());
		Paint p = new Paint();
		p.setColor(Color.RED);
		float fontSize = 40;
		p.setTextSize(fontSize);
		p.setAntiAlias(true);
		p.setTextAlign(Paint.Align.CENTER);
		canvas.drawBitmap(bm, res, des, p);
		res.right = bm_biankuang.getWidth();
		res.bottom = bm_biankuang.getHeight();
		des.top = height - bm_biankuang.getHeight();
		des.bottom = height;
		canvas.drawBitmap(bm_biankuang, res, des, p);
		Bitmap bm_gg = BitmapFactory.decodeResource(getResources(), R.drawable.ggk_top_img);
		Rect res1 = new Rect(0, 0, bm_gg.getWidth(), bm_gg.getHeight());
		Rect des1 = new Rect(5, height - bm_biankuang.getHeight() + 5, width - 5, height - 5);
		canvas.drawBitmap(bm_gg, res1, des1, p);
		Bitmap bm_zhezhao = BitmapFactory.decodeResource(getResources(), R.drawable.ggk_zhezhao);
		Rect des2 = new Rect(0, 0, width, height);
		Rect res2 = new Rect(0, 0, bm_zhezhao.getWidth(), bm_zhezhao.getHeight());
		canvas.drawBitmap(bm_zhezhao, res2, des2, p);

		bm_gg.recycle();
		bm_biankuang.recycle();
		bm_zhezhao.recycle();
		return bitmap;

	}

	/**
	 * Stops and releases any current player before creating the next, so only one sound plays at a
	 * time.
	 */
	private void playSound(int resid, boolean Repeat) {
		if (media != null) {
			media.stop();
			media.reset();
			media.release();
		}
		media = MediaPlayer.create(GgkActivity.this, resid);
		media.setLooping(Repeat);
		media.start();
	}

	/**
	 * Removing all callbacks also ends play's 700 ms polling loop before the generated bitmaps are
	 * recycled.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (media != null) {
			media.stop();
			media.reset();
			media.release();
		}
		isFing = false;
		handler.removeCallbacksAndMessages(null);
		for (int i = 0; i < list_bm.size(); i++) {
			if (list_bm.get(i) != null) {
				list_bm.get(i).recycle();
			}
		}
		for (int i = 0; i < list_top.size(); i++) {
			if (list_top.get(i) != null) {
				list_top.get(i).recycle();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on so the share dialog can finish its authorization step.
		share_dialog.authorizeCallBack(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opens the analytics session; onPause closes it.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
