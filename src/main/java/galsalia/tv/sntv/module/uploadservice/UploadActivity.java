/*
 * Shows a feed of award entries fetched from the server, with three buttons that each open
 * CameraActivity with a different KEY_VIDEO value. onCreate binds the views and starts a
 * background fetch. The fetch thread stores the result in list and messages handler, which starts
 * an UpdateUiThread. That thread sends one UPDATE_UI message every 800 ms, cycling through the
 * entry indices, and each message makes startAnim slide a new row up the screen. onPause stops the
 * cycling and onResume restarts it once data is loaded.
 */
package galsalia.tv.sntv.module.uploadservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Random;

import galsalia.tv.sntv.beans.VideoAwardlist;
import galsalia.tv.sntv.module.mainpage.video.CameraActivity;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.AsyncImageLoader;
import galsalia.tv.sntv.tools.PictureShowUtils;
import galsalia.tv.sntv.tools.Utils;
import galsalia.tv.sntv.view.HeadView;

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class UploadActivity extends Activity implements View.OnClickListener {
    private final int GETDATA_SUCCESS = 1000;
    private final int GETDATA_ERR = 1001;
    private final int UPDATE_UI = 1002;
    private HeadView hv;
    private Button btn_recording, btn_selected, btn_url;
    private AsyncImageLoader loader;
    private RelativeLayout r_root;
    // The running cycling thread, or null when none runs; the fetch result and onResume both check
    // it before starting a new one.
    private UpdateUiThread update_ui;
    private Toast toast;
    // Written by the fetch thread and read by UpdateUiThread and startAnim; stays null if the
    // fetch throws.
    private ArrayList<VideoAwardlist> list;
    private Bitmap def_bm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_video);
        init();
        getData();
        headview();
    }

    private void init() {
        hv = new HeadView((ViewGroup) findViewById(R.id.upload_video_hv));
        r_root = (RelativeLayout) findViewById(R.id.upload_video_root);
        btn_recording = (Button) findViewById(R.id.pop_video_recording);
        btn_selected = (Button) findViewById(R.id.pop_video_selected);
        btn_url = (Button) findViewById(R.id.pop_video_url);
        btn_recording.setOnClickListener(this);
        btn_selected.setOnClickListener(this);
        btn_url.setOnClickListener(this);
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        // The callback finds the row image by its path tag under r_root. A row already removed, or
        // one tagged with an empty string because its picture came back at once, is not matched
        // and is left alone.
        loader = new AsyncImageLoader(this, 128, 2,
                new AsyncImageLoader.CallBack() {
                    @Override
                    public void loaded(String path, Bitmap bitmap) {
                        ImageView iv = (ImageView) r_root.findViewWithTag(path);
                        if (iv != null && bitmap != null) {
                            iv.setImageBitmap(PictureShowUtils.getRoundedBitmap(
                                    bitmap, bitmap.getWidth()));
                        }
                    }
                });

        // The default head image is rounded once here and reused for every row whose picture has
        // not loaded yet.
        def_bm = BitmapFactory.decodeResource(getResources(),
                R.drawable.head);
        int img_width = def_bm.getWidth();
        def_bm = PictureShowUtils.getRoundedBitmap(def_bm, img_width);
    }

    private void headview() {
        hv.setTitle("上传视频");
        hv.setLeftButtonListener(new HeadView.OnEvent() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    // A new row arrives every 800 ms and stays for 6000 ms of animation plus a one second delay,
    // so about (6000 + 1000) / 800 ≈ 9 rows are on screen at once.
    private void startAnim(final int index) {
        View v = LayoutInflater.from(this).inflate(R.layout.upload_video_item,
                null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The row's resting place has its top 150 px above r_root's top edge, so it ends its slide
        // partly or wholly out of view.
        lp.topMargin = -150;
        v.setLayoutParams(lp);
        TextView tv_time = (TextView) v
                .findViewById(R.id.upload_video_item_time);
        TextView tv_text = (TextView) v
                .findViewById(R.id.upload_video_item_text);
        ImageView iv = (ImageView) v
                .findViewById(R.id.upload_video_item_head_img);
        ImageView iv_point = (ImageView) v
                .findViewById(R.id.upload_middle_random_point);
        VideoAwardlist videoinfo = list.get(index);
        tv_text.setText(Utils.ToDBC(videoinfo.getName()));
        tv_time.setText(videoinfo.getTime());
        int ranPoint = getRandomMiddlePoint();
        iv_point.setImageResource(ranPoint);
        // When loadImage returns null, the default image is shown and the view is tagged with the
        // image path so the loader callback can fill it in later. When it returns a bitmap, that
        // bitmap is rounded and shown at once.
        Bitmap bm = loader.loadImage(videoinfo.getImage());

        if (bm == null) {
            iv.setImageBitmap(def_bm);
            iv.setTag(videoinfo.getImage());
        } else {
            int img_width = bm.getWidth();
            Bitmap bitmap = PictureShowUtils.getRoundedBitmap(bm,
                    img_width);
            iv.setImageBitmap(bitmap);
            iv.setTag("");
        }
        // Index 0 puts the new row first among r_root's children, so it is drawn beneath the rows
        // already on screen.
        r_root.addView(v, 0);
        // The row starts one display height lower and moves linearly to its place; on a 1920 px
        // tall display that is 320 px per second over 6000 ms.
        TranslateAnimation an = new TranslateAnimation(0, 0, getWindowManager()
                .getDefaultDisplay().getHeight(), 0);
        an.setInterpolator(new LinearInterpolator());
        an.setDuration(6000);
        v.startAnimation(an);

        an.setAnimationListener(new Animation.AnimationListener() {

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
                        r_root.removeView(v);
                    }
                }, 1000);

            }
        });

    }

    // The server call runs off the main thread. Only handler, on the main thread, acts on the
    // result or the failure.
    private void getData() {
        new Thread() {
            public void run() {
                ServerAPI api = new ServerAPI(UploadActivity.this);
                try {
                    // list is assigned before the success message is sent, so handler and the
                    // thread it starts see the fetched entries.
                    list = api.getAwardlist();
                    handler.sendEmptyMessage(GETDATA_SUCCESS);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(GETDATA_ERR);
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // Only the three buttons registered in init reach here. Any click starts CameraActivity,
        // with the KEY_VIDEO value set by the matching case.
        Intent intent = new Intent(this, CameraActivity.class);
        switch (v.getId()) {
        case R.id.pop_video_recording:
            intent.putExtra("KEY_VIDEO", 2);
            break;
        case R.id.pop_video_selected:
            intent.putExtra("KEY_VIDEO", 1);
            break;
        case R.id.pop_video_url:
            intent.putExtra("KEY_VIDEO", 3);
            break;
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (update_ui != null) {
            update_ui.stopUpdate();
        }
        if (loader != null) {
            loader.stopThread();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing update_ui lets onResume start a new thread, which begins again at index 0.
        if (update_ui != null) {
            update_ui.stopUpdate();
            update_ui = null;
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cycling starts here only when the data has already arrived. While list is still null,
        // the GETDATA_SUCCESS branch starts the thread instead.
        if (list != null && update_ui == null) {
            update_ui = new UpdateUiThread();
            update_ui.start();
        }
        MobclickAgent.onResume(this);

    }

    /** 根据模板条目的圆点位置对齐中间竖线，然后移除模板条目 */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Example: a marker left of 40, a marker drawable 24 px wide and a line drawable 4 px wide
        // give a left margin of 40 + (24 - 4) / 2 = 50. Once the template row is removed, later
        // focus changes find no view and return early.
        super.onWindowFocusChanged(hasFocus);
        View v = findViewById(R.id.upload_video_item);
        if (v == null) {
            return;
        }
        ImageView iv_point = (ImageView) v
                .findViewById(R.id.upload_middle_random_point);
        int def_left = iv_point.getLeft()
                + (getResources().getDrawable(
                        R.drawable.upload_video_middle_point_0)
                        .getIntrinsicWidth() - getResources().getDrawable(
                        R.drawable.upload_video_middle_line)
                        .getIntrinsicWidth()) / 2;
        ImageView iv_line = (ImageView) findViewById(R.id.upload_video_line);
        ((RelativeLayout.LayoutParams) iv_line.getLayoutParams()).leftMargin = def_left;
        r_root.removeView(v);
    }

    class UpdateUiThread extends Thread {
        /**
         * The flag is volatile, so a stopUpdate call from the main thread is seen by this thread's
         * loop.
         */
        private volatile boolean isRun = true;

        @Override
        public void run() {
            // i wraps at the list size; with three entries the messages carry 0, 1, 2, 0, 1 and so
            // on.
            int i = 0;
            // The flag is checked once per cycle. After stopUpdate the thread exits once the
            // current sleep ends, without sending another message. An empty list sends none.
            while (isRun && list.size() > 0) {
                Message msg = new Message();
                msg.what = UPDATE_UI;
                msg.arg1 = i;
                handler.sendMessage(msg);
                try {
                    sleep(800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                i++;
                if (i == list.size()) {
                    i = 0;
                }

            }
        }

        public void stopUpdate() {
            isRun = false;
        }
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case GETDATA_SUCCESS:
                // The null check stops a second thread from starting if onResume already started
                // one after list was set.
                if (update_ui == null) {
                    update_ui = new UpdateUiThread();
                    update_ui.start();
                }
                break;
            case GETDATA_ERR:
                toast.setText("读取数据失败");
                toast.show();
                break;
            case UPDATE_UI:
                startAnim(msg.arg1);
                break;
            }
        }

    };

    // nextInt(6) returns 0 through 5, so each of the six marker drawables is equally likely.
    private int getRandomMiddlePoint(){
        ArrayList<Integer> headPics = new ArrayList<Integer>();
        headPics.add(R.drawable.upload_video_middle_point_0);
        headPics.add(R.drawable.upload_video_middle_point_1);
        headPics.add(R.drawable.upload_video_middle_point_2);
        headPics.add(R.drawable.upload_video_middle_point_3);
        headPics.add(R.drawable.upload_video_middle_point_4);
        headPics.add(R.drawable.upload_video_middle_point_5);
        int num = new Random().nextInt(6);
        return headPics.get(num);
    }
}
