/*
 * Builds a tabbed screen whose tabs and city choices come from one server response.
 * onActivityCreated wires the views, the header buttons and an empty pager. getData then fetches
 * on a background thread after a one-second pause and posts the parsed tab list to the handler,
 * which swaps it into list_type and refreshes the city popup, the pager and the indicator.
 * list_type and list_city are read by the adapter and by getCityType, and selected_city indexes
 * list_city. City changes reach other code only through the one registered BaoChangeListener.
 */
package galsalia.tv.sntv.module.bao;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;
import com.viewpagerindicator.HotPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.AsyncImageLoader;
import galsalia.tv.sntv.view.BaoHeadView;
import galsalia.tv.sntv.view.LoaddingDialog;
import galsalia.tv.sntv.view.SDpopupWindow;

public class BFragment extends Fragment {

	private BaoHeadView hv;
	private TabPageIndicator tab_pager_indicator;
	private ViewPager vp;
	private FragmentPagerAdapter adapter;
	/**
	 * Each entry maps "id" (Integer), "name" (String) and "hot" (Boolean), and the adapter reads
	 * this list directly. It starts empty, so the pager shows no pages until a load succeeds.
	 * After a load, the first two entries are always the fixed ACTION_ALL and ACTION_ME tabs.
	 */
	private ArrayList<HashMap<String, Object>> list_type = new ArrayList<HashMap<String, Object>>();
	/**
	 * Each entry maps "id" (Integer) and "name" (String) in server order; the popup and
	 * getCityType index into it by position.
	 */
	private ArrayList<HashMap<String, Object>> list_city = new ArrayList<HashMap<String, Object>>();

	private LoaddingDialog dialog_loading;
	private AsyncImageLoader loader;
	private TextView tv_address;
	private View v_address, v_zan, v_cai;
	private SDpopupWindow pop_address;
	private TextView[] v_city;
	/**
	 * Index into list_city of the current city; it starts at 0, matching the first popup entry
	 * that citySelecter highlights.
	 */
	private int selected_city = 0;

	/**
	 * Only one listener is held; each call to setCityChagenListener replaces the previous one.
	 */
	private BaoChangeListener cityChangeListener;

