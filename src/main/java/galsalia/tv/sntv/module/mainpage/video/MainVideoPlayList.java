/*
 * Shows the videos of one program, fetched page by page from the server on background threads and
 * posted back to a main-thread Handler. Each fetch carries a generation number, and only the
 * newest result is applied. UPDATE_DATA replaces the list and UPDATE_MORE appends to it. The page
 * cursor p is taken from the first item of each received page and reset to null whenever loading
 * restarts from the top. Tapping a video records a play and opens the player for a result, and
 * that result adjusts the like counters shown on the tapped row. The past-videos screen can return
 * a new tid, which reloads the list.
 */
package galsalia.tv.sntv.module.mainpage.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import galsalia.tv.sntv.beans.VideoList;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.refreshlistview.PullToRefreshBase;
import galsalia.tv.sntv.refreshlistview.PullToRefreshListView;
import galsalia.tv.sntv.tools.SDLog;
import galsalia.tv.sntv.tools.SharePref;

public class MainVideoPlayList extends Activity {
    private final static int VIDEO_PLAY_LIST_PARSE_SUCCESS = 0;
    private final static int BACK_DATABASE_FLSAH = 3;
    private final static int FETCH_FAILED = 4;
    /**
     * Raised by each getDataBase call on the main thread. The handler drops any page whose arg1
     * does not equal it.
     */
    private int fetchGen = 0;
    private String aName;
    private PullToRefreshListView freshListView;
    private ListView listView;
    private ImageButton ibBackLeft;
    private Button btPastRight;
    private TextView tvPlayTitle;
    private ServerAPI api;
    private ArrayList<VideoList> videoLists;
    private ArrayList<VideoList> videoLists_more;
    private MainVideoPlayListAdapter adapter;
    /**
     * pid comes from the launching intent, tid from the past-videos result, and sort is "0" or "1"
     * as chosen by the two buttons.
     */
    private String pid, idx, tid = null, sort = "0";
    private Button btLeast, btMost;
    private ImageView ivPicTop;
    /**
     * mPosi is the row last opened. mGood and mCai are the counters shown in that row's look and
     * good views, which the adapter fills from getGoodcount and getVtime.
     */
    private int mPosi;
    private int mGood;
    private int mCai;
    private SharePref pref;
    private LinearLayout llLeastMost;
    /**
     * Cursor sent with the next page request. Null means the first page.
     */
    private String p = null;
    private final int UPDATE_DATA = 1;
    private final int UPDATE_MORE = 2;
    /**
     * Text views of the row last tapped. onActivityResult writes updated counters into them, and
     * while they are null it skips that update.
     */
    private TextView tvProvise = null;
    private TextView tvBelittle = null;

