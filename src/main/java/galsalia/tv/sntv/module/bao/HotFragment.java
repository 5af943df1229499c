/*
 * Shows a pull-to-refresh list of BaoInfo items for one type_id, fetched page by page from
 * ServerAPI. onActivityCreated binds the list view and adapter, then posts a first reload. Pull
 * gestures and refreshData go through getData, which parses the server JSON on a worker thread and
 * posts the result back through the Handler. The page cursor, the request counter and the list are
 * shared between these paths. The list and page are swapped in a runnable on the handler, and that
 * runnable ignores a result once a newer request has started. Tapping a row opens BaoInfoActivity
 * with that item.
 */
package galsalia.tv.sntv.module.bao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.sntv.beans.BaoInfo;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.refreshlistview.PullToRefreshBase;
import galsalia.tv.sntv.refreshlistview.PullToRefreshListView;
import galsalia.tv.sntv.tools.SDLog;

public class HotFragment extends BaoBaseFragment {

    private PullToRefreshListView refresh_lv;
    private ListView lv;
    private Context context;
    private BaoContentAdapter adapter;
    private String tag;
    private int type_id;
    private Toast toast;
    /**
     * Cursor sent to the server. "0" asks for the first page, and after each accepted result it
     * becomes the "p" value the server returned.
     */
    private String page = "0";
    /**
     * Incremented by every getData call. A posted result is applied only while its captured number
     * still equals this value.
     */
    private int request = 0;

    private ArrayList<BaoInfo> list = new ArrayList<BaoInfo>();

    public HotFragment() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Fields are set directly on the instance. A fragment built through the empty constructor
     * keeps context null until init falls back to getActivity().
     */
    public static HotFragment newInstance(Context context, int type_id, String tag) {
        HotFragment fragment = new HotFragment();
        fragment.setContext(context);
        fragment.tag = tag;
        fragment.type_id = type_id;
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        init();
        listview();

        // Posting the first load makes it run after this callback returns, when init and listview
        // have already set up the views and the adapter.
        handler.post(new Runnable() {

            @Override
            public void run() {
                getData(false);
            }
        });
    }

    private void init() {
        // Needs the view inflated in onCreateView; getView() is null before that.
        refresh_lv = (PullToRefreshListView) getView().findViewById(R.id.bao_list_lv);
        if (context == null) {
            context = getActivity();
        }
        // One Toast is reused, so repeated failures change its text instead of creating new
        // toasts.
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    private void listview() {
        lv = refresh_lv.getAdapterView();
        // The context must be a BaoActivity, or this cast throws ClassCastException. On first
        // creation the adapter starts with the empty list.
        adapter = new BaoContentAdapter(context, list, ((BaoActivity) context).getBFragment().getAsyncImageLoader());
        lv.setAdapter(adapter);
        // Shows the indicator for the load posted in onActivityCreated; handleMessage stops it.
        refresh_lv.setRefreshing(true);
        refresh_lv
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                    @Override
                    public void onRefresh(int refresh_mode) {
                        // mode 1: pull down reloads from the first page, otherwise load more
                        if (refresh_mode == 1) {
                            getData(false);
                        } else {
                            getData(true);
                        }
                    }
                });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent i = new Intent(context, BaoInfoActivity.class);
                // The position is used directly as an index into list, and BaoInfo must be
                // Serializable for this cast.
                i.putExtra("info", (Serializable) list.get(position));
                startActivity(i);
            }
        });
    }

    private final int GET_DATA_SUCCESS = 10001;
    private final int GET_DATA_FAIL = 10002;
    /**
     * Created on the UI thread, so handleMessage and the runnables posted to it run there. The
     * worker thread only posts to it. The refresh indicator is stopped for success and failure alike.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (context == null) {
                return;
            } else {
                refresh_lv.onRefreshComplete();
                switch (msg.what) {
                    case GET_DATA_SUCCESS:
                        // Hands over the list reference that the posted runnable has just
                        // assigned.
                        adapter.dataChange(list);
                        break;
                    case GET_DATA_FAIL:
                        toast.setText("获取数据失败");
                        toast.show();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private void getData(final boolean more) {
        if (!more) {
            page = "0";
        }
        // req and p are captured before the thread starts, so the worker uses the values from call
        // time even if a later call changes page.
        final int req = ++request;
        final String p = page;
        new Thread() {
            public void run() {
                ServerAPI api = new ServerAPI(context);
                try {
                    String type = "";
                    // A negative type_id sends an empty type string.
                    if (type_id > -1) {
                        type = type_id + "";
                    }
                    // Blocking network call on the worker thread. The city type is read from the
                    // host BaoActivity.
                    String data = api.getBaoTest("1", p, type, ((BaoActivity) context).getBFragment().getCityType());
                    // The response must be a JSON object with a string "p" (the next page) and an
                    // array "n" (the items). If either is missing, a JSONException is thrown and
                    // the failure path runs.
                    final String newPage = new JSONObject(data).getString("p");
                    final ArrayList<BaoInfo> list_tmp = new ArrayList<BaoInfo>();
                    JSONArray array = new JSONObject(data).getJSONArray("n");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        BaoInfo info = new BaoInfo();
                        info.setA(obj.getString("a"));
                        info.setCo(obj.getString("co"));
                        info.setContent(obj.getString("c"));
                        info.setD(obj.getString("d"));
                        info.setId(obj.getString("id"));
                        // "img" is optional. Every other key read below is required, and one
                        // missing key fails the whole page.
                        if (obj.has("img")) {
                            JSONArray arr = obj.getJSONArray("img");
                            String[] imgs = new String[arr.length()];
                            for (int j = 0; j < arr.length(); j++) {
                                imgs[j] = arr.getString(j);
                            }
                            info.setImg(imgs);
                        }
                        info.setTime(obj.getString("time"));
                        info.setTitle(obj.getString("uname"));
                        info.setU(obj.getString("u"));
                        info.setUserid(obj.getString("uid"));
                        info.setUserimg(obj.getString("uimg"));
                        list_tmp.add(info);
                        SDLog.i("info", "uid = " + obj.getString("uid"));
                    }

                    // A load-more appends to a copy of the list, so the adapter's list changes only
                    // when the handler hands the new one over. A reload replaces it with the new
                    // page only. The swap runs on the UI thread, and a result from a request that
                    // a newer one has replaced is dropped.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (req != request) {
                                return;
                            }
                            if (more) {
                                // Example: list holds 20 items and list_tmp 10, so a new list of
                                // 30 is built. The old list object is not modified.
                                list = new ArrayList<BaoInfo>(list);
                                list.addAll(list_tmp);
                            } else {
                                list = list_tmp;
                            }
                            page = newPage;
                            // dispatchMessage calls handleMessage synchronously, because this
                            // runnable already runs on the handler's thread.
                            handler.dispatchMessage(handler.obtainMessage(GET_DATA_SUCCESS));
                        }
                    });
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    // Failures skip the request check. Any failed request stops the refresh
                    // indicator and shows the toast, and page and list stay as they were.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bao_list, null);

        return v;
    }

    @Override
    public void refreshData() {
        // Does nothing before init has run, because refresh_lv is still null then.
        if (refresh_lv != null) {
            refresh_lv.setRefreshing(true);
            getData(false);
        }
    }
}
