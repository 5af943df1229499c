/*
 * Shows a news screen built from one server feed. A list header holds an auto-advancing picture
 * gallery, a right-to-left text ticker and a vertically cycling text-or-image strip, and a
 * pull-to-refresh list sits below it. getData fetches on a background thread, stores the results
 * in the shared list fields and posts a message code to the main-thread handler, which dismisses
 * the loading dialog and pushes the lists into the adapters. Two worker threads post index
 * messages on fixed periods to drive the ticker and the strip, and a Timer posts gallery advances.
 * Lifecycle callbacks and the scroll listener stop these workers when the header leaves view or
 * the screen pauses, and restart them when it comes back.
 */
package galsalia.tv.sntv.module.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

import galsalia.tv.sntv.beans.TopNews;
import galsalia.tv.sntv.beans.VideoList;
import galsalia.tv.sntv.module.mainpage.video.MyGalleryVideo;
import galsalia.tv.sntv.net.HttpUtils;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.refreshlistview.PullToRefreshBase;
import galsalia.tv.sntv.refreshlistview.PullToRefreshListView;
import galsalia.tv.sntv.tools.BitmapUtils;
import galsalia.tv.sntv.tools.Utils;

public class NewsActivity extends Activity {

	// 新闻数据
	private ArrayList<ArrayList<TopNews>> news;
	// 顶部新闻数据
	private ArrayList<TopNews> topNews;
	// 横向滚动广告新闻数据
	private ArrayList<TopNews> newsNews;
	// 纵向循环文字数据
	private ArrayList<TopNews> adNews;
	// 新闻列表数据
	private ArrayList<TopNews> newsLists;
	/**
	 * Holds the page most recently fetched by getData. The handler either makes it the whole list
	 * on a first load or appends it on a load-more.
	 */
	private ArrayList<TopNews> newsLists_more;

	private MyGalleryVideo topNewsPicGallery;
	private LinearLayout llNewsChangePoint;
	private FrameLayout flCrosswiseTop;
	private FrameLayout flVerticalTop;
	private PullToRefreshListView freshListView;
	private ListView listView;

	private LayoutInflater inflater;
	private TextView tvTitle;
	private ImageButton ibLeft;
	private Button btRight;

	private Dialog mDialog;

	private Toast toast;

	private ServerAPI api;
	private TopNewsPicAdapter topAdapter;
	private NewsListAdapter newsListAdapter;

	/**
	 * Message codes for the handler. UPDATE_FIRST and UPDATE_MORE are also passed to getData to
	 * choose how the fetched page is merged.
	 */
	private final static int UPDATE_UI = 0;
	private final static int UPDATE_VERTICAL = 1;
	private final static int UPDATE_FIRST = 2;
	private final static int UPDATE_MORE = 3;
	private final static int TOP_PIC_UPDATE = 4;
	private final static int TIME_CHANGE_TOP_PIC = 5;
	private final static int LOAD_FAIL = 7;

	private ThreadCross crossThread;
	private VerticalThread verticalThread;

	// 横向循环图片的下标
	private int topIndex = 0;
	// 横向循环文字的下标
	private int crossIndex = 0;
	// 纵向循环文字的下标
	private int verticalIndex = 0;

	/**
	 * Paging cursor copied from the first item of each fetched page and sent with the next
	 * request. Null asks for the first page.
	 */
	private String pageP = null;// 第一次加载传空
	private String pageC = null;// 第一次加载传空
	// 横向循环文字动画
	private TranslateAnimation crossAnim;
	// 纵向循环文字图片动画
	private Animation verticalInAnim;
	private Animation verticalOutAnim;

	private View news_head;

	// 顶部图片自动轮播定时器
	private Timer timer;

	/**
	 * Guards one-time starts: the ticker threads start after the first list load, and the gallery
	 * timer after the first picture update, so later refreshes don't start extra copies.
	 */
	private boolean isFirstLoad = true;
	private boolean isFirstTop = true;