    /**
     * The Handler is created with the activity on the main thread, so the results of fetch threads
     * are applied on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_DATA || msg.what == UPDATE_MORE) {
                // A page from an older request is dropped, so only the latest one is shown.
                if (msg.arg1 != fetchGen) {
                    return;
                }
                videoLists_more = (ArrayList<VideoList>) msg.obj;
                if (videoLists_more.size() > 0) {
                    p = videoLists_more.get(0).getP();
                }
            }
            switch (msg.what) {
            case UPDATE_DATA:
                // The fetched list itself becomes videoLists, and adapter.update keeps that same
                // reference, so a later UPDATE_MORE appends straight into the list the adapter
                // shows.
                videoLists = videoLists_more;
                updateData();
                if (videoLists.size() > 0) {
                    tvPlayTitle.setText(videoLists.get(0).getTitle());
                }
                // 解析完成后 需要更新adapter里数据
                break;
            case UPDATE_MORE:
                videoLists.addAll(videoLists_more);
                updateData();
                break;
            // Failure messages carry no generation, so any failed fetch clears the indicator, even
            // one made older by a newer request.
            case FETCH_FAILED:
                freshListView.onRefreshComplete();
                break;
            // After the past-videos screen returns a tid, the list is reloaded from the first page
            // under that tid.
            case BACK_DATABASE_FLSAH:
                p = null;
                getDataBase(UPDATE_DATA);
            default:
                break;
            }
        };
    };

    private void setupView() {
        freshListView = (PullToRefreshListView) findViewById(R.id.video_play_list);
        // The indicator stays until updateData calls onRefreshComplete. If a fetch throws, a
        // failure message clears it.
        freshListView.setRefreshing(true);
        btLeast = (Button) findViewById(R.id.video_play_list_least_on);
        btMost = (Button) findViewById(R.id.video_play_list_play_most);
        llLeastMost = (LinearLayout) findViewById(R.id.video_play_list_least_on_most);
        ibBackLeft = (ImageButton) findViewById(R.id.center_view_head_left_btn_myaccount_top);
        btPastRight = (Button) findViewById(R.id.center_view_head_right_btn_myaccount_top);
        tvPlayTitle = (TextView) findViewById(R.id.center_view_head_title_myaccount_top);
        btPastRight.setText("往期视频");
        btPastRight.setBackgroundResource(R.drawable.right_button_for_two_words);
        tvPlayTitle.requestFocus();
        // The list is wrapped by the pull-to-refresh view. The adapter and item clicks are
        // attached to the inner ListView.
        listView = (ListView) freshListView.getAdapterView();
        Intent pidIntent = getIntent();
        pid = pidIntent.getStringExtra("pid");
        aName = pidIntent.getStringExtra("aName");
        idx = pidIntent.getStringExtra("idx");
        tvPlayTitle.setText(aName);
        videoLists = new ArrayList<VideoList>();
        videoLists_more = new ArrayList<VideoList>();
        api = new ServerAPI(this);
        pref = new SharePref(this);
        adapter = new MainVideoPlayListAdapter(this, videoLists, listView);
        listView.setAdapter(adapter);
        getDataBase(UPDATE_DATA);
        // sort is still its initial "0" here, so the first background is the one applied.
        if (sort.equals("0")) {
            llLeastMost
                    .setBackgroundResource(R.drawable.video_play_divider_select_bg_a);
        }
        if (sort.equals("1")) {
            llLeastMost
                    .setBackgroundResource(R.drawable.video_play_divider_select_bg_b);
        }
        freshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                    @Override
                    public void onRefresh(int refresh_mode) {
                        switch (refresh_mode) {
                        case 1:
                            p = null;
                            getDataBase(UPDATE_DATA);
                            break;
                        case 2:
                            getDataBase(UPDATE_MORE);
                            break;

                        default:
                            break;
                        }
                    }
                });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                    int position, long arg3) {
                // The play is reported on a separate thread. Its outcome does not affect the rest
                // of this handler.
                addClickPlay(videoLists.get(position).getVid());
                TextView tvAddClick = (TextView) view
                        .findViewById(R.id.iv_play_list_right_time);
                tvProvise = (TextView) view
                        .findViewById(R.id.iv_play_list_right_look);
                tvBelittle = (TextView) view
                        .findViewById(R.id.iv_play_list_right_good);
                // The counters are re-read from the list only when a different row is opened than
                // the stored one. On the same row, mGood and mCai keep the values onActivityResult
                // last added to. getGoodcount and getVtime must be numeric strings, or parseInt
                // throws.
                mPosi = pref.getMPosi();
                if (mPosi != position) {
                    mPosi = position;
                    mGood = Integer.parseInt(videoLists.get(position)
                            .getGoodcount());
                    mCai = Integer.parseInt(videoLists.get(position).getVtime());
                    pref.saveMPosi(mPosi);
                }
                pref.savePriseVideo(mGood);
                pref.saveBelittleVideo(mCai);
                // Only the on-screen count is raised by one, for example "41" shown as "42".
                // videoLists itself is not changed.
                tvAddClick.setText(new StringBuilder(Integer.parseInt(videoLists
                        .get(position).getVplaycount())+1+"").toString());
                Intent i = new Intent(MainVideoPlayList.this,
                        PlayVideoActivity.class);
                i.putExtra("video", (Serializable) videoLists.get(position));
                // Request code 0. The player's result is handled in onActivityResult.
                startActivityForResult(i, 0);
            }
        });
    }

    private void addClickPlay(final String vid) {
        new Thread(){
            @Override
            public void run() {
                try {
                    api.doClickVideoPlay(vid);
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

    private void updateData() {
        adapter.update(videoLists);
        freshListView.onRefreshComplete();
    }

    private void addListener() {
        btPastRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainVideoPlayList.this,
                        HavePastVideoList.class);
                intent.putExtra("pid", pid);
                intent.putExtra("tid", tid);
                intent.putExtra("pName", aName);
                startActivityForResult(intent, 0);
            }
        });

        ibBackLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MainVideoPlayList.this.finish();
            }
        });
        btLeast.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                llLeastMost
                        .setBackgroundResource(R.drawable.video_play_divider_select_bg_a);
                sort = "0";
                p = null;
                getDataBase(UPDATE_DATA);
            }
        });
        btMost.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                llLeastMost
                        .setBackgroundResource(R.drawable.video_play_divider_select_bg_b);
                sort = "1";
                p = null;
                getDataBase(UPDATE_DATA);
            }
        });
    }

    /**
     * Starts one fetch thread. The result reaches the handler as message update, with the
     * generation in arg1 and the parsed list in obj. Any of the three exceptions sends
     * FETCH_FAILED instead.
     */
    private void getDataBase(final int update) {
        final int gen = ++fetchGen;
        // Copies p, tid and sort now, so changes made while the request runs do not alter it.
        final String page = p, tidNow = tid, sortNow = sort;
        new Thread() {
            public void run() {
                String videoStr;
                try {
                    videoStr = api.doVideoPlayList(pid, tidNow, sortNow, page);
                    ArrayList<VideoList> list = api.parseVideoPlayList(videoStr);
                    SDLog.i("info", "这里的P值:" + page);
                    handler.obtainMessage(update, gen, 0, list).sendToTarget();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(FETCH_FAILED);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(FETCH_FAILED);
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(FETCH_FAILED);
                }
            }
        }.start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Result code 1 comes from the past-videos screen. The reload is posted through the
        // handler rather than started directly.
        if (resultCode == 1) {
            tid = data.getStringExtra("tid");
            String termlistName = data.getStringExtra("termlistName");
            tvPlayTitle.setText(termlistName);
            handler.sendEmptyMessage(BACK_DATABASE_FLSAH);
        }
        // Adds the returned ding and cai to the counters saved at click time, stores the sums, and
        // shows them on the tapped row. For example, a stored 10 plus a ding of 1 shows 11.
        if (resultCode == 0 && data != null && tvProvise != null) {
            int ding = data.getIntExtra("ding", 0);
            int cai = data.getIntExtra("cai", 0);
            mGood = pref.getPriseVideo() + ding;
            mCai = pref.getBelittleVideo() + cai;
            pref.savePriseVideo(mGood);
            pref.saveBelittleVideo(mCai);
            SDLog.i("info", "mGood:" + mGood + "ding" + ding);
            tvProvise.setText(new StringBuilder(mGood + "").toString());
            tvBelittle.setText(new StringBuilder(mCai + "").toString());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play_list);
        setupView();
        addListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the stored position to -1 makes the first tap in a new instance re-read the
        // counters, since no row position is -1.
        pref.saveMPosi(-1);
        pref.savePriseVideo(-1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sort background is reapplied on every return to the screen, matching the current
        // sort.
        if (sort.equals("0")) {
            llLeastMost
                    .setBackgroundResource(R.drawable.video_play_divider_select_bg_a);
        }
        if (sort.equals("1")) {
            llLeastMost
                    .setBackgroundResource(R.drawable.video_play_divider_select_bg_b);
        }

        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
