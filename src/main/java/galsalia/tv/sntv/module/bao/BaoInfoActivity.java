/*
 * Shows one report in full: a list header with the author's avatar, title, time, text or an audio
 * button, up to nine images, vote counts and a comment count, above a pull-to-refresh list of
 * comments. onCreate first draws the header from the BaoInfo passed as the "info" extra. getData
 * then fetches the details and a page of comments on a worker thread, writes them into info, page
 * and list_tmp, and posts a message. The handler, on the main thread, replaces or extends list and
 * redraws the header. Audio playback shares the play and destroyed fields with onDestroy, guarded
 * by locking the activity.
 */
package galsalia.tv.sntv.module.bao;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.sntv.beans.BaoCommet;
import galsalia.tv.sntv.beans.BaoInfo;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.refreshlistview.PullToRefreshBase;
import galsalia.tv.sntv.refreshlistview.PullToRefreshListView;
import galsalia.tv.sntv.tools.AsyncImageLoader;
import galsalia.tv.sntv.view.BaoHeadView;

public class BaoInfoActivity extends FragmentActivity {
	private BaoHeadView bhv;
	private PullToRefreshListView refresh_lv;
	private ListView lv;
	private CommentAdapter adapter;
	private AsyncImageLoader loader;
	private ArrayList<BaoCommet> list = new ArrayList<BaoCommet>(),
			list_tmp = new ArrayList<BaoCommet>();
	private String page;
	private Toast toast;
	private BaoInfo info;
	/**
	 * v_imgl holds the three image rows and iv_img the nine image slots of the header; init fills
	 * both and setHeadInfo uses them.
	 */
	private View v_lv_head, v_imgs, v_imgl[];
	private ImageView iv_head, iv_img[];
	private TextView tv_title, tv_time, tv_info,tv_comment_more;
	private ImageButton ib_audio;
	private MediaPlayer play; // 音频播放
	/**
	 * Set by onDestroy; a playback thread that sees it releases its new player instead of storing
	 * it.
	 */
	private boolean destroyed;
	private TextView tv_ding, tv_cai;
	private View v_zan,v_cai;
	/**
	 * Message codes posted by getData to the handler: first page loaded, next page loaded, request
	 * or parsing failed.
	 */
	private final int GET_DATA_SUCCESS = 10001, GET_DATA_MORE = 10002,
			GET_DATA_FAIL = 10003;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.bao_info);
		init();
		headView();
		listView();
		// The header is already drawn from the intent's data; this fetch fills in the details and
		// the first comment page.
		getData(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Same lock as the playback thread, so a player that thread is about to store is either
		// released here or released by that thread after it sees destroyed.
		synchronized (this) {
			destroyed = true;
			if (play != null) {
				play.release();
				play = null;
			} // 停止音频
		}
	}

	private void init() {
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		bhv = new BaoHeadView((ViewGroup) findViewById(R.id.bao_info_head));
		info = (BaoInfo) getIntent().getSerializableExtra("info");
		refresh_lv = (PullToRefreshListView) findViewById(R.id.bao_info_list);
		lv = refresh_lv.getAdapterView();
		v_lv_head = LayoutInflater.from(BaoInfoActivity.this).inflate(
				R.layout.bao_info_head, null);
		iv_head = (ImageView) v_lv_head.findViewById(R.id.bao_item_head);
		tv_title = (TextView) v_lv_head.findViewById(R.id.bao_item_title);
		tv_time = (TextView) v_lv_head.findViewById(R.id.bao_item_time);
		tv_info = (TextView) v_lv_head.findViewById(R.id.bao_item_text);
		ib_audio = (ImageButton) v_lv_head.findViewById(R.id.bao_item_audio);
		v_imgs = v_lv_head.findViewById(R.id.bao_item_img_v);
		v_imgl = new View[3];
		v_imgl[0] = v_lv_head.findViewById(R.id.bao_info_head_imgl1);
		v_imgl[1] = v_lv_head.findViewById(R.id.bao_info_head_imgl2);
		v_imgl[2] = v_lv_head.findViewById(R.id.bao_info_head_imgl3);
		iv_img = new ImageView[9];
		iv_img[0] = (ImageView) v_lv_head.findViewById(R.id.bao_item_img1);
		iv_img[1] = (ImageView) v_lv_head.findViewById(R.id.bao_item_img2);
		iv_img[2] = (ImageView) v_lv_head.findViewById(R.id.bao_item_img3);
		iv_img[3] = (ImageView) v_lv_head.findViewById(R.id.bao_item_img4);
		iv_img[4] = (ImageView) v_lv_head.findViewById(R.id.bao_item_img5);
		iv_img[5] = (ImageView) v_lv_head.findViewById(R.id.bao_item_img6);
		iv_img[6] = (ImageView) v_lv_head.findViewById(R.id.bao_item_img7);
		iv_img[7] = (ImageView) v_lv_head.findViewById(R.id.bao_item_img8);
		iv_img[8] = (ImageView) v_lv_head.findViewById(R.id.bao_item_img9);
		tv_ding = (TextView) v_lv_head.findViewById(R.id.bao_item_zan);
		tv_cai = (TextView) v_lv_head.findViewById(R.id.bao_item_cai);
		tv_comment_more=(TextView) v_lv_head.findViewById(R.id.bao_item_more_comment);
		v_zan=findViewById(R.id.bao_zan);
		v_cai=findViewById(R.id.bao_cai);

		// The callback searches the whole window because both the header and the comment rows,
		// which receive this loader through the adapter, tag image views with pending paths.
		loader = new AsyncImageLoader(BaoInfoActivity.this, 128, 3,
				new AsyncImageLoader.CallBack() {

					@Override
					public void loaded(String path, Bitmap bitmap) {
						ImageView iv = (ImageView) getWindow().getDecorView()
								.findViewWithTag(path);
						if (iv != null && bitmap != null) {
							iv.setImageBitmap(bitmap);
						}
					}
				});
	}

	private void headView() {
		bhv.getRadioGroup().setVisibility(View.INVISIBLE);
		bhv.getTitleView().setVisibility(View.VISIBLE);
		bhv.getTitleTextView().setText("爆料正文");
		bhv.getButtonRight().setVisibility(View.VISIBLE);
		bhv.getButtonRight().setBackgroundResource(R.drawable.bao_comment);
		bhv.getButtonLeft().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaoInfoActivity.this.finish();
			}
		});
		bhv.getButtonRight().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(BaoInfoActivity.this,
						BaoCommentActivity.class);
				// The header button sends 1 with only the report id; a comment tap below sends 2
				// plus the comment's id, uid and name.
				i.putExtra("bao", 1);
				i.putExtra("id", info.getId());
				startActivity(i);
			}
		});
	}

	private void listView() {
		adapter = new CommentAdapter(BaoInfoActivity.this, list, loader);
		lv.addHeaderView(v_lv_head);
		lv.setAdapter(adapter);
		// Shows the refreshing state while the first getData runs; the handler ends it.
		refresh_lv.setRefreshing(true);
		refresh_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh(int refresh_mode) {
						// mode 1 reloads from the first page, others load more
						if (refresh_mode == 1) {
							getData(false);
						} else {
							getData(true);
						}
					}
				});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions count header rows, so with one header a tap at position 3 is comment
				// 2; the header itself gives -1 and is ignored, as is any position past the list.
				int index = arg2 - lv.getHeaderViewsCount();
				if (index < list.size() && index > -1) {
					BaoCommet b = list.get(index);
					Intent i = new Intent(BaoInfoActivity.this,
							BaoCommentActivity.class);
					i.putExtra("bao", 2);
					i.putExtra("id", info.getId());
					i.putExtra("pid", b.getId());
					i.putExtra("r_uid", b.getUid());
					i.putExtra("r_name", b.getUname());
					startActivity(i);
				}
			}
		});
		// Draws the header from the intent's BaoInfo before any server data arrives.
		setHeadInfo();
	}

	private void setHeadInfo() {
		String head_path = info.getUserimg();
		Bitmap bm = loader.loadImage(head_path);
		if (bm != null) {
			// A cached image clears the tag so a late callback for an earlier path cannot
			// overwrite it; a pending image keeps its path as tag for the loader callback to find.
			iv_head.setTag("");
			iv_head.setImageBitmap(bm);
		} else {
			iv_head.setTag(head_path);
			iv_head.setImageResource(R.drawable.head);
		}
		tv_title.setText(info.getTitle());
		tv_time.setText(info.getTime());
		// An empty audio field shows the text; any other value is used as the playback source.
		if (info.getA().equals("")) {
			tv_info.setVisibility(View.VISIBLE);
			ib_audio.setVisibility(View.GONE);
			tv_info.setText(info.getContent());
		} else {
			tv_info.setVisibility(View.GONE);
			ib_audio.setVisibility(View.VISIBLE);
			ib_audio.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ib_audio.setImageResource(R.drawable.bao_mic_big); // 正在播放
					final String path = info.getA();
					new Thread() {
						@Override
						public void run() {
							// The player is created before taking the lock, so the lock covers
							// only swapping the play field.
							final MediaPlayer player = new MediaPlayer();
							synchronized (BaoInfoActivity.this) {
								// A tap while audio plays stops and releases the previous player
								// before the new one is stored.
								if (play != null) {
									try {
										play.pause();
									} catch (IllegalStateException e) {
									}
									play.release();
									play = null;
								} // 停止原音频
								// onDestroy already ran, so the new player is released rather than
								// stored where nothing would release it.
								if (destroyed) {
									player.release();
									return;
								}
								play = player;
							}

							try {
								player.setDataSource(path);
								// prepare blocks while the source loads, so it runs outside the
								// lock; meanwhile another tap or onDestroy may release this
								// player.
								player.prepare();
								synchronized (BaoInfoActivity.this) {
									// If play no longer points at this player, it was replaced or
									// released and must not start.
									if (play != player) {
										return;
									}
									player.start(); // 播放当前音频
									player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

										@Override
										public void onCompletion(MediaPlayer mp) {
											ib_audio.setImageResource(R.drawable.bao_mic_big_hui);
										}
									});
								}
							} catch (IllegalArgumentException
									| SecurityException | IllegalStateException
									| IOException e) {
								// 工作线程没有Looper，需切回主线程刷新
								new Handler(Looper.getMainLooper()).post(new Runnable() {

									@Override
									public void run() {
										ib_audio.setImageResource(R.drawable.bao_mic_big_hui);
									}
								});
							} // 设置播放
						};
					}.start();
				}
			});
		}
		// All rows are hidden first so a redraw with fewer images leaves no extra rows visible.
		for (int i = 0; i < v_imgl.length; i++) {
			v_imgl[i].setVisibility(View.GONE);
		}
		if (info.getImg() != null && info.getImg().length > 0) {
			v_imgs.setVisibility(View.VISIBLE);
			// Rows of three: 1 to 3 images show one row, 4 to 6 two, 7 or more three; for example
			// 5 images show rows 0 and 1.
			if (info.getImg().length > 6) {
				v_imgl[0].setVisibility(View.VISIBLE);
				v_imgl[1].setVisibility(View.VISIBLE);
				v_imgl[2].setVisibility(View.VISIBLE);
			} else if (info.getImg().length > 3) {
				v_imgl[0].setVisibility(View.VISIBLE);
				v_imgl[1].setVisibility(View.VISIBLE);
			} else {
				v_imgl[0].setVisibility(View.VISIBLE);
			}
			// Clearing all nine slots keeps images from an earlier draw out of slots this report
			// does not fill.
			for (int i = 0; i < iv_img.length; i++) {
				iv_img[i].setImageResource(0);
			}
			String[] imgs = info.getImg();
			// At most nine images are shown; further entries are skipped here but still passed to
			// the image viewer.
			for (int i = 0; i < imgs.length && i < iv_img.length; i++) {
				bm = loader.loadImage(imgs[i]);
				if (bm != null) {
					iv_img[i].setTag("");
					iv_img[i].setImageBitmap(bm);
				} else {
					iv_img[i].setTag(imgs[i]);
					iv_img[i].setImageResource(R.drawable.default_img_mid);
				}
			}
			v_imgs.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(BaoInfoActivity.this,
							BaoImgShowActivity.class);
					// The viewer derives a large-image path from each of these entries.
					i.putExtra("imgs", imgs);
					startActivity(i);
				}
			});
		} else {
			v_imgs.setVisibility(View.GONE);
		}

		tv_ding.setText(info.getU());
		tv_cai.setText(info.getD());
		tv_ding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaoDBTools db = new BaoDBTools(BaoInfoActivity.this);
				// The local database lets each report be voted up only once on this device; a
				// repeat tap does nothing.
				if(!db.checkDing(info.getId())){
					TextView tv = (TextView) v;
					// The displayed count must be an integer string, otherwise valueOf throws;
					// e.g. "12" becomes 13.
					int num = Integer.valueOf(tv.getText().toString()) + 1;
					tv.setText(num + "");
					// The vote is recorded locally and shown at once; the upload runs in the
					// background and its failure undoes neither.
					db.ding(info.getId());
					uploadZhan(info.getId(), true);
					zanAnim(v);
				}
			}
		});
		tv_cai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaoDBTools db = new BaoDBTools(BaoInfoActivity.this);
				// Same flow as the up vote, using the separate down-vote record.
				if(!db.checkCai(info.getId())){
					TextView tv = (TextView) v;
					int num = Integer.valueOf(tv.getText().toString()) + 1;
					tv.setText(num + "");
					db.cai(info.getId());
					uploadZhan(info.getId(), false);
					caiAnim(v);
				}
			}
		});
		tv_comment_more.setText(info.getCo()+"人评论>>>");
	}
	
	private void zanAnim(View v){
		int[] location=new int[4];
		// getLocationInWindow fills only the first two entries, x and y.
		v.getLocationInWindow(location);
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) v_zan.getLayoutParams();
		// Places the overlay 15 px right of the tapped view and its height plus 10 px above it; a
		// 40 px view at (100, 500) gives margins 115 and 450. The cast requires v_zan to sit in a
		// RelativeLayout.
		lp.leftMargin=location[0]+15;
		lp.topMargin=location[1]-v.getHeight()-10;
		v_zan.setLayoutParams(lp);
		
		// false lets each animation keep its own interpolator. The first scale runs from 0 to 500
		// ms; the second scale and the fade both start at 700 ms and last 500 ms, so the set ends
		// at 1200 ms.
		AnimationSet set=new AnimationSet(false);
		ScaleAnimation an1=new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		an1.setDuration(500);
		an1.setRepeatCount(0);
		ScaleAnimation an2=new ScaleAnimation(1.5f, 0.8f, 1.5f, 0.8f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		an2.setDuration(500);
		an2.setRepeatCount(0);
		an2.setStartOffset(700);
		AlphaAnimation an3=new AlphaAnimation(1, 0);
		an3.setDuration(500);
		an3.setRepeatCount(0);
		an3.setStartOffset(700);
		
		set.addAnimation(an1);
		set.addAnimation(an2);
		set.addAnimation(an3);
		
		v_zan.startAnimation(set);
	}
	
	/**
	 * Same placement and animation as zanAnim, applied to the down-vote overlay.
	 */
	private void caiAnim(View v){
		int[] location=new int[4];
		v.getLocationInWindow(location);
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) v_cai.getLayoutParams();
		lp.leftMargin=location[0]+15;
		lp.topMargin=location[1]-v.getHeight()-10;
		v_cai.setLayoutParams(lp);
		
		AnimationSet set=new AnimationSet(false);
		ScaleAnimation an1=new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		an1.setDuration(500);
		an1.setRepeatCount(0);
		ScaleAnimation an2=new ScaleAnimation(1.5f, 0.8f, 1.5f, 0.8f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		an2.setDuration(500);
		an2.setRepeatCount(0);
		an2.setStartOffset(700);
		AlphaAnimation an3=new AlphaAnimation(1, 0);
		an3.setDuration(500);
		an3.setRepeatCount(0);
		an3.setStartOffset(700);
		
		set.addAnimation(an1);
		set.addAnimation(an2);
		set.addAnimation(an3);
		
		v_cai.startAnimation(set);
	}

	private void uploadZhan(final String bid, final boolean zhan) {
		// The network call runs on its own thread; errors are only printed.
		new Thread() {

			@Override
			public void run() {
				try {
					ServerAPI api = new ServerAPI(BaoInfoActivity.this);
					api.uploadBaoZhan(bid, zhan);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * Created on the main thread with no looper given, so its messages run on the main thread,
	 * where views may be changed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (BaoInfoActivity.this == null) {
				return;
			}
			// Every outcome, failure included, ends the pull-to-refresh state.
			refresh_lv.onRefreshComplete();
			switch (msg.what) {
			case GET_DATA_SUCCESS:
				// A copy is kept so that list is distinct from list_tmp, which the next fetch
				// replaces.
				list = (ArrayList<BaoCommet>) list_tmp.clone();
				adapter.dataChange(list);
				// Redraws the header with the fields getData just stored in info.
				setHeadInfo();
				break;
			case GET_DATA_MORE:
				// Appends the next page after the comments already shown.
				list.addAll(list_tmp);
				adapter.dataChange(list);
				break;
			case GET_DATA_FAIL:
				toast.setText("获取数据失败");
				toast.show();
				break;
			}
		}

	};

	private void getData(final boolean more) {
		if (!more) {
			// A fresh load restarts at page "0"; a load-more keeps the p value the previous
			// response returned.
			page = "0";
		}
		new Thread() {

			@Override
			public void run() {
				ServerAPI api = new ServerAPI(BaoInfoActivity.this);
				try {
					String data = api.getBaoInfoTest(info.getId(), page);
					JSONObject obj = new JSONObject(data);
					// The server's p value is stored and sent as the page of the next load-more.
					page = obj.getString("p");
					info.setA(obj.getString("a"));
					info.setCo(obj.getString("co"));
					// c, img and uimg are optional; every other key is required, and a missing one
					// throws JSONException, which reports failure. Without img the previous image
					// array stays.
					if (obj.has("c")) {
						info.setContent(obj.getString("c"));
					}
					info.setD(obj.getString("d"));
					if (obj.has("img")) {
						JSONArray arr = obj.getJSONArray("img");
						String[] imgs = new String[arr.length()];
						for (int j = 0; j < arr.length(); j++) {
							imgs[j] = arr.getString(j);
						}
						info.setImg(imgs);
					}
					info.setTime(obj.getString("time"));
					info.setU(obj.getString("u"));
					info.setUserid(obj.getString("uid"));
					info.setUserimg(obj.getString("uimg"));

					JSONArray array = obj.getJSONArray("n");
					// A new list is built each time, so the handler sees only this response's
					// comments.
					list_tmp = new ArrayList<BaoCommet>();
					for (int i = 0; i < array.length(); i++) {
						BaoCommet b = new BaoCommet();
						JSONObject obj1 = array.getJSONObject(i);
						b.setC(obj1.getString("c"));
						b.setId(obj1.getString("pid"));
						b.setT(obj1.getString("t"));
						b.setTime(obj1.getString("time"));
						b.setUid(obj1.getString("uid"));
						b.setUname(obj1.getString("uname"));
						if (obj1.has("uimg")) {
							b.setUserimg(obj1.getString("uimg"));
						}
						list_tmp.add(b);
					}
					// The message tells the handler whether to replace the list or append to it.
					if (more) {
						handler.sendEmptyMessage(GET_DATA_MORE);
					} else {
						handler.sendEmptyMessage(GET_DATA_SUCCESS);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(GET_DATA_FAIL);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(GET_DATA_FAIL);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(GET_DATA_FAIL);
				}
			}
		}.start();
	}
}
