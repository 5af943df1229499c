/*
 * Shows scratch-card entries from the server in a pull-to-refresh list and lets a logged-in user
 * open one. onResume starts a fetch on a worker thread, and the handler hands the result to
 * GgkImagesAdapter. Tapping an entry whose isaward is "1" checks login and local coins, may ask
 * the user to confirm the cost, then asks the server on another worker thread whether the card can
 * be played. The handler then opens GgkActivity with the parsed prize, shows the server's alert
 * text, or shows a failure toast. The click listener, the worker threads and the handler share
 * state through the fields ggkImage, aid, isAward and prize, and each worker sets these before it
 * sends its message.
 */
package galsalia.tv.sntv.module.ggk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.sntv.beans.IsAward;
import galsalia.tv.sntv.beans.Prize;
import galsalia.tv.sntv.module.mainpage.hot.SportImage;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.refreshlistview.PullToRefreshBase;
import galsalia.tv.sntv.refreshlistview.PullToRefreshListView;
import galsalia.tv.sntv.tools.MsgUtils;
import galsalia.tv.sntv.tools.SDLog;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.view.HeadView;
import galsalia.tv.sntv.view.LoginDialog;

/**
 * 刮刮乐图片的界面
 */
public class GgkImages extends Activity
{
	/**布局引用*/
	private HeadView hv;
	/**
	 * listView is the inner list of this pull-to-refresh wrapper, and the adapter and item clicks
	 * are attached to it.
	 */
	private PullToRefreshListView refresh_lv;
	private ListView listView;
	private GgkImagesAdapter adapter;

	/**数据引用*/
	private SportImage ggkImage;
	/**
	 * Each fetch replaces this list as a whole on a worker thread; a failed fetch keeps the
	 * previous list, and the click listener indexes it by row position.
	 */
	private ArrayList<SportImage> ggkImages;

	/**功能引用*/
	private ServerAPI api;
	private SharePref pref;
	private Toast toast;

	/**刮刮卡引用*/
	private String aid;
	/**
	 * aid and uid come from the tapped entry and the preferences, and the reward-record methods
	 * below read them.
	 */
	private String uid;
	/**
	 * The check thread writes these two before it messages the handler, which then reads them on
	 * the main thread.
	 */
	private IsAward isAward;
	private Prize prize;

	/**刮刮卡逻辑引用*/
	private LoginDialog register_dialog;

	/**对话框引用*/
	private Dialog mDialog;
	private Dialog dialog_first;
	/**
	 * Set true by checkedHasGetReward when the stored list for a uid holds the current aid; it is
	 * reset to false only when nothing is stored at all.
	 */
	private boolean boo = false;

	private Dialog dialog_no_title_1btn;
	private TextView tv_d_no_title_text;
	private Button btn_d_no_title_btn;

	private Dialog dialog_2btn;
	private TextView d_2btn_text;
	private Button d_2btn_btn1, d_2btn_btn2;

	/**
	 * The handler switches on these message codes; each code value is distinct.
	 */
	private static final int IS_APPAND_AWARD_YES = 0;// 能抽奖
	private static final int IS_APPAND_AWARD_YES_LOCAL = 1;// 本地已经抽过奖
	private static final int IS_APPAND_AWARD_TIME = 3;// 不能抽奖，显示提示信息
	private static final int UPDATE_FACE = 2;
	private static final int GET_DATABASE_FAILED = 4;

	/***
	 * 初始化控件
	 */
	private void setupView()
	{
		// Api
		api = new ServerAPI(this);
		pref = new SharePref(this);
		// One Toast is reused, and its text is replaced with setText before each show.
		toast = Toast.makeText(GgkImages.this, "", Toast.LENGTH_SHORT);
		register_dialog = new LoginDialog(GgkImages.this);

		// HeadView标题
		hv = new HeadView((ViewGroup) findViewById(R.id.main_page_hot_frame_hv));

		// 绑定listview下拉刷新
		refresh_lv = (PullToRefreshListView) findViewById(R.id.lv_ggk_sport);
		// The list starts in the refreshing state before any data arrives, and UPDATE_FACE ends
		// it.
		refresh_lv.setRefreshing(true);
		listView = refresh_lv.getAdapterView();

		// 为刷新控件设置刷新事件
		refresh_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener()
		{
			@Override
			public void onRefresh(int refresh_mode)
			{
				getData();
				// This redraws with the current list and ends the spinner at once; getData sends
				// UPDATE_FACE again when its fetch finishes.
				handler.sendEmptyMessage(2);
			}
		});

