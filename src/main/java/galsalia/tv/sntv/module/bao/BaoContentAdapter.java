/*
 * Binds a list of BaoInfo to bao_item rows: avatar, title, time, either a text body or an audio
 * button, up to three thumbnails, up and down vote counts and the comment count. Images come from
 * AsyncImageLoader; when a bitmap is not ready, the view gets a placeholder and its tag holds the
 * path. All rows share one MediaPlayer, and play_item marks which row shows the active mic icon; a
 * tap starts playback on a worker thread locked on the adapter. A vote is recorded locally through
 * BaoDBTools to allow one per item, bumps the shown count, is sent to the server on a thread and
 * plays an overlay animation owned by BaoActivity.
 */
package galsalia.tv.sntv.module.bao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;

import galsalia.tv.sntv.beans.BaoInfo;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.AsyncImageLoader;

/** 爆料内容显示适配器 */
public class BaoContentAdapter extends BaseAdapter {

	/**
	 * Replaced as a whole by dataChange; positions from getView index straight into it.
	 */
	private ArrayList<BaoInfo> list; // 数据源
	private Context context; // 上下文
	private AsyncImageLoader loader; // 图片异步加载器

	private MediaPlayer play; // 音频播放
	/**
	 * -1 means no row is playing; getView compares it with each position to pick the mic icon.
	 */
	private int play_item = -1; // 播放的索引

	/**
	 * 爆料内容显示适配器初始化
	 * 
	 * @param context
	 *            上下文
	 * @param list
	 *            数据源
	 * @param loader
	 *            图片异步加载器
	 */
	public BaoContentAdapter(Context context, ArrayList<BaoInfo> list,
			AsyncImageLoader loader) {
		this.list = list;
		this.context = context;
		this.loader = loader;
	}