	private ImageView iv;

	/**
	 * Runs on the main thread. Every UI change that follows background work, or a worker or timer
	 * tick, goes through these codes.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_UI:
				// The ticker thread keeps posting even when newsNews is empty, so this size check
				// keeps startAnim from indexing an empty list; the strip case below is guarded the
				// same way.
				if (newsNews.size() > 0) {
					startAnim(msg.arg1);
				}
				break;
			case UPDATE_VERTICAL:
				if (adNews.size() > 0) {
					startAnimV(msg.arg1);
				}
				break;
			case UPDATE_FIRST:
				mDialog.dismiss();
				// A first-page load replaces the list reference with the fresh page, so a later
				// UPDATE_MORE appends into that page's list.
				newsLists = newsLists_more;
				updateNewsListData();

				// 第一次进入加载数据，横向，纵向轮播
				if (isFirstLoad) {
					crossThread = new ThreadCross();
					crossThread.start();
					verticalThread = new VerticalThread();
					verticalThread.start();

					isFirstLoad = false;
				}
				break;
			case TOP_PIC_UPDATE:
				mDialog.dismiss();
				topAdapter.update(topNews);

				if (isFirstTop) {
					SetAutoPlay();
					isFirstTop = false;
				}
				break;
			case UPDATE_MORE:
				mDialog.dismiss();
				newsLists.addAll(newsLists_more);
				updateNewsListData();
				break;
			case TIME_CHANGE_TOP_PIC:
				// Example with three pictures: topIndex 2 becomes 3, which equals the size, so it
				// is set back to 0 and the gallery shows the first picture again.
				if (topIndex < topNews.size()) {
					++topIndex;
					topNewsPicGallery.setSelection(topIndex);
				}
				if (topIndex == topNews.size()) {
					topIndex = 0;
					topNewsPicGallery.setSelection(topIndex);
				}
				break;
			case LOAD_FAIL:
				// Ending the refresh state after a failed fetch lets the user pull again.
				mDialog.dismiss();
				freshListView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 更新新闻列表数据
	 */
	private void updateNewsListData() {
		// Successful loads end the pull-to-refresh spinner here, and failed ones end it in
		// LOAD_FAIL.
		freshListView.onRefreshComplete();
		newsListAdapter.update(newsLists);
	}