		// A null list makes the adapter start empty.
		adapter = new GgkImagesAdapter(this, null, listView);
		listView.setAdapter(adapter);

		// 进入刮刮乐界面，弹出对话框
		dialog_no_title_1btn = new Dialog(this, 1);
		dialog_no_title_1btn.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
		dialog_no_title_1btn.setContentView(R.layout.dialog_tishi1);

		tv_d_no_title_text = (TextView) dialog_no_title_1btn.findViewById(R.id.dialog_tishi1_text);
		btn_d_no_title_btn = (Button) dialog_no_title_1btn.findViewById(R.id.dialog_tishi1_btn);

		// The server-provided intro text is used unless it is empty or the literal "null"/"NULL";
		// otherwise a built-in message is shown.
		if (!MsgUtils.getGuaMainMsg(this).equals("")
				&& !MsgUtils.getGuaMainMsg(this).equals("null")
				&& !MsgUtils.getGuaMainMsg(this).equals("NULL"))
		{
			tv_d_no_title_text.setText(MsgUtils.getGuaMainMsg(this));
		}
		else
		{
			tv_d_no_title_text.setText("精彩抽奖活动缤纷进行中，轻轻松松刮出金币赢大奖。快叫上你的小伙伴们一起刮刮乐吧！");
		}

		tv_d_no_title_text.setGravity(Gravity.LEFT);
		btn_d_no_title_btn.setText("晓得了");
		// The intro dialog is shown each time the activity is created.
		dialog_no_title_1btn.show();