	/**
	 * 更换数据
	 * 
	 * @param list
	 *            要更换的数据源
	 */
	public void dataChange(ArrayList<BaoInfo> list) {
		this.list = list;
		// Makes the list re-run getView for visible rows with the new data.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// 如果没有可复用的convertView，则自己初始化一个
		if (convertView == null) {
			// Rows are recycled, so everything below must set each view's content and visibility
			// again, or a reused row keeps the previous item's state.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bao_item, null);
		}

		ImageView iv_head = (ImageView) convertView
				.findViewById(R.id.bao_item_head); // 用户头像
		TextView tv_title = (TextView) convertView
				.findViewById(R.id.bao_item_title); // 标题
		TextView tv_time = (TextView) convertView
				.findViewById(R.id.bao_item_time); // 时间
		TextView tv_info = (TextView) convertView
				.findViewById(R.id.bao_item_text); // 文本
		final ImageButton ib_audio = (ImageButton) convertView
				.findViewById(R.id.bao_item_audio); // 声音

		final View v_imgs = convertView.findViewById(R.id.bao_item_img_v); // 图片容器
		ImageView[] iv_img = new ImageView[] {
				(ImageView) convertView.findViewById(R.id.bao_item_img1),
				(ImageView) convertView.findViewById(R.id.bao_item_img2),
				(ImageView) convertView.findViewById(R.id.bao_item_img3) };
		View v_img_more = convertView.findViewById(R.id.bao_item_img_more); // 图片更多

		TextView tv_ding = (TextView) convertView.findViewById(R.id.bao_item_zan); // 顶
		TextView tv_cai = (TextView) convertView.findViewById(R.id.bao_item_cai); // 踩
		TextView tv_comment_more = (TextView) convertView
				.findViewById(R.id.bao_item_more_comment); // 更多评论

		final BaoInfo info = list.get(position); // 当前的数据
		String head_path = info.getUserimg();
		// loadImage gives either a bitmap or null; the tag records which path the view still waits
		// for, empty when the bitmap was set at once.
		Bitmap bm = loader.loadImage(head_path); // 加载图片
		if (bm != null) {
			iv_head.setTag("");
			iv_head.setImageBitmap(bm);
		} else {
			iv_head.setTag(head_path);
			iv_head.setImageResource(R.drawable.head);
		} // 加载头像

		tv_title.setText(info.getTitle()); // 设置title
		tv_time.setText(info.getTime());

		// An empty audio path shows the text body; otherwise the text is hidden and the mic button
		// is shown.
		if (info.getA().equals("")) { // 如果没有音频
			tv_info.setVisibility(View.VISIBLE);
			ib_audio.setVisibility(View.GONE); // 不显示音频
			tv_info.setText(info.getContent());
		} else { // 如果有音频
			tv_info.setVisibility(View.GONE); // 不显示文本
			ib_audio.setVisibility(View.VISIBLE); // 显示音频
			if (play_item == position) {
				ib_audio.setImageResource(R.drawable.bao_mic_big);
			} else {
				ib_audio.setImageResource(R.drawable.bao_mic_big_hui);
			} // 根据是否正在播放，决定按钮的显示
			// The path travels in the tag, so the click reads whatever item this recycled button
			// currently shows.
			ib_audio.setTag(info.getA()); // 设置路径
			ib_audio.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Set before the thread starts, so the refresh shows this row as playing at
					// once.
					play_item = position; // 改变当前的播放索引
					notifyDataSetChanged();

					final String path = (String) v.getTag(); // 当前播放的路径
					new Thread() {
						@Override
						public void run() {
							// Locking on the adapter makes taps take turns: the old player is
							// released before a new one is made, and the completion listener uses
							// the same lock.
							synchronized (BaoContentAdapter.this) {
							if (play != null) {
								play.pause();
								play.release();
								play = null;
							} // 停止原音频

							play = new MediaPlayer();
							try {
								play.setDataSource(path);
								// prepare() blocks until the source is ready, which is why this
								// runs off the main thread.
								play.prepare();
								play.start(); // 播放当前音频
								play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										synchronized (BaoContentAdapter.this) {
											// Clears the field only if it still holds this player,
											// so a newer player started by another tap is left
											// alone.
											if (play == mp) {
												play = null;
												mp.release();
											}
										}
										play_item = -1;
										// 音频播放完成监听

										new Handler().post(new Runnable() {

											@Override
											public void run() {
												notifyDataSetChanged();
											}
										});
									}
								});
							} catch (IllegalArgumentException
									| SecurityException | IllegalStateException
									| IOException e) {
								// On any setup error the player is dropped and play_item reset, so
								// no row keeps the active icon.
								play.release();
								play = null;
								play_item = -1;
							} // 设置播放
							// -1 here means playback failed; a worker thread has no Looper, so the
							// refresh is posted to the main looper.
							if (play_item == -1) { // 如果最终没有播放
								// 工作线程没有Looper，需切回主线程刷新
								new Handler(Looper.getMainLooper()).post(new Runnable() {

									@Override
									public void run() {
										notifyDataSetChanged();
									}
								});
							}
							}
						};
					}.start();
				}
			});
		}
		// Keeps the button from taking focus away from the list row.
		ib_audio.setFocusable(false);

		// A null or empty image array hides the whole thumbnail strip.
		if (info.getImg() != null && info.getImg().length > 0) {
			v_imgs.setVisibility(View.VISIBLE);

			// The "more" marker shows when there are over three images; with 5 images, three
			// thumbnails plus the marker appear.
			if (info.getImg().length > 3) {
				v_img_more.setVisibility(View.VISIBLE);
			} else {
				v_img_more.setVisibility(View.INVISIBLE);
			}

			final String[] imgs = info.getImg();
			// Unused slots are INVISIBLE rather than GONE, so they keep their space: with 2
			// images, slots 0 and 1 show and slot 2 is blank.
			for (int i = 0; i < 3; i++) {
				if (i < imgs.length) {
					iv_img[i].setVisibility(View.VISIBLE);
				} else {
					iv_img[i].setVisibility(View.INVISIBLE);
				}
			} // 设置可视化

			for (int i = 0; i < imgs.length && i < 3; i++) {
				bm = loader.loadImage(imgs[i]);
				if (bm != null) {
					iv_img[i].setTag("");
					iv_img[i].setImageBitmap(bm);
				} else {
					iv_img[i].setTag(imgs[i]);
					iv_img[i].setImageResource(R.drawable.default_img_mid); // 前三个添加图片
				}
			}

			// The viewer gets the full array, not just the three thumbnails.
			v_imgs.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, BaoImgShowActivity.class);
					i.putExtra("imgs", imgs);
					context.startActivity(i);
				}
			});
		} else {
			v_imgs.setVisibility(View.GONE);
		} // 添加多张图片

		// Counts are shown as text; the vote handlers later parse this text back to an int.
		tv_ding.setText(info.getU()); // 顶
		tv_cai.setText(info.getD()); // 踩

		tv_ding.setOnClickListener(new View.OnClickListener() { // 设置顶

					@Override
					public void onClick(View v) {
						// A vote counts only if none is stored for this id; the shown number is
						// bumped by one locally, e.g. "12" becomes "13", the vote is recorded,
						// then sent.
						BaoDBTools db = new BaoDBTools(context);
						if (!db.checkDing(list.get(position).getId())) {
							TextView tv = (TextView) v;
							int num = Integer
									.valueOf(tv.getText().toString()) + 1;
							tv.setText(num + "");
							db.ding(list.get(position).getId());
							// The local record is written before the network call, so a failed
							// upload still blocks a second vote.
							uploadZhan(list.get(position).getId(), true);
							zanAnim(v);
						}
					}
				});

		tv_cai.setOnClickListener(new View.OnClickListener() { // 设置踩

					@Override
					public void onClick(View v) {
						BaoDBTools db = new BaoDBTools(context);
						if (!db.checkCai(list.get(position).getId())) {
							TextView tv = (TextView) v;
							int num = Integer
									.valueOf(tv.getText().toString()) + 1;
							tv.setText(num + "");
							db.cai(list.get(position).getId());
							uploadZhan(list.get(position).getId(), false);
							caiAnim(v);
						}
					}
				});

		// Shows the comment count followed by the label.
		tv_comment_more.setText(info.getCo() + "人评论>>>"); // 更多评论

		return convertView;
	}

	/** 赞动画 */
	private void zanAnim(View v) {
		// Only a BaoActivity hosts the overlay; other hosts show no animation.
		if (!(context instanceof BaoActivity))
			return;
		// The overlay view belongs to BaoActivity's fragment; the early return above skips the
		// animation in any other host.
		View v_zan = ((BaoActivity) context).getBFragment().getZanView();
		int[] location = new int[4];
		v.getLocationInWindow(location);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v_zan
				.getLayoutParams();
		// Places the overlay just above the tapped view: at window x=100, y=400 with height 40, it
		// gets left 115 and top 350.
		lp.leftMargin = location[0] + 15;
		lp.topMargin = location[1] - v.getHeight() - 10; // 计算位置

		v_zan.setLayoutParams(lp);

		// Timeline: the view grows to 1.5x over 500 ms, then from 700 ms to 1200 ms shrinks to
		// 0.8x while fading out.
		AnimationSet set = new AnimationSet(false); // 设定动画

		ScaleAnimation an1 = new ScaleAnimation(1, 1.5f, 1, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		an1.setDuration(500);
		an1.setRepeatCount(0);
		ScaleAnimation an2 = new ScaleAnimation(1.5f, 0.8f, 1.5f, 0.8f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		an2.setDuration(500);
		an2.setRepeatCount(0);
		an2.setStartOffset(700);
		AlphaAnimation an3 = new AlphaAnimation(1, 0);
		an3.setDuration(500);
		an3.setRepeatCount(0);
		an3.setStartOffset(700);

		set.addAnimation(an1);
		set.addAnimation(an2);
		set.addAnimation(an3);

		v_zan.startAnimation(set);
	}

	/** 踩动画 */
	private void caiAnim(View v) {
		if (!(context instanceof BaoActivity))
			return;
		// Same placement and timeline as zanAnim, applied to the down-vote overlay.
		View v_cai = ((BaoActivity) context).getBFragment().getCaiView();
		int[] location = new int[4];
		v.getLocationInWindow(location);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v_cai
				.getLayoutParams();
		lp.leftMargin = location[0] + 15;
		lp.topMargin = location[1] - v.getHeight() - 10;

		v_cai.setLayoutParams(lp);

		AnimationSet set = new AnimationSet(false);

		ScaleAnimation an1 = new ScaleAnimation(1, 1.5f, 1, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		an1.setDuration(500);
		an1.setRepeatCount(0);
		ScaleAnimation an2 = new ScaleAnimation(1.5f, 0.8f, 1.5f, 0.8f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		an2.setDuration(500);
		an2.setRepeatCount(0);
		an2.setStartOffset(700);
		AlphaAnimation an3 = new AlphaAnimation(1, 0);
		an3.setDuration(500);
		an3.setRepeatCount(0);
		an3.setStartOffset(700);

		set.addAnimation(an1);
		set.addAnimation(an2);
		set.addAnimation(an3);

		v_cai.startAnimation(set); // 设动画
	}

	/**
	 * 上传顶/踩
	 * 
	 * @param bid
	 *            爆料id
	 * @param zhan
	 *            是否是赞 true 赞， false 踩
	 */
	private void uploadZhan(final String bid, final boolean zhan) {
		// Errors are only printed; the local record and the shown count keep the vote either way.
		new Thread() {
			@Override
			public void run() {
				try {
					new ServerAPI(context).uploadBaoZhan(bid, zhan); // 提交爆料顶/踩
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
}
