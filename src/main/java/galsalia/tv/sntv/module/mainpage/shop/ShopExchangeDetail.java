/*
 * Shows one shop product and lets a logged-in user exchange coins for a chosen quantity of it.
 * setupView starts a worker thread that fetches the product by the "goodsPid" intent extra and
 * posts a result code to the handler, which fills the page on the main thread. updateShopDetail
 * then starts a second thread that downloads and caches the product image. Pressing exchange
 * checks the stored login flag, dialog() shows a cost confirmation against the locally stored coin
 * balance, and clickExchangeData sends the request on another worker thread. Worker threads only
 * set fields (goods, shop, url) and post message codes; all view changes happen in the handler.
 */
package galsalia.tv.sntv.module.mainpage.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

import galsalia.tv.sntv.beans.Goods;
import galsalia.tv.sntv.beans.ShopExchange;
import galsalia.tv.sntv.net.HttpUtils;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.BitmapUtils;
import galsalia.tv.sntv.tools.SDLog;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.tools.Utils;
import galsalia.tv.sntv.view.LoginDialog;

public class ShopExchangeDetail extends Activity {
	/**
	 * Quantity driven by the plus and minus buttons, starting at 1. Typing in the count field does
	 * not update it, and the exchange reads the field's text, not this value.
	 */
	private int number = 1;
	private ImageView ivShopPic;
	private ImageView ivShopExchange;
	private File file;
	private String url;
	private LinearLayout llMainExchange;
	private Button btShortLimit;
	private Button btMoreAdd;
	private Button shopBack;
	private Toast toast;
	private TextView tvShopName;
	private TextView tvShopMoney;
	private TextView tvShopNum;
	private EditText etShopCount;
	private String cNumber;
	private Dialog mDialog;
	/**
	 * Digits-only pattern, used to warn when the count field loses focus and to gate the request
	 * in clickExchangeData.
	 */
	private String stexStr = "^[0-9]*$";
	private ShopExchange shop;
	private ServerAPI api;
	private String mPid;
	private String mUid;
	private String mUuid;
	private Goods goods;
	private WebView mWebView;
	private TextView tv_headTitle;
	private String shopmsg;
	/**
	 * Message codes posted by the worker threads; the handler switches on them. SHOP_DETAILS_FALSE
	 * is also posted for failed or unexpected exchange outcomes.
	 */
	public static final int SHOP_DETAILS_FALSE = 0;
	public static final int SHOP_DETAILS_SUCCESS = 1;
	public static final int SHOP_DETAILS_LOADPIC_SUCCESS = 2;
	public static final int SHOP_EXCHANGE_SUCCESS = 3;
	public static final int SHOP_EXCHANGE_FALSE = 4;
	private static final int RESULT_ON = 5;
	private static final int RESULT_DOWN = 6;
	private SharedPreferences pref;
	private boolean login;
	private String mKey;
	private Dialog dialog_1btn_notitle;
	private TextView tv_dialog_1btn_text;
	private Button btn_dialog_1btn_btn;
	private Dialog dialog_2btn_notitle;
	private TextView tv_dialog_2btn_text;
	private Button btn_dialog_2btn_btn;
	private SharePref sharePref;
	/**
	 * Cost computed in dialog(); the handler subtracts it from the stored balance once the server
	 * reports success.
	 */
	private int changeThisTake;
	/**
	 * Balance snapshot taken when the confirmation opens; the confirm button compares it with the
	 * cost.
	 */
	private int lastMoney;
	private Button btn_dialog_2btn_btn1;
	private LoginDialog loginDialog;
	/**
	 * Created while the activity is constructed on the main thread, so messages from worker
	 * threads are handled there and may touch views.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOP_DETAILS_FALSE:
				// Null check because a details failure can arrive before any progress dialog has
				// been created.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				toast.setText("数据加载失败");
				toast.show();
				break;
			case SHOP_DETAILS_SUCCESS:
				// With no stock, both quantity buttons are disabled so the count stays at 1.
				if (goods.getStock() < 1) {
					btShortLimit.setEnabled(false);
					btMoreAdd.setEnabled(false);
				}
				updateShopDetail();
				break;
			case SHOP_EXCHANGE_SUCCESS:
				
				//兑换成功，将保存的金币数更新为金币数-兑换的金币数
				int changeAfter=sharePref.getInitialCoins()-changeThisTake;
				sharePref.saveInitialCoins(changeAfter);
				
				// Shows the count returned by the exchange response in place of the stock from the
				// detail request.
				tvShopNum.setText("库存量: "+shop.getCount());
				mDialog.dismiss();
				dialogForOneButton("摇迷你兑换成功,剩余金币数:"+changeAfter, "晓得了");
				break;
			case SHOP_EXCHANGE_FALSE:
				mDialog.dismiss();
				toast.setText(shop.getMsg());
				toast.show();
				break;
			case SHOP_DETAILS_LOADPIC_SUCCESS:
				// url holds the cache path the image thread saved the scaled bitmap to.
				ivShopPic.setImageBitmap(BitmapUtils.getBitmap(url));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_shop_info);
		setupView();
		addListener();
	}

	private void setupView() {
		// A missing extra yields 0, which is still sent as the product id.
		int pidInt = getIntent().getIntExtra("goodsPid", 0);
		sharePref = new SharePref(this);
		SDLog.i("info", "传递过来的商品的pid:" + pidInt);
		mPid = pidInt + "";
		shopBack = (Button) findViewById(R.id.shop_detail_head_left_btn);
		ivShopPic = (ImageView) findViewById(R.id.shop_detail_product_pic);
		ivShopExchange = (ImageView) findViewById(R.id.iv_shop_exchange_button);
		llMainExchange = (LinearLayout) findViewById(R.id.shop_info_exchange_detail_ll);
		btShortLimit = (Button) findViewById(R.id.shop_detail_short_limit);
		btMoreAdd = (Button) findViewById(R.id.shop_detail_more_add);
		etShopCount = (EditText) findViewById(R.id.shop_detail_product_changed_count);
		etShopCount.setText(number + "");
		tvShopName = (TextView) findViewById(R.id.shop_detail_product_name);
		tvShopName.requestFocus();
		tvShopMoney = (TextView) findViewById(R.id.shop_detail_product_money);
		tvShopNum = (TextView) findViewById(R.id.shop_detail_product_num);
		mWebView = (WebView) findViewById(R.id.shop_detail_product_webview);
		tv_headTitle = (TextView) findViewById(R.id.shop_detail_head_title);
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		// 网络请求
		api = new ServerAPI(this);
		// Holds the login flag and the uid, uuid and key read when exchange is pressed.
		pref = getSharedPreferences("SNTV2", MODE_PRIVATE);

		// 商品详情信息请求
		new Thread() {
			@Override
			public void run() {
				try {
					String shopStr = api.doGetGoodsDetail(mPid);
					goods = api.parseGoodsDetais(shopStr);
					SDLog.i("info", "goods:--------------" + (goods != null ? goods.getName() : null));
					if (goods != null) {
						// Only a parsed, non-null product enables the page; a network or parse
						// exception posts the failure message.
						handler.sendEmptyMessage(SHOP_DETAILS_SUCCESS);
					} else {
						handler.sendEmptyMessage(SHOP_DETAILS_FALSE);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(SHOP_DETAILS_FALSE);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(SHOP_DETAILS_FALSE);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(SHOP_DETAILS_FALSE);
				}
			}
		}.start();
		// Confirmation dialog built once; dialog() resets its text and button listeners each time
		// it opens.
		dialog_2btn_notitle = new Dialog(this, 1);
		dialog_2btn_notitle.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
		dialog_2btn_notitle.setContentView(R.layout.dialog_tishi);
		tv_dialog_2btn_text = (TextView) dialog_2btn_notitle.findViewById(R.id.dialog_tishi_text);
		btn_dialog_2btn_btn = (Button) dialog_2btn_notitle.findViewById(R.id.dialog_tishi_btn);
		btn_dialog_2btn_btn1 = (Button) dialog_2btn_notitle.findViewById(R.id.dialog_tishi_btn1);
	}
	
	//one_dialog_notitle
	private void dialogForOneButton(String text,String butText) {
		// Rebuilt on every call, so each message gets its own dialog.
		dialog_1btn_notitle = new Dialog(this, 1);
		dialog_1btn_notitle.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
		dialog_1btn_notitle.setContentView(R.layout.dialog_tishi1);
		tv_dialog_1btn_text = (TextView) dialog_1btn_notitle.findViewById(R.id.dialog_tishi1_text);
		btn_dialog_1btn_btn = (Button) dialog_1btn_notitle.findViewById(R.id.dialog_tishi1_btn);
		tv_dialog_1btn_text.setText(text);
		btn_dialog_1btn_btn.setText(butText);
		btn_dialog_1btn_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog_1btn_notitle.dismiss();
			}
		});
		dialog_1btn_notitle.show();
	}


	private void addListener() {
		// Touching the outer layout pulls focus off the count field, which fires its focus-loss
		// validation, and hides the keyboard; on release the layout gives focusability back up.
		// Returning false lets the touch reach child views.
		llMainExchange.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					llMainExchange.setFocusable(true);
					llMainExchange.setFocusableInTouchMode(true);
					llMainExchange.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					
					imm.hideSoftInputFromWindow(etShopCount.getWindowToken(), 0);
					break;
				case MotionEvent.ACTION_UP:
					llMainExchange.setFocusable(false);
					llMainExchange.setFocusableInTouchMode(false);
					llMainExchange.requestFocus();
					break;
				default:
					break;
				}
				return false;
			}
		});
		etShopCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// Only warns; the text is left as typed.
					if (!etShopCount.getText().toString().matches(stexStr)) {
						toast.setText("请输入正确的数量");
						toast.show();
					}
				}
			}
		});
		btMoreAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Upper bound: at the stock limit a press disables the button instead of
				// incrementing. Example with stock 3: counts go 1, 2, 3, then the next press
				// leaves 3 and disables plus.
				if (number == goods.getStock()) {
					btMoreAdd.setEnabled(false);
				} else
					number++;

				if (number > 1) {
					btShortLimit.setEnabled(true);
				}

				etShopCount.setText(number + "");
			}
		});
		btShortLimit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lower bound mirrors the plus button: a press at 1 disables minus, and any
				// decrement below stock re-enables plus.
				if (number == 1) {
					btShortLimit.setEnabled(false);
				} else
					number--;

				if (number < goods.getStock()) {
					btMoreAdd.setEnabled(true);
				}

				etShopCount.setText(number + "");
			}
		});
		shopBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivShopExchange.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps are ignored until the detail request has produced a product.
				if (goods != null) {
					login = pref.getBoolean("login", false);
					// Without the stored login flag a login prompt is shown instead of the
					// confirmation.
					if (!login) {
						loginDialog = new LoginDialog(ShopExchangeDetail.this);
						loginDialog.showDialog("登录帐号后，才能兑换奖品");
					} else {
						mUid = pref.getString("uid", null);
						mUuid = pref.getString("uuid", null);
						mKey = pref.getString("key", null);
						dialog();
					}
				}
			}
		});
	}

	private void clickExchangeData() {
		// Reads the field again because the user may have edited it since the confirmation;
		// cNumber is then read by the worker thread.
		cNumber = etShopCount.getText().toString();
		SDLog.i("info", "cNumber:" + cNumber);
		if (cNumber.toString().matches(stexStr)) {
			showDialog();
			new Thread() {
				@Override
				public void run() {
					try {
						
						// Sends user id, product id, count and device id; the response is parsed
						// into shop, which the handler reads after the message.
						String exchangeStr = api.doTestShopMD5(mUid, mPid, cNumber, mUuid);
						shop = api.parseExchange(exchangeStr);
						// Every outcome posts a message; each one dismisses the
						// progress dialog opened just before the request.
						if (shop.getResult().equals("0")) {
							// Result "0" means success and "1" a refusal whose text comes from the
							// response; any other result uses the generic failure message.
							handler.sendEmptyMessage(SHOP_EXCHANGE_SUCCESS);
						} else if (shop.getResult().equals("1")) {
							handler.sendEmptyMessage(SHOP_EXCHANGE_FALSE);
						} else {
							handler.sendEmptyMessage(SHOP_DETAILS_FALSE);
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(SHOP_DETAILS_FALSE);
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(SHOP_DETAILS_FALSE);
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(SHOP_DETAILS_FALSE);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(SHOP_DETAILS_FALSE);
					}
				}
			}.start();
		} else {
			toast.setText("请输入正确的数量");
			toast.show();
		}
	}

	private void showDialog() {
		// Progress dialog is created lazily once and reused by later exchanges.
		if (mDialog == null) {
			mDialog = new Dialog(this, 1);
			mDialog.setContentView(R.layout.myinfo_login_dialog);
			mDialog.getWindow().setBackgroundDrawableResource(R.color.news_dialog_bg_color);
		}
		mDialog.show();
	}

	private void updateShopDetail() {
		tv_headTitle.setText(goods.getName());
		tvShopName.setText(goods.getName());
		tvShopMoney.setText(" "+goods.getCoin());
		tvShopNum.setText("库存量: " + goods.getStock());
		sharePref.getInitialCoins();
		// Zero stock grays out and disables the exchange button; any other stock re-enables it.
		if(0==goods.getStock()){
			ivShopExchange.setEnabled(false);
			ivShopExchange.setImageResource(R.drawable.shop_exchange_button_gray);
		}else{
			ivShopExchange.setEnabled(true);
			ivShopExchange.setImageResource(R.drawable.shop_exchange_button);
		}
		mWebView.getSettings().setJavaScriptEnabled(true); // 支持js
		mWebView.getSettings().setAllowFileAccess(true); // 设置可以访问文件
		mWebView.getSettings().setPluginsEnabled(true);
		
		mWebView.getSettings().setSupportZoom(true);//让页面支持缩放
		mWebView.getSettings().setAppCacheEnabled(true);
		
		mWebView.setVerticalScrollBarEnabled(false);//让滚动条不产生
		mWebView.setHorizontalScrollBarEnabled(false);//让滚动条不产生
		mWebView.loadUrl(goods.getUrl());
		// Every link clicked inside the page reloads the product URL, so the view stays on the
		// product description.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {// 拦截网页里面的链接，在当前的webview里重新加载商品页面
				view.loadUrl(goods.getUrl());  
                return true; 
			}
		});

		new Thread() {
			public void run() {
				// An empty image string skips the download. The File is only used to take the name
				// under which the cache copy is saved.
				if (goods.getImage().length() > 0) {
					file = new File(goods.getImage());
					HttpEntity entity;
					try {
						entity = HttpUtils.getEntity(goods.getImage(), null, 1);
						// Image is decoded at 120 by 120 before saving; on an IOException no
						// message is sent and the picture view is left unchanged.
						Bitmap bm = BitmapUtils.getBitmap(EntityUtils.toByteArray(entity), 120, 120);
						url = Utils.DIR_CACHE_IMAGE + file.getName();
						BitmapUtils.save(bm, url);
						handler.sendEmptyMessage(SHOP_DETAILS_LOADPIC_SUCCESS);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	// 判断金币够不够兑换礼品
	protected void dialog() {
		cNumber = etShopCount.getText().toString();
		// A count that is not a whole number of at least 1 is refused before it is parsed.
		if (!cNumber.matches("^0*[1-9][0-9]{0,8}$")) {
			toast.setText("请输入正确的数量");
			toast.show();
			return;
		}
		// Multiplies as long and caps at Integer.MAX_VALUE: 5 items at 20 coins cost 100, while
		// 999999999 items at 10 coins give 9999999990, stored as 2147483647.
		changeThisTake=(int) Math.min(Integer.MAX_VALUE, (long) Integer.parseInt(cNumber)*goods.getCoin());
		lastMoney=sharePref.getInitialCoins();
		tv_dialog_2btn_text.setText("本次兑换消费"+changeThisTake+"金币,当前余额"+lastMoney+"金币,确认兑换?");
		btn_dialog_2btn_btn.setText("要得");
		btn_dialog_2btn_btn1.setText("算了");
		dialog_2btn_notitle.show();
		btn_dialog_2btn_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Compares against the locally stored balance, not a server value; a zero balance
				// or one below the cost shows the shortage dialog instead of sending the request.
				if (lastMoney==0||lastMoney<changeThisTake) {
					dialogForOneButton("金币不足,请获取更多金币", "晓得了");
					dialog_2btn_notitle.dismiss();
				}else {
					clickExchangeData();
					dialog_2btn_notitle.dismiss();
				}
			}
		});
		btn_dialog_2btn_btn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog_2btn_notitle.dismiss();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the pause call in onPause.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
	}
}