		btn_d_no_title_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog_no_title_1btn.dismiss();
			}
		});

		// 刮刮乐对话框
		dialog_2btn = new Dialog(this, 1);
		dialog_2btn.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
		// Only its two buttons can close this dialog, because back and outside touches are
		// disabled.
		dialog_2btn.setCancelable(false);
		dialog_2btn.setCanceledOnTouchOutside(false);
		dialog_2btn.setContentView(R.layout.dialog_tishi);
		d_2btn_text = (TextView) dialog_2btn.findViewById(R.id.dialog_tishi_text);
		d_2btn_btn1 = (Button) dialog_2btn.findViewById(R.id.dialog_tishi_btn);
		d_2btn_btn2 = (Button) dialog_2btn.findViewById(R.id.dialog_tishi_btn1);

		// 头部标题
		headview();
	}

	/**
	 * 显示带两个按钮的dialog框
	 * @param text
	 * @param btn1
	 * @param btn2
	 * @param l_btn1
	 * @param l_btn2
	 */
	private void showDialog(String text, String btn1, String btn2, View.OnClickListener l_btn1,
			View.OnClickListener l_btn2)
	{
		// Every call reuses the single dialog_2btn and overwrites its text and both listeners from
		// the previous call.
		d_2btn_text.setText(text);
		d_2btn_btn1.setText(btn1);
		d_2btn_btn2.setText(btn2);
		d_2btn_btn1.setOnClickListener(l_btn1);
		d_2btn_btn2.setOnClickListener(l_btn2);
		dialog_2btn.show();
	}

	/**
	 * 添加监听
	 */
	private void addListener()
	{
		// listView条目点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Stores the tapped entry in fields, because the worker thread and the handler
				// read ggkImage and aid later.
				ggkImage = ggkImages.get(position);
				String isaward = ggkImage.getIsaward();
				aid = ggkImage.getAid();

				// Entries whose isaward is not "1" do nothing when tapped.
				if (isaward.equals("1"))
				{
					if (pref.getLogin())
					{
						uid = pref.getUid();
						// Paid cards are checked against the stored balance first: with 20 coins,
						// a 30-coin card shows the toast; with 30 or more, a confirm dialog shows
						// the card's nmsg. Free cards go straight to the server check.
						if (ggkImage.getCoins() > 0)
						{
							if (pref.getInitialCoins() < ggkImage.getCoins())
							{
								Toast.makeText(GgkImages.this, "您金币数不够了", Toast.LENGTH_SHORT)
										.show();
							}
							else
							{
								showDialog(ggkImage.getNmsg(), "算了吧", "开始刮", new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										dialog_2btn.dismiss();
									}
								}, new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										dialog_2btn.dismiss();
										getIfAttendReward();
									}
								});
							}
						}
						else
						{
							getIfAttendReward();
						}
					}
					else
					{
						// A new login prompt is built on each tap by a user who is not logged in.
						new LoginDialog(GgkImages.this).showDialog("登录帐号后，才能参加活动奖励");
					}
				}
			}
		});
	}

	/***
	 * 判断是否有奖品
	 */
	private void getIfAttendReward()
	{
		// The handler dismisses this loading dialog in the IS_APPAND_AWARD_YES,
		// IS_APPAND_AWARD_TIME and GET_DATABASE_FAILED cases.
		showDialog();

		// The network call and parsing run off the main thread, and every outcome returns through
		// the handler.
		new Thread()
		{
			public void run()
			{
				/* 判断是否有抽奖 */
				String checkAwardStr = null;
				try
				{
					// Both network failures send GET_DATABASE_FAILED and end the thread, so the
					// loading dialog is dismissed.
					checkAwardStr = api.getCheckaward(aid);
				}
				catch (ClientProtocolException e1)
				{
					e1.printStackTrace();
					handler.sendEmptyMessage(GET_DATABASE_FAILED);
					return;
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
					handler.sendEmptyMessage(GET_DATABASE_FAILED);
					return;
				}

				try
				{
					isAward = api.parseCheckaward(checkAwardStr);
				}
				catch (JSONException e1)
				{
					e1.printStackTrace();
					handler.sendEmptyMessage(GET_DATABASE_FAILED);
					return;
				}

				// A non-empty alert message means the card cannot be played now, and the handler
				// shows that text.
				if (isAward.getAlertmsg().trim() != null
						&& isAward.getAlertmsg().trim().length() > 0)
				{
					handler.sendEmptyMessage(IS_APPAND_AWARD_TIME);
				}
				else
				{
					try
					{
						// The prize is parsed from the same response, and its title is taken from
						// the tapped entry's name.
						prize = api.parseGgkPrize(checkAwardStr);
						prize.setTitle(ggkImage.getName());
						handler.sendEmptyMessage(IS_APPAND_AWARD_YES);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						handler.sendEmptyMessage(GET_DATABASE_FAILED);
					}
				}
			}
		}.start();
	}

	/***
	 * 记录抽过奖
	 * @param uid
	 * @throws JSONException
	 */
	private void recordHasGetReward(String uid) throws JSONException
	{
		// The stored JSON maps each uid to an array of aids; with {"u1":["5"]} and aid "7" the
		// result is {"u1":["5","7"]}. Invalid stored JSON throws JSONException.
		String getReward = pref.getHotSportGetReward();
		// 如果不为空，则需要解析
		if (!getReward.equals(""))
		{
			obj = new JSONObject(getReward);
		}
		else
		{
			// 如果为空，则新建一个
			obj = new JSONObject();
		}
		// 判断有没有该uid
		JSONArray array;
		if (obj.has(uid))
		{
			array = obj.getJSONArray(uid);
		}
		// 没有，则新建
		else
		{
			array = new JSONArray();
		}

		// 判断里面有没有该aid
		boolean isBind = false;
		for (int i = 0; i < array.length(); i++)
		{
			String object = array.getString(i);
			if (object.trim().equals(aid))
			{
				isBind = true;
				break;
			}
		}

		// 如果有 则不做任何处理
		// 如果没有 则添加一个
		if (!isBind)
		{
			array.put(aid);
			// Remove-then-put replaces the uid's array with the extended one.
			obj.remove(uid);
			obj.put(uid, array);
		}

		// The string is written back even when aid was already present.
		String rewardStr = obj.toString();
		pref.saveHotSportGetReward(rewardStr);
	}

	/**
	 * Both reward methods use this as scratch and overwrite it on every call.
	 */
	private JSONObject obj;

	/***
	 * 判断本地的json(只判断)
	 * @param uid
	 * @throws JSONException
	 */
	private void checkedHasGetReward(String uid) throws JSONException
	{
		// Only reads the stored record; boo is unchanged when data exists but holds no match.
		String checkedReward = pref.getHotSportGetReward();

		// 如果不为空，则需要解析
		if (!checkedReward.equals(""))
		{
			obj = new JSONObject(checkedReward);
			// 判断有没有该uid
			if (obj.has(uid))
			{
				JSONArray arr = obj.getJSONArray(uid);
				// 判断里面有没有该aid
				for (int i = 0; i < arr.length(); i++)
				{
					String object = arr.getString(i);
					if (object.trim().equals(aid))
					{
						boo = true;
					}
				}
			}
		}
		else
		{
			boo = false;
		}
	}

	/**
	 * 获取数据
	 */
	private void getData()
	{
		// If the fetch throws, UPDATE_FACE is still sent, so the refreshing state ends and the list
		// stays as it was.
		refresh_lv.setRefreshing(true);
		new Thread()
		{
			public void run()
			{
				try
				{
					// A fetch that succeeds replaces the list, and the adapter shows it once the
					// handler runs.
					ggkImages = api.getGGKInfo();
					handler.sendEmptyMessage(UPDATE_FACE);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					handler.sendEmptyMessage(UPDATE_FACE);
				}
			};
		}.start();
	}

	/**
	 * 设置headView
	 */
	private void headview()
	{
		hv.setTitle("刮刮乐");
		hv.setLeftButtonListener(new HeadView.OnEvent()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	/** 通过Handler,消息传递来通知View,update Face  */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// The handler is built with the activity on the main thread, so this code runs there
			// and may touch views.
			switch (msg.what)
			{
			// 能抽奖
				case IS_APPAND_AWARD_YES:
					// The card's cost is taken locally only once the server lets it open. For
					// example, 100 stored minus a 30-coin card saves 70.
					pref.saveInitialCoins(pref.getInitialCoins() - ggkImage.getCoins());

					// 抽奖详细界面
					Intent i = new Intent(GgkImages.this, GgkActivity.class);
					i.putExtra("prize", prize);
					// Integer.valueOf throws NumberFormatException if aid is not numeric.
					i.putExtra("aid", Integer.valueOf(aid));
					startActivity(i);
					// Closes the loading dialog that getIfAttendReward opened before its thread
					// started.
					mDialog.dismiss();
					break;

				// 本地已经抽过奖
				case IS_APPAND_AWARD_YES_LOCAL:
					SDLog.i("info", "boo:" + boo);
					break;

				// 更新列表数据
				case UPDATE_FACE:
					// A null list shows as empty because of the adapter's null handling.
					adapter.update(ggkImages);
					refresh_lv.onRefreshComplete();
					break;

				case IS_APPAND_AWARD_TIME:
					mDialog.dismiss();
					dialog_tishi(isAward.getAlertmsg().trim());
					break;

				case GET_DATABASE_FAILED:
					mDialog.dismiss();
					toast.setText("获取数据失败");
					toast.show();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 加载等待条
	 */
	private void showDialog()
	{
		// The loading dialog is built once and reused on later checks.
		if (mDialog == null)
		{
			mDialog = new Dialog(GgkImages.this, 1);
			mDialog.setContentView(R.layout.myinfo_login_dialog);
			mDialog.getWindow().setBackgroundDrawableResource(R.color.news_dialog_bg_color);
		}
		mDialog.show();
	}

	/**
	 * 不能抽奖时的提示框
	 * @param msg
	 */
	private void dialog_tishi(String msg)
	{
		// Built once; only the message text changes on later calls.
		if (dialog_first == null)
		{
			dialog_first = new Dialog(GgkImages.this, 1);
			dialog_first.setCanceledOnTouchOutside(true);
			dialog_first.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
			dialog_first.setContentView(R.layout.dialog_tishi1);
			Button btn_end_first = (Button) dialog_first.findViewById(R.id.dialog_tishi1_btn);
			btn_end_first.setText("要得");
			btn_end_first.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog_first.dismiss();
				}
			});
		}
		((TextView) dialog_first.findViewById(R.id.dialog_tishi1_text)).setText(msg);
		dialog_first.show();
	}

	/************************系统回调******************************/

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_page_ggk_frame);

		setupView();
		// Must follow setupView, which assigns listView.
		addListener();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on every resume, including the first and any return from GgkActivity, so the list
		// is reloaded each time.
		getData();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
