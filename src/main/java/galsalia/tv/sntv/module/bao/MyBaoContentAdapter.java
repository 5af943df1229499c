/*
 * Binds BaoInfo entries to bao_my_item rows and picks the layout from the entry's F value. Values
 * 1 to 3 show text or an audio button, up to three thumbnails and an optional comment; 0 shows a
 * separate block with the content, Fc and Re. Every row's head image is the upload picture path
 * stored in SharePref. Audio buttons share one MediaPlayer and the play_item index, which marks
 * the playing row; worker threads and player callbacks reset it. Ding and cai taps are recorded
 * once per item in BaoDBTools, incremented on screen, sent to the server on a background thread
 * and animated with overlay views from the host activity.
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
import galsalia.tv.sntv.tools.SharePref;

public class MyBaoContentAdapter extends BaseAdapter {

    private ArrayList<BaoInfo> list;
    private Context context;
    private AsyncImageLoader loader;
    /**
     * The single player for all rows. A press releases it and creates a new one while holding the
     * adapter's lock.
     */
    private MediaPlayer play;
    /**
     * Position of the row whose audio is playing, or -1 for none. getView draws that row's button
     * with the active icon.
     */
    private int play_item = -1;

    public MyBaoContentAdapter(Context context,
                             ArrayList<BaoInfo> list, AsyncImageLoader loader) {
        this.list = list;
        this.context = context;
        this.loader = loader;
    }

    /**
     * Stores the given reference rather than copying it, then redraws.
     */
    public void dataChange(ArrayList<BaoInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled views are reused without a holder, so every lookup and listener below is redone
        // on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.bao_my_item, null);
        }
        ImageView iv_head = (ImageView) convertView
                .findViewById(R.id.bao_item_head);
        TextView tv_title = (TextView) convertView
                .findViewById(R.id.bao_item_title);
        TextView tv_time = (TextView) convertView
                .findViewById(R.id.bao_item_time);
        TextView tv_info = (TextView) convertView
                .findViewById(R.id.bao_item_text);
        ImageButton ib_audio = (ImageButton) convertView
                .findViewById(R.id.bao_item_audio);
        View v_imgs = convertView.findViewById(R.id.bao_item_img_v);
        ImageView iv_img[] = new ImageView[]{
                (ImageView) convertView.findViewById(R.id.bao_item_img1),
                (ImageView) convertView.findViewById(R.id.bao_item_img2),
                (ImageView) convertView.findViewById(R.id.bao_item_img3)};
        View v_img_more = convertView.findViewById(R.id.bao_item_img_more);
        TextView tv_ding = (TextView) convertView
                .findViewById(R.id.bao_item_zan);
        TextView tv_cai = (TextView) convertView.findViewById(R.id.bao_item_cai);
        TextView tv_comment_more = (TextView) convertView
                .findViewById(R.id.bao_item_more_comment);

        View v_f_not = convertView.findViewById(R.id.bao_item_f);
        TextView tv_f_text1 = (TextView) convertView
                .findViewById(R.id.bao_item_f_text);
        TextView tv_f_text2 = (TextView) convertView
                .findViewById(R.id.bao_item_f_text1);
        View v_f_comment = convertView.findViewById(R.id.bao_item_f_v_comment);
        TextView tv_f_comment = (TextView) convertView
                .findViewById(R.id.bao_item_f_comment);
        BaoInfo info = list.get(position);

        // The head image does not depend on info; it is the same stored path for every row. While
        // the loader has no bitmap, the path is kept as the view's tag and a default drawable is
        // shown. The tag is empty once the bitmap is set.
        SharePref sp = new SharePref(context);
        String path = sp.getUploadPic();
        Bitmap bm = loader.loadImage(path);
        if (bm != null) {
            iv_head.setTag("");
            iv_head.setImageBitmap(bm);
        } else {
            iv_head.setTag(path);
            iv_head.setImageResource(R.drawable.head);
        }
        tv_title.setText(info.getTitle());
        tv_time.setText(info.getTime());

        // An F outside 0 to 3 skips both branches, so a recycled row keeps the visibilities its
        // previous item set.
        if (info.getF() == 1 || info.getF() == 2 || info.getF() == 3) {
            v_f_comment.setVisibility(View.GONE);
            v_f_not.setVisibility(View.GONE);
            // An empty A shows the text. A non-empty A is later used as the MediaPlayer data
            // source.
            if (info.getA().equals("")) {
                tv_info.setVisibility(View.VISIBLE);
                ib_audio.setVisibility(View.GONE);
                tv_info.setText(info.getContent());
            } else {
                tv_info.setVisibility(View.GONE);
                ib_audio.setVisibility(View.VISIBLE);
                if (play_item == position) {
                    ib_audio.setImageResource(R.drawable.bao_mic_big);
                } else {
                    ib_audio.setImageResource(R.drawable.bao_mic_big_hui);
                }
                // The tag carries the audio path that onClick reads back from the clicked view.
                ib_audio.setTag(info.getA());
                ib_audio.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        // The row is highlighted and redrawn at once, before playback has been
                        // prepared.
                        play_item = position;
                        notifyDataSetChanged();
                        final String path = (String) v.getTag();
                        new Thread() {
                            @Override
                            public void run() {
                                // The lock makes presses take turns, so each one releases the
                                // previous player before it creates its own.
                                synchronized (MyBaoContentAdapter.this) {
                                if (play != null) {
                                    play.pause();
                                    play.release();
                                    play = null;
                                }
                                play = new MediaPlayer();
                                try {
                                    play.setDataSource(path);
                                    // prepare() is synchronous and blocks this worker thread until
                                    // the source is ready or fails.
                                    play.prepare();
                                    play.start();
                                    play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            play_item = -1;
                                            // MediaPlayer delivers events on the looper of the
                                            // thread that created it, or on the main looper when
                                            // that thread has none. This worker has no looper, so
                                            // this Handler binds to the main looper.
                                            new Handler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    notifyDataSetChanged();
                                                }
                                            });
                                        }
                                    });
                                } catch (IllegalArgumentException
                                        | SecurityException
                                        | IllegalStateException | IOException e) {
                                    // After a failed start, play_item is cleared and the player is
                                    // released, so the highlight can be removed.
                                    play_item = -1;
                                    play.release();
                                    play = null;
                                }
                                // On the success path play_item still holds the position, so this
                                // redraw runs only when it was reset to -1, for example by the
                                // catch block.
                                if (play_item == -1) {
                                    // this worker thread has no looper, so post to the UI thread
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                                }
                            }
                        }.start();
                    }
                });
            }
            // A focusable child would take focus and click handling from the row, so the list's
            // item clicks would stop working.
            ib_audio.setFocusable(false);

            if (info.getImg() != null && info.getImg().length > 0) {
                v_imgs.setVisibility(View.VISIBLE);
                // More than three images shows the "more" marker. INVISIBLE keeps its space in the
                // layout.
                if (info.getImg().length > 3) {
                    v_img_more.setVisibility(View.VISIBLE);
                } else {
                    v_img_more.setVisibility(View.INVISIBLE);
                }
                final String[] imgs = info.getImg();
                int i;
                // Example: with 2 images, slots 0 and 1 are visible and slot 2 is invisible.
                for (i = 0; i < 3; i++) {
                    if (i < imgs.length) {
                        iv_img[i].setVisibility(View.VISIBLE);
                    } else {
                        iv_img[i].setVisibility(View.INVISIBLE);
                    }
                }
                // At most three thumbnails are loaded, with the same tag rule as the head image.
                for (i = 0; i < imgs.length && i < 3; i++) {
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
                        Intent i = new Intent(context, BaoImgShowActivity.class);
                        // The whole array is passed on, including images beyond the three
                        // thumbnails.
                        i.putExtra("imgs", imgs);
                        context.startActivity(i);
                    }
                });
            } else {
                v_imgs.setVisibility(View.GONE);
            }
            // For F == 2, Fc is preferred, then Re. If both are null or empty, the comment block
            // stays hidden.
            if (info.getF() == 2) {
                v_f_comment.setVisibility(View.VISIBLE);
                if (info.getFc() != null && !info.getFc().equals("")) {
                    tv_f_comment.setText(info.getFc());
                } else if (info.getRe() != null && !info.getRe().equals("")) {
                    tv_f_comment.setText(info.getRe());
                } else {
                    v_f_comment.setVisibility(View.GONE);
                }
            } else {
                v_f_comment.setVisibility(View.GONE);
            }
        } else if (info.getF() == 0) {
            tv_info.setVisibility(View.GONE);
            ib_audio.setVisibility(View.GONE);
            v_imgs.setVisibility(View.GONE);
            v_f_not.setVisibility(View.VISIBLE);
            if (!info.getContent().equals("")) {
                tv_f_text1.setVisibility(View.VISIBLE);
                tv_f_text1.setText(info.getContent());
            } else {
                tv_f_text1.setVisibility(View.GONE);
            }
            // Fc is set without a null check, unlike the F == 2 branch.
            tv_f_text2.setText(info.getFc());
            if (info.getRe() != null && !info.getRe().equals("")) {
                v_f_comment.setVisibility(View.VISIBLE);
                tv_f_comment.setText(info.getRe());
            } else {
                v_f_comment.setVisibility(View.GONE);
            }
        }
        tv_ding.setText(info.getU());
        tv_cai.setText(info.getD());
        // The position is captured at bind time, but the id is read from the list as it is at
        // click time.
        tv_ding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaoDBTools db = new BaoDBTools(context);
                // The item is counted only if BaoDBTools has no ding recorded for this id, so
                // repeat taps do nothing.
                if (!db.checkDing(list.get(position).getId())) {
                    TextView tv = (TextView) v;
                    // The count is parsed from the displayed text, which came from U. Example:
                    // "12" becomes "13". Text that is not a number throws NumberFormatException.
                    int num = Integer.valueOf(tv.getText().toString()) + 1;
                    tv.setText(num + "");
                    db.ding(list.get(position).getId());
                    // true marks a ding; the cai listener passes false.
                    uploadZhan(list.get(position).getId(), true);
                    zanAnim(v);
                }
            }
        });
        tv_cai.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaoDBTools db = new BaoDBTools(context);
                // Same flow as ding, using the cai record, D's count and false for the upload.
                if (!db.checkCai(list.get(position).getId())) {
                    TextView tv = (TextView) v;
                    int num = Integer.valueOf(tv.getText().toString()) + 1;
                    tv.setText(num + "");
                    db.cai(list.get(position).getId());
                    uploadZhan(list.get(position).getId(), false);
                    caiAnim(v);
                }
            }
        });
        // Co is shown as the comment count in front of the fixed label.
        tv_comment_more.setText(info.getCo() + "人评论>>>");

        return convertView;
    }

    /**
     * Moves the host activity's ding overlay above the tapped view and plays a pop. Example: the
     * view is at x=100, y=500 with height 40, so the margins become left 115 and top 450. The
     * overlay's layout params must be RelativeLayout params.
     */
    private void zanAnim(View v) {
        View v_zan = ((BaoActivity) context).getBFragment().getZanView();
        // getLocationInWindow writes only indices 0 and 1 (x and y).
        int location[] = new int[4];
        v.getLocationInWindow(location);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v_zan
                .getLayoutParams();
        lp.leftMargin = location[0] + 15;
        lp.topMargin = location[1] - v.getHeight() - 10;
        v_zan.setLayoutParams(lp);

        // false means each child keeps its own interpolator. The first scale runs 0–500 ms; the
        // second scale and the fade both start at 700 ms and end at 1200 ms.
        AnimationSet set = new AnimationSet(false);
        ScaleAnimation an1 = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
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
        AlphaAnimation an3 = new AlphaAnimation(1.0f, 0.0f);
        an3.setDuration(500);
        an3.setRepeatCount(0);
        an3.setStartOffset(700);
        set.addAnimation(an1);
        set.addAnimation(an2);
        set.addAnimation(an3);
        v_zan.startAnimation(set);
    }

    /**
     * Same placement and animation as zanAnim, applied to the cai overlay.
     */
    private void caiAnim(View v) {
        View v_cai = ((BaoActivity) context).getBFragment().getCaiView();
        int location[] = new int[4];
        v.getLocationInWindow(location);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v_cai
                .getLayoutParams();
        lp.leftMargin = location[0] + 15;
        lp.topMargin = location[1] - v.getHeight() - 10;
        v_cai.setLayoutParams(lp);

        AnimationSet set = new AnimationSet(false);
        ScaleAnimation an1 = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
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
        AlphaAnimation an3 = new AlphaAnimation(1.0f, 0.0f);
        an3.setDuration(500);
        an3.setRepeatCount(0);
        an3.setStartOffset(700);
        set.addAnimation(an1);
        set.addAnimation(an2);
        set.addAnimation(an3);
        v_cai.startAnimation(set);
    }

    /**
     * Sends the vote without waiting for it. Errors are only printed; the local count and the
     * BaoDBTools record are already updated and are not rolled back.
     */
    private void uploadZhan(final String bid, final boolean zhan) {
        new Thread() {
            @Override
            public void run() {
                try {
                    new ServerAPI(context).uploadBaoZhan(bid, zhan);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
