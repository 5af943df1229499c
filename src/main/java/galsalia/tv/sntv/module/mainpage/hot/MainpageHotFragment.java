/*
 * Shows the hot activity list with pull-to-refresh. setupView creates an empty adapter and starts
 * a MyTask, and every pull starts another one. MyTask calls geSportImages on the main thread,
 * which keeps the list for click lookup and hands it to the adapter. A click stores the row in
 * sportImage: a logged-in user gets SportImageInfo through the handler, and anyone else gets a
 * login dialog. onCreateView runs setupView before addListener because listView is assigned there.
 */
package galsalia.tv.sntv.module.mainpage.hot;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.refreshlistview.PullToRefreshBase;
import galsalia.tv.sntv.refreshlistview.PullToRefreshListView;
import galsalia.tv.sntv.tools.SDLog;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.view.HeadView;
import galsalia.tv.sntv.view.LoginDialog;

/**
 * 主页热门活动列表
 */
public class MainpageHotFragment extends Fragment {
    private static final int RESULT_ON = 1;
    private static final int RESULT_DOWN = 2;
    private static final int UPDATE_FACE = 0;
    private ListView listView;
    private ServerAPI api;
    private View view;
    private SharePref pref;
    private HotSportAdapter adapter;
    private HeadView hv;
    private LoginDialog loginDialog;
    /**
     * The same list object the adapter holds; it stays null until the first successful load.
     */
    private ArrayList<SportImage> sportImages;
    SportImages images;
    SportImage sportImage;
    String hotmsg;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESULT_ON:
                    // 打开活动详情页
                    Intent intent = new Intent(getActivity(), SportImageInfo.class);
                    intent.putExtra("name", sportImage.getName());
                    // The current time in milliseconds is appended as a query, giving each open a
                    // different URL. This works only if the stored url has no query of its own.
                    intent.putExtra("url", sportImage.getUrl() + "?time=" + System.currentTimeMillis());
                    SDLog.i("info", "活动列表的详情链接地址:" + sportImage.getUrl());
                    intent.putExtra("isaward", sportImage.getIsaward());
                    intent.putExtra("aid", sportImage.getAid());
                    startActivity(intent);
                    break;
                case RESULT_DOWN:
                    Toast.makeText(getActivity(), "" + hotmsg, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    private PullToRefreshListView refresh_lv;

    private void setupView() {
        pref = new SharePref(getActivity());
        api = new ServerAPI(getActivity());
        hv = new HeadView((ViewGroup) view.findViewById(R.id.main_page_hot_frame_hv));
        // 获取PullToRefreshListView控件(含listview)
        refresh_lv = (PullToRefreshListView) view.findViewById(R.id.lv_hot_sport);
        // The indicator is shown at once because the first load starts below without a user pull.
        refresh_lv.setRefreshing(true);
        listView = refresh_lv.getAdapterView();
        refresh_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh(int mode) {
                // A new task is created for each pull because an AsyncTask instance runs only
                // once. The mode is ignored, so both pull directions reload the whole list.
                MyTask task = new MyTask(MainpageHotFragment.this);
                task.execute(new String[]{"http://hotapp.example/capi/activity/list.php"});
            }
        });

        // A null list gives the adapter an empty list until the first load completes.
        adapter = new HotSportAdapter(getActivity(), null, listView);
        listView.setAdapter(adapter);

        MyTask task = new MyTask(MainpageHotFragment.this);
        task.execute(new String[]{"http://hotapp.example/capi/activity/list.php"});
    }

    private void addListener() {
        // 点击活动列表跳转到对应的页面
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds this same list object, so positions match. If the first load
                // fails, this field is null but the adapter is empty, so no row can be clicked.
                sportImage = sportImages.get(position);
                // The stored row is read by the handler, so it must be set before the message is
                // posted.
                if (pref.getLogin()) {
                    handler.sendEmptyMessage(RESULT_ON);
                } else {
                    loginDialog = new LoginDialog(getActivity());
                    loginDialog.showDialog("登录帐号,继续参加活动");
                }

            }
        });
    }

    /*
     * MyTask获取数据完成之后调用
     */
    public void geSportImages(ArrayList<SportImage> sportImages) {
        // result is null when the request or parse failed. The list shown then stays as it is.
        if (sportImages != null) {
            this.sportImages = sportImages;
            adapter.update(sportImages);
        }
        // The indicator is ended on success and on failure.
        refresh_lv.onRefreshComplete();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main_page_hot_frame, null);
        setupView();
        addListener();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // hv was created in setupView during onCreateView, which runs before this method.
        headview();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onEventEnd in onStop, so the event spans the time the fragment is started.
        MobclickAgent.onEventBegin(getActivity(), "hot_tv");
    }

    private void headview() {
        hv.setTitle("热门活动");
        hv.setLeftButtonListener(new HeadView.OnEvent() {

            @Override
            public void onClick(View v) {
                // The header's left button closes the host activity, not only this fragment.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        MobclickAgent.onEventEnd(getActivity(), "hot_tv");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