	private void SetAutoPlay() {
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// The TimerTask runs on the timer's own thread, so it only posts a code, and the
				// handler moves the gallery.
				handler.sendEmptyMessage(TIME_CHANGE_TOP_PIC);
			}
		};

		// 延时2秒执行，间隔3秒
		timer.schedule(task, 2000, 3000);
	}

	/**
	 * 初始化所有组件
	 */
	private void setupView() {
		this.tvTitle = (TextView) findViewById(R.id.center_view_head_title_myaccount_top);
		this.ibLeft = (ImageButton) findViewById(R.id.center_view_head_left_btn_myaccount_top);
		this.btRight = (Button) findViewById(R.id.center_view_head_right_btn_myaccount_top);
		this.btRight.setVisibility(View.INVISIBLE);
		this.tvTitle.setText("看新闻");

		this.inflater = LayoutInflater.from(this);
		this.news_head = inflater.inflate(R.layout.main_least_news_list_head,
				null);
		this.topNewsPicGallery = (MyGalleryVideo) news_head
				.findViewById(R.id.least_change_picture);
		this.llNewsChangePoint = (LinearLayout) news_head
				.findViewById(R.id.ll_add_image_change_point_least);
		this.flCrosswiseTop = (FrameLayout) news_head
				.findViewById(R.id.ll_least_crosswise_text);
		this.flVerticalTop = (FrameLayout) news_head
				.findViewById(R.id.ll_least_vertical_text);
		this.freshListView = (PullToRefreshListView) findViewById(R.id.least_news_upload_list);
		// Shows the refreshing state at once for the initial load started in onCreate.
		freshListView.setRefreshing(true);
		this.listView = freshListView.getAdapterView();
		// The header holding the gallery, ticker and strip becomes list position 0, which is why
		// item clicks subtract one. It is added before the adapter is set, as older ListView
		// versions require.
		listView.addHeaderView(news_head);

		news = new ArrayList<ArrayList<TopNews>>();
		newsLists = new ArrayList<TopNews>();
		newsLists_more = new ArrayList<TopNews>();
		newsNews = new ArrayList<TopNews>();
		adNews = new ArrayList<TopNews>();
		topNews = new ArrayList<TopNews>();

		api = new ServerAPI(this);
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		// 纵向滚动
		verticalInAnim = AnimationUtils.loadAnimation(this,
				R.anim.out_in_some_anim);
		verticalOutAnim = AnimationUtils.loadAnimation(this,
				R.anim.in_out_some_anim);

		// Both adapters start with the empty lists made above and receive data later through
		// update calls from the handler.
		topAdapter = new TopNewsPicAdapter(this, topNews, topNewsPicGallery);
		topNewsPicGallery.setAdapter(topAdapter);

		newsListAdapter = new NewsListAdapter(this, newsLists, listView);
		listView.setAdapter(newsListAdapter);

		freshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh(int refresh_mode) {
						switch (refresh_mode) {
						case 1:
							// Mode 1 reloads from the first page, so pageP and pageC go back to
							// null as on first load. Mode 2 appends the next page using the
							// stored pageP/pageC.
							pageP = null;
							pageC = null;
							getData(UPDATE_FIRST);
							break;
						case 2:
							getData(UPDATE_MORE);
							break;
						default:
							break;
						}

					}
				});
	}

	/**
	 * 添加所有组件监听
	 */
	private void addListener() {
		listView.setOnScrollListener(onScroll);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header view, so the data index is position minus one. A click
				// on the header gives -1 and is ignored.
				int i = position - 1;
				// 点击列表头部时不处理
				if (i < 0) {
					return;
				}
				// Type "0" opens the article page with name and url. Type "1" wraps the url in a
				// VideoList and opens the player. Any other value does nothing, and the ticker and
				// strip clicks follow the same rules.
				if (newsLists.get(i).getType().equals("0")) {
					Intent i_newsDetail = new Intent(NewsActivity.this,
							NewsDetailInfoActivity.class);
					i_newsDetail.putExtra("name", newsLists.get(i).getName());
					i_newsDetail.putExtra("url", newsLists.get(i).getUrl());
					startActivity(i_newsDetail);
				}
				if (newsLists.get(i).getType().equals("1")) {
					VideoList video = new VideoList();
					video.setVurl(newsLists.get(i).getUrl());

					Intent i_playVideo = new Intent(NewsActivity.this,
							PlayNewsVideoActivity.class);
					i_playVideo.putExtra("video", video);
					startActivity(i_playVideo);
				}
			}
		});

		// 顶部图片滚动监听
		topNewsPicGallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps topIndex in step with manual swipes, so the timer advances from the
				// picture the user chose.
				topIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 顶部图片点击事件
		topNewsPicGallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Gallery pictures always open the article page, whatever their type.
				TopNews tn = topNews.get(position);

				Intent i_newsDetail = new Intent(NewsActivity.this,
						NewsDetailInfoActivity.class);
				i_newsDetail.putExtra("name", tn.getName());
				i_newsDetail.putExtra("url", tn.getUrl());
				startActivity(i_newsDetail);
			}
		});

		ibLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NewsActivity.this.finish();
			}
		});
	}

	/**
	 * 加载数据
	 * 
	 * @param update
	 */
	private ArrayList<ArrayList<TopNews>> getData(final int update) {
		// The dialog is shown here and dismissed by whichever handler code the worker posts,
		// including LOAD_FAIL.
		showDialog();
		new Thread() {
			@Override
			public void run() {
				try {
					String str;
					switch (update) {
					case UPDATE_MORE:
						// Load-more request: the new page's cursor replaces pageP and pageC only
						// when the page has items, so an empty page leaves the cursor where it
						// was.
						str = api.parseNews(pageP, pageC);
						newsLists_more = api.getNewsListData(str);
						if (newsLists_more.size() > 0) {
							pageP = newsLists_more.get(0).getP();
							pageC = newsLists_more.get(0).getC();
						}
						handler.sendEmptyMessage(update);

						break;
					default:
						str = api.parseNews(pageP, pageC);
						// getNews returns lists read by position: 0 for gallery pictures, 1 for
						// ticker items, 2 for strip items and 3 for list rows. These fields are
						// reassigned on the worker thread and read by the handler once the message
						// arrives.
						news = api.getNews(str);
						topNews = news.get(0);
						newsNews = news.get(1);
						adNews = news.get(2);
						newsLists_more = news.get(3);

						if (newsLists_more != null && newsLists_more.size() > 0) {
							pageP = newsLists_more.get(0).getP();
							pageC = newsLists_more.get(0).getC();
						}

						handler.sendEmptyMessage(update);
						break;
					}

					// Only full loads refresh the gallery. This second message makes the handler
					// update the pictures and, the first time, start the timer.
					if (update == UPDATE_FIRST) {
						handler.sendEmptyMessage(TOP_PIC_UPDATE);
					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(LOAD_FAIL);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(LOAD_FAIL);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(LOAD_FAIL);
				} catch (Exception e) {
					// Any other exception is reported the same way, so the dialog and spinner are
					// closed whenever the fetch throws.
					e.printStackTrace();
					handler.sendEmptyMessage(LOAD_FAIL);
				}
			}
		}.start();
		// Returns the news reference as it was at call time, because the fetch finishes later on
		// its own thread. The callers here ignore the result.
		return news;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_least_news);
		setupView();
		addListener();
		getData(UPDATE_FIRST);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer stays null until the first picture update has arrived.
		if (timer != null) {
			timer.cancel();
		}

		if (crossThread != null) {
			// Stopping only clears the loop flag, and each thread ends at its next loop check.
			crossThread.stopCross();
			crossThread = null;
		}

		if (verticalThread != null) {
			verticalThread.stopVertical();
			verticalThread = null;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Detached so scroll callbacks can't restart the tickers while paused. onResume attaches
		// it again.
		listView.setOnScrollListener(null);
		if (crossThread != null) {
			if (crossAnim != null) {
				crossAnim.cancel();
			}
			crossThread.stopCross();
			crossThread = null;
			// Clearing the frame drops any ticker text still moving, so a restart begins with an
			// empty header.
			flCrosswiseTop.removeAllViews();
		}
		if (verticalThread != null) {
			verticalInAnim.cancel();
			verticalOutAnim.cancel();
			verticalThread.stopVertical();
			verticalThread = null;
			flVerticalTop.removeAllViews();
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Tickers restart only once list data exists. Before that, the first successful load
		// starts them from the handler.
		if (newsLists != null && newsLists.size() > 0) {
			if (crossThread == null) {
				crossThread = new ThreadCross();
				crossThread.start();
			}
			if (verticalThread == null) {
				verticalInAnim.cancel();
				verticalOutAnim.cancel();
				flVerticalTop.removeAllViews();
				verticalThread = new VerticalThread();
				verticalThread.start();
			}
		}

		listView.setOnScrollListener(onScroll);
		MobclickAgent.onResume(this);
	}

	class ThreadCross extends Thread {
		private boolean isRun = true;

		@Override
		public void run() {
			// Posts the current index, waits 6 seconds, then advances and wraps at
			// newsNews.size(). With three items the order is 0, 1, 2, 0. If the list is empty, the
			// index is reset to 0 every round.
			while (isRun) {
				Message msg = new Message();
				msg.what = UPDATE_UI;
				msg.arg1 = crossIndex;
				handler.sendMessage(msg);

				try {
					sleep(6000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				crossIndex++;
				if (crossIndex >= newsNews.size()) {
					crossIndex = 0;
				}
			}
		}

		public void stopCross() {
			isRun = false;
		}
	}

	class VerticalThread extends Thread {
		private boolean isRun = true;

		@Override
		public void run() {
			while (isRun) {
				Message msg = new Message();
				msg.what = UPDATE_VERTICAL;
				msg.arg1 = verticalIndex;
				handler.sendMessage(msg);

				try {
					sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Same pattern as the ticker thread, at 3 seconds and over adNews.
				verticalIndex++;
				if (verticalIndex >= adNews.size()) {
					verticalIndex = 0;
				}
			}
		}

		private void stopVertical() {
			isRun = false;
		}
	}

	/**
	 * 设置横向新闻滚动动画
	 * 
	 * @param i
	 */
	private void startAnim(final int i) {
		// Each tick adds a new TextView. The one from the previous tick keeps moving until its own
		// animation end removes it.
		final TextView tv = new TextView(this);
		LayoutParams lineP = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lineP.setMargins(-150, 4, 12, 4);
		lineP.gravity = Gravity.CENTER_VERTICAL;
		tv.setLayoutParams(lineP);
		tv.setText(newsNews.get(i).getName());

		flCrosswiseTop.addView(tv);

		// Moves along x from the screen width plus 150 to minus half the width in 10 seconds at
		// constant speed. On a 720-pixel display that is from 870 to -360, a travel of 1230
		// pixels.
		crossAnim = new TranslateAnimation(getWindowManager()
				.getDefaultDisplay().getWidth() + 150, -getWindowManager()
				.getDefaultDisplay().getWidth() / 2, 0.0f, 0.0f);
		crossAnim.setInterpolator(new LinearInterpolator());
		crossAnim.setDuration(10000);

		tv.startAnimation(crossAnim);

		// The frame's click listener is replaced on every tick, so a tap opens the item shown most
		// recently.
		flCrosswiseTop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (newsNews.get(i).getType().equals("0")) {
					Intent i_newsDetail = new Intent(NewsActivity.this,
							NewsDetailInfoActivity.class);
					i_newsDetail.putExtra("name", newsNews.get(i).getName());
					i_newsDetail.putExtra("url", newsNews.get(i).getUrl());
					startActivity(i_newsDetail);
				}
				if (newsNews.get(i).getType().equals("1")) {
					VideoList video = new VideoList();
					video.setVurl(newsNews.get(i).getUrl());

					Intent i_playVideo = new Intent(NewsActivity.this,
							PlayNewsVideoActivity.class);
					i_playVideo.putExtra("video", video);
					startActivity(i_playVideo);
				}
			}
		});

		crossAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removal is posted through the handler 500 ms after the animation ends.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						flCrosswiseTop.removeView(tv);
					}
				}, 500);
			}
		});
	}

	/**
	 * 设置纵向ADnews新闻滚动动画
	 * 
	 * @param i
	 */
	private void startAnimV(final int i) {

		// A non-empty image path shows a downloaded picture instead of text. The picture appears
		// later, when the download sets it on the ImageView made here.
		if (adNews.get(i).getImage().length() > 0) {
			// The new view goes into the iv field, which getAdImage copies before its download
			// starts.
			iv = new ImageView(this);
			LayoutParams lineP = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			lineP.setMargins(0, 0, 0, 0);
			lineP.gravity = Gravity.CENTER;
			iv.setLayoutParams(lineP);

			getAdImage(adNews.get(i).getImage());

			flVerticalTop.addView(iv);

			iv.startAnimation(verticalInAnim);

			// The listener is set on the shared in-animation, so each call replaces the previous
			// listener. The end action then refers to whatever iv holds when it runs.
			verticalInAnim.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// The out-animation is started and the view is removed in the same
							// step.
							iv.startAnimation(verticalOutAnim);
							flVerticalTop.removeView(iv);
						}
					}, 500);
				}
			});

		} else {
			final TextView tv = new TextView(this);
			LayoutParams lineP = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			lineP.setMargins(0, 0, 0, 0);
			lineP.gravity = Gravity.CENTER;
			tv.setLayoutParams(lineP);
			tv.setText(adNews.get(i).getName());

			flVerticalTop.addView(tv);

			tv.startAnimation(verticalInAnim);

			verticalInAnim.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							tv.startAnimation(verticalOutAnim);
							flVerticalTop.removeView(tv);
						}
					}, 500);
				}
			});
		}

		flVerticalTop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adNews.get(i).getType().equals("0")) {
					Intent i_newsDetail = new Intent(NewsActivity.this,
							NewsDetailInfoActivity.class);
					i_newsDetail.putExtra("name", adNews.get(i).getName());
					i_newsDetail.putExtra("url", adNews.get(i).getUrl());
					startActivity(i_newsDetail);
				}
				if (adNews.get(i).getType().equals("1")) {
					VideoList video = new VideoList();
					video.setVurl(adNews.get(i).getUrl());

					Intent i_playVideo = new Intent(NewsActivity.this,
							PlayNewsVideoActivity.class);
					i_playVideo.putExtra("video", video);
					startActivity(i_playVideo);
				}
			}
		});
	}

	/**
	 * 显示加载对话框
	 */
	private void showDialog() {
		if (null == mDialog) {
			// Created once and reused for every fetch.
			mDialog = new Dialog(this, 1);
			mDialog.setContentView(R.layout.myinfo_login_dialog);
			mDialog.getWindow().setBackgroundDrawableResource(R.color.news_dialog_bg_color);
		}
		mDialog.show();
	}

	private OnScrollListener onScroll = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// When the first visible row is past the header, the tickers are stopped and their
			// frames cleared. Scrolling back to the top restarts them if the list has items.
			if (firstVisibleItem > 0) {
				if (crossThread != null) {
					crossThread.stopCross();
					crossThread = null;
					flCrosswiseTop.removeAllViews();
					if (crossAnim != null) {
						crossAnim.cancel();
					}
				}
				if (verticalThread != null) {
					verticalThread.stopVertical();
					verticalThread = null;
					flVerticalTop.removeAllViews();
					verticalInAnim.cancel();
					verticalOutAnim.cancel();
				}
			} else {
				if (newsLists != null && newsLists.size() > 0) {
					if (crossThread == null) {
						crossThread = new ThreadCross();
						crossThread.start();
					}
					if (verticalThread == null) {
						verticalThread = new VerticalThread();
						verticalThread.start();
					}
				}
			}
		}
	};

	private void getAdImage(final String path) {
		final File file = new File(path);
		// Captures the ImageView made for this tick, so the result lands on it even if iv is
		// reassigned before the download ends.
		final ImageView target = iv;
		new Thread() {
			@Override
			public void run() {
				try {
					// Runs on a worker thread: downloads the bytes, decodes them with the 64 and
					// 64 arguments, and saves the bitmap in the image cache under the path's last
					// segment.
					HttpEntity entity = HttpUtils.getEntity(path, null, 1);
					byte[] bb = EntityUtils.toByteArray(entity);
					Bitmap bm = BitmapUtils.getBitmap(bb, 64, 64);

					final String saved = Utils.DIR_CACHE_IMAGE + file.getName();
					BitmapUtils.save(bm, saved);

					// Setting the bitmap is posted to the main thread and reads the image back
					// from the saved file.
					handler.post(new Runnable() {
						@Override
						public void run() {
							target.setImageBitmap(BitmapUtils.getBitmap(saved));
						}
					});
				} catch (IOException e) {
					// Only IOException is caught, and on it the ImageView stays empty.
					e.printStackTrace();
				}
			}
		}.start();
	}
}