	/**
	 * Order matters: init must find the views before headview and viewPage use them, and viewPage
	 * must set the adapter before getData's result calls notifyDataSetChanged on it.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		headview();
		viewPage();

		getData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.bao, null);
		return v;
	}

	private void init() {
		hv = new BaoHeadView((ViewGroup) getView().findViewById(R.id.bao_head));
		tab_pager_indicator = (TabPageIndicator) getView().findViewById(
				R.id.bao_tab_page_indicator);
		vp = (ViewPager) getView().findViewById(R.id.bao_view_pager);
		dialog_loading = new LoaddingDialog(getActivity());
		// The callback finds its ImageView by a tag equal to the image path, so a view that wants
		// an image must carry that path as its tag. The callback returns early once the fragment
		// has no view.
		loader = new AsyncImageLoader(getActivity(), 128, 3,
				new AsyncImageLoader.CallBack() {
					@Override
					public void loaded(String path, Bitmap bitmap) {
						View root = getView();
						if (root == null) {
							return;
						}
						ImageView iv = (ImageView) root.findViewWithTag(
								path);
						if (iv != null && bitmap != null) {
							iv.setImageBitmap(bitmap);
						}
					}

				});

		v_address = getView().findViewById(R.id.bao_city_select);
		tv_address = (TextView) getView().findViewById(R.id.bao_city_text);
		pop_address = new SDpopupWindow(getActivity(),
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT, true);
		pop_address.setContentView(R.layout.bao_address_pop);
		pop_address.setAnimationStyle(R.style.Animations_PopDown_ScaleShowTop);

		v_zan = getView().findViewById(R.id.bao_zan);
		v_cai = getView().findViewById(R.id.bao_cai);

		// One Toast is kept so the failure branch only changes its text and shows it again.
		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
	}

	private void headview() {
		hv.getButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		hv.getButtonRight().setVisibility(View.VISIBLE);
		hv.getButtonRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button does nothing until data has loaded; after that, list_type always has
				// at least the two fixed entries, so the two removals below cannot fail.
				if (list_type.size() > 0) {
					ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
					// A copy is trimmed so that list_type, which the adapter reads, keeps its
					// fixed tabs.
					list.addAll(list_type);
					// drop the fixed "all" and "mine" tabs
					list.remove(0);
					list.remove(0);
					// Pager positions 0 and 1 are the fixed tabs, so position p maps to p - 2 in
					// the trimmed list. For example, position 4 becomes 2, while positions 0 and 1
					// both end up as -1.
					int selected_item = vp.getCurrentItem() - 2;
					if (selected_item < 0) {
						selected_item = -1;
					}
					Intent i = new Intent(getActivity(), BaoBaoActivity.class);
					i.putExtra("type", list);
					i.putExtra("selected_item", selected_item);
					startActivity(i);
				}
			}
		});
		hv.getButtonRight().setBackgroundResource(
				R.drawable.bao_head_right_edit_btn);
	}

	private void viewPage() {
		tab_pager_indicator.setItemChangeAnim(false);
		float density = getResources().getDisplayMetrics().density;
		// 6 dp converted to pixels; for example, at density 2.0 the padding is 12 px.
		int padding = (int) (6 * density);
		tab_pager_indicator.setItemLayoutParams(padding, padding);
		// The child fragment manager is used because the pages are nested inside this fragment.
		adapter = new BaoAdapter(getChildFragmentManager());
		vp.setAdapter(adapter);

		tab_pager_indicator.setViewPager(vp);
	}

	/**
	 * Runs on each successful load and reads index 0 for the label, so it expects list_city to
	 * have at least one city. It adds one TextView per city to the popup layout.
	 */
	private void citySelecter() {
		tv_address.setText((String) list_city.get(0).get("name"));
		LinearLayout view = (LinearLayout) pop_address.getContextView()
				.findViewById(R.id.bao_address_pop_l);
		float density = getResources().getDisplayMetrics().density;
		v_city = new TextView[list_city.size()];
		for (int i = 0; i < list_city.size(); i++) {
			v_city[i] = new TextView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = (int) (8 * density);
			v_city[i].setLayoutParams(lp);
			v_city[i].setTextSize(17);
			if (i == 0) {
				v_city[i].setTextColor(0xffb9cdff);
				v_city[i].setBackgroundResource(R.drawable.bao_top_tab_seleced_bg);
			} else {
				v_city[i].setTextColor(0xffffffff);
			}
			v_city[i].setPadding((int) (2 * density), (int) (5 * density),
					(int) (2 * density), (int) (5 * density));
			// The tag carries the city's position so the shared click handler can recover it as
			// index.
			v_city[i].setTag(i);
			view.addView(v_city[i]);
			v_city[i].setText((String) list_city.get(i).get("name"));
			v_city[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pop_address.dismiss();
					int index = (Integer) v.getTag();
					// The listener fires only when the city actually changes, and after
					// selected_city takes the new index, which the reloading pages read.
					int old = selected_city;
					selected_city = index;
					if (old != index && cityChangeListener != null) {
						cityChangeListener.baoChange();
					}
					tv_address.setText((String) list_city.get(index).get(
							"name"));
					// Only the tapped entry gets the selected color and background;
					// setBackgroundResource(0) clears the others. Padding is set again because a
					// background drawable can replace a view's padding.
					float density = getResources().getDisplayMetrics().density;
					for (int i = 0; i < v_city.length; i++) {
						if (i == index) {
							v_city[i].setTextColor(0xffb9cdff);
							v_city[i]
									.setBackgroundResource(R.drawable.bao_top_tab_seleced_bg);
						} else {
							v_city[i].setTextColor(0xffffffff);
							v_city[i].setBackgroundResource(0);
						}
						v_city[i].setPadding((int) (2 * density),
								(int) (5 * density), (int) (2 * density),
								(int) (5 * density));
					}
				}
			});

		}
		v_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop_address.showAsDropDown(v, 0, 0);
			}
		});
	}

	/**
	 * Each page is built from the list_type entry at its position, and isHot reports that entry's
	 * "hot" flag to the indicator.
	 */
	class BaoAdapter extends FragmentPagerAdapter implements HotPagerAdapter {

		public BaoAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Log.i("info", "getItem   " + position);
			// FragmentPagerAdapter calls getItem only when it has no fragment for a position yet,
			// so a later change to an entry's id or name does not rebuild an existing page.
			HashMap<String, Object> map = list_type.get(position);
			return BaoFragment.newInstance(hv, (Integer) map.get("id"),
					(String) map.get("name"));
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return (String) list_type.get(position).get("name");
		}

		@Override
		public int getCount() {
			return list_type.size();
		}

		@Override
		public boolean isHot(int index) {
			// Every entry built in getData has a Boolean "hot", so this unboxing cast holds.
			return (Boolean) list_type.get(index).get("hot");
		}
	}

	private void getData() {

		// Cancelling the loading dialog closes the whole activity.
		dialog_loading.show("数据加载中...", false, true,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog_loading.dismiss();
						getActivity().finish();
					}
				});

		new Thread() {
			public void run() {
				try {
					// Waits one second before the request; if interrupted, it only logs and goes
					// on to the request.
					sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				try {
					ServerAPI api = new ServerAPI(getActivity());
					String data = api.getBaoTest("1", "0", "", "");
					// Cities are parsed into a fresh list that replaces list_city at once; a JSON
					// error here sends GET_DATA_FAIL.
					list_city = new ArrayList<HashMap<String, Object>>();
					JSONArray json_array = new JSONObject(data)
							.getJSONArray("city");
					for (int i = 0; i < json_array.length(); i++) {
						JSONObject obj = json_array.getJSONObject(i);
						HashMap<String, Object> _map = new HashMap<String, Object>();
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("id", obj.getInt("id"));
						map.put("name", obj.getString("name"));
						list_city.add(map);
					}

					json_array = new JSONObject(data).getJSONArray("type");
					// Built in a local list and handed to the main thread with the message, so the
					// pager's adapter never sees it change before notifyDataSetChanged.
					ArrayList<HashMap<String, Object>> list_type = new ArrayList<HashMap<String, Object>>();
					// The two fixed tabs are added first, so pager positions 0 and 1 are always
					// them and server types start at position 2. headview and readMyComment both
					// depend on this layout.
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("id", BaoClasListFragment.ACTION_ALL);
					map.put("name", "全部");
					map.put("hot", false);
					list_type.add(map);
					map = new HashMap<String, Object>();
					map.put("id", BaoClasListFragment.ACTION_ME);
					map.put("name", "我的");
					// Only an "unread" value of exactly 1 marks the second tab hot; any other
					// number, such as 0 or 2, leaves it not hot.
					int hot = new JSONObject(data).getInt("unread");
					if (hot == 1) {
						map.put("hot", true);
					} else {
						map.put("hot", false);
					}
					list_type.add(map);
					for (int i = 0; i < json_array.length(); i++) {
						JSONObject obj = json_array.getJSONObject(i);
						map = new HashMap<String, Object>();
						map.put("id", obj.getInt("id"));
						map.put("name", obj.getString("name"));
						map.put("hot", false);
						list_type.add(map);
					}
					handler.obtainMessage(GET_DATA_SUCCESS, list_type).sendToTarget();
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
			};
		}.start();
	}

	private Toast toast;

	public AsyncImageLoader getAsyncImageLoader() {
		return loader;
	}

	public View getZanView() {
		return v_zan;
	}

	public View getCaiView() {
		return v_cai;
	}

	/**
	 * Clears the "hot" flag of position 1, the fixed ACTION_ME tab, and redraws the indicator. It
	 * expects data to have loaded, because list_type is empty before that.
	 */
	public void readMyComment() {
		HashMap<String, Object> map = list_type.get(1);
		map.put("hot", false);
		list_type.set(1, map);
		tab_pager_indicator.notifyDataSetChanged();
	}

	/**
	 * Message codes shared by the loader thread and the handler.
	 */
	private final int GET_DATA_SUCCESS = 10001, GET_DATA_FAIL = 10002;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Results that arrive after the fragment has left its activity are dropped, because
			// the views and context are no longer usable.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case GET_DATA_SUCCESS:
				// list_type is swapped in before the adapter is notified, and citySelecter runs
				// first, so the city label and popup are ready when the pages appear.
				list_type = (ArrayList<HashMap<String, Object>>) msg.obj;
				citySelecter();
				dialog_loading.dismiss();
				adapter.notifyDataSetChanged();
				tab_pager_indicator.notifyDataSetChanged();
				break;
			case GET_DATA_FAIL:
				dialog_loading.dismiss();
				toast.setText("获取数据失败");
				toast.show();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Returns the selected city's id as text; for example, selected_city 1 with the entry {"id":
	 * 37} gives "37". It throws while list_city is still empty.
	 */
	public String getCityType() {

		return list_city.get(selected_city).get("id").toString();
	}

	/**
	 * The listener is called from the city popup's click handler, and only when the chosen index
	 * differs from the current one.
	 */
	public void setCityChagenListener(BaoChangeListener l) {
		cityChangeListener = l;
	}

}
