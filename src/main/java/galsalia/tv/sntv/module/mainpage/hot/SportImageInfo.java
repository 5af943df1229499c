/*
 * Shows an activity's H5 page in a WebView with JavaScript on. Before loading, aid, uuid and uid
 * are appended to the URL from the intent. Links to another host are handed to an outside app;
 * same-host links stay in the view, and page script reaches a "jsExtend" bridge.
 * CustomWebChromeClient turns script alert and confirm calls into native dialogs. It also swaps
 * the WebView for a fullscreen custom view in the parent layout, tracked by myView and myCallback,
 * and back handling leaves that view first. A reward path queries the server on a worker thread;
 * the handler then opens GgkActivity with the Prize or shows a one-time notice, and a SharePref
 * JSON record maps each uid to the aids it joined.
 */
package galsalia.tv.sntv.module.mainpage.hot;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.sntv.beans.IsAward;
import galsalia.tv.sntv.beans.Prize;
import galsalia.tv.sntv.module.ggk.GgkActivity;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.SDLog;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.view.LoginDialog;

/**
 *
 * 类说明
 * 运动活动介绍H5页面
 *
 */
public class SportImageInfo extends Activity {

	/**
	 * What codes reach handler: 0 after the server reward check, 1 to report the local check held
	 * in boo.
	 */
	private static final int IS_APPAND_AWARD_YES = 0;
	private static final int IS_APPAND_AWARD_YES_LOCAL = 1;
	private WebView          mWebView;
	private TextView         tvHeadTitle;
	private String           url;
	private String           aid;
	private Button           ShowLeft;
	private Button           btn_right;
	private SharePref        pref;
	private Toast            toast;
	private ServerAPI        api;
	private Prize            prize;
	private IsAward          isAward;
	private String isaward;
	private Dialog           mDialog;
	/**
	 * Parsed reward record, written by both recordHasGetReward and checkedHasGetReward.
	 */
	private JSONObject       obj;
	private String           uid;
	/**
	 * Set true by checkedHasGetReward when aid is listed under the uid. It is reset to false only
	 * when the stored record is empty, so once true it stays true for this activity.
	 */
	private boolean boo   = false;
	private LoginDialog register_dialog;

	/**
	 * Non-null only while a fullscreen custom view is showing; the back key and the left button
	 * test it to decide whether to leave that view first.
	 */
	private WebChromeClient.CustomViewCallback myCallback = null;
	private View myView = null;
	private CustomWebChromeClient chromeClient;

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there even for messages sent from the worker in getIfAttendReward.
	 */
	private Handler            handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IS_APPAND_AWARD_YES:
				// Both result and s must be "1" to open GgkActivity with the parsed prize; any
				// other pair is read as already taken part. The loading dialog is dismissed on
				// either branch.
				if (isAward.getResult().equals("1") && isAward.getS().equals("1")) {
					Intent i = new Intent(SportImageInfo.this, GgkActivity.class);
					i.putExtra("prize", prize);
					startActivity(i);
					mDialog.dismiss();
				} else {
					toast.setText("本活动奖励只限一次，您已参加了。感谢参与!");
					toast.show();
					mDialog.dismiss();
				}
				break;
			case IS_APPAND_AWARD_YES_LOCAL:
				// Unlike case 0, this only reports boo and does not touch the loading dialog.
				SDLog.i("info", "boo:" + boo);
				if (boo) {
					toast.setText("本活动奖励只限一次，您已参加了。感谢参与!");
					toast.show();
				}
				break;
			default:
				break;
			}
		}
	};

	private void setupView() {
		register_dialog = new LoginDialog(SportImageInfo.this);
		btn_right = (Button) this.findViewById(R.id.center_view_head_title_right_btn);
		tvHeadTitle = (TextView) this.findViewById(R.id.center_view_head_title);
		mWebView = (WebView) findViewById(R.id.hot_sport_webView_web);
		tvHeadTitle.requestFocus();
		pref = new SharePref(SportImageInfo.this);
		toast = Toast.makeText(SportImageInfo.this, "", Toast.LENGTH_SHORT);
		api = new ServerAPI(SportImageInfo.this);
		url = getIntent().getStringExtra("url");
		isaward = getIntent().getStringExtra("isaward");
		aid = getIntent().getStringExtra("aid");
		// Joins with "&" and never adds "?", so the intent URL must already carry a query, e.g.
		// "page?x=1" becomes "page?x=1&aid=…&u=…&uid=…".
		url += "&aid=" + aid + "&u=" + pref.getUuid() + "&uid=" + pref.getUid();
		SDLog.i("info", "isaward:" + isaward);
		btn_right.setVisibility(View.INVISIBLE);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setPluginsEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		SDLog.i("info", "url--> " + url);
		mWebView.loadUrl(url);
		

		chromeClient = new CustomWebChromeClient();
		mWebView.setWebChromeClient(chromeClient);
		// Page script reaches JavaScriptInterface as the global object jsExtend.
		mWebView.addJavascriptInterface(new JavaScriptInterface(), "jsExtend");
		mWebView.setWebViewClient(new WebViewClient() {
			// The parameter shadows the field, so the host is compared with
			// SportImageInfo.this.url, the page first loaded. A URL with another host opens
			// through ACTION_VIEW. A same-host URL, or one with no host, reloads in this WebView.
			// Returning true on every path means the WebView never navigates on its own.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				String host = Uri.parse(url.trim()).getHost();
				if (host != null && !host.equalsIgnoreCase(Uri.parse(SportImageInfo.this.url).getHost())) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));
					} catch (ActivityNotFoundException e) {
						SDLog.i("info", e.toString());
					}
					return true;
				}
				mWebView.loadUrl(url.trim());
				return true;
			}

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

		});
		String name = getIntent().getStringExtra("name");
		tvHeadTitle.setText(name);
		ShowLeft = (Button) this.findViewById(R.id.center_view_head_title_left_btn);
		ShowLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 // Leaves fullscreen first so the WebView is back in the layout, then pauses it
				 // before the activity finishes.
				 if (myCallback != null) {
		                chromeClient.onHideCustomView();
		            }
				 callHiddenWebViewMethod("onPause");
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_page_hot_frame_info);
		setupView();
		rightBtn();
	}

	private void rightBtn() {
	}

	/**
	 * 
	 * 向服务器请求是否参加过这次奖活动
	 * 
	 */
	private void getIfAttendReward() {

		// The dialog is shown here on the UI thread and dismissed by handler case 0.
		showDialog();
		
		new Thread() {

			@Override
			public void run() {
				// Each step catches its own exceptions, so parsing still runs after a failed
				// request. The message is sent only if parseGgkPrize and setTitle complete.
				String checkAwardStr = null;
				try {
					checkAwardStr = api.getCheckaward(aid);
				} catch (ClientProtocolException e1) {

					e1.printStackTrace();
				} catch (IOException e1) {

					e1.printStackTrace();
				}
				try {
					isAward = api.parseCheckaward(checkAwardStr);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					prize = api.parseGgkPrize(checkAwardStr);
					prize.setTitle(getIntent().getStringExtra("name"));
					handler.sendEmptyMessage(IS_APPAND_AWARD_YES);
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		}
		.start();
	}

	/**
	 * 
	 * 显示加载框
	 * 
	 */
	private void showDialog() {
		// Built once, then reused by later calls.
		if (mDialog == null) {
			mDialog = new Dialog(SportImageInfo.this, 1);
			//要加载的布局
			mDialog.setContentView(R.layout.myinfo_login_dialog);
			//设置布局背景色
			mDialog.getWindow().setBackgroundDrawableResource(R.color.news_dialog_bg_color);
		}
		mDialog.show();
	}

	/**
	 * 
	 * 将数据持久化，记录已参加此次活动
	 * 
	 * @param uid
	 * @throws JSONException
	 */
	private void recordHasGetReward(String uid) throws JSONException {
		// The stored value is a JSON object from uid to an array of aid strings. With
		// {"42":["7"]}, uid "42" and aid "9" it becomes {"42":["7","9"]}; with aid "7" it stays
		// the same but is still saved again. An empty stored string starts a new object.
		JSONArray array;
		String getReward = pref.getHotSportGetReward();
		if (!getReward.equals("")) {
			obj = new JSONObject(getReward);
		} else {
			obj = new JSONObject();
		}

		if (obj.has(uid)) {
			array = obj.getJSONArray(uid);
		} else {
			array = new JSONArray();
		}
		boolean isBind = false;
		for (int i = 0; i < array.length(); i++) {
			String object = array.getString(i);
			// Entries are trimmed before comparing, so a stored " 7" matches aid "7".
			if (object.trim().equals(aid)) {
				isBind = true;
				break;
			}
		}
		if (!isBind) {
			// 执行持久化存储此ID
			array.put(aid);
			obj.remove(uid);
			obj.put(uid, array);
		}
		String rewardStr = obj.toString();
		pref.saveHotSportGetReward(rewardStr);
	}

	/**
	 * 
	 * 检测是否参加过此次活动
	 * 
	 * @param uid
	 * @throws JSONException
	 */
	private void checkedHasGetReward(String uid) throws JSONException {
		// Reads the same uid-to-aids record and sets boo if the current aid is listed under uid; a
		// missing uid leaves boo unchanged.
		String checkedReward = pref.getHotSportGetReward();
		if (!checkedReward.equals("")) {
			obj = new JSONObject(checkedReward);
			if (obj.has(uid)) {
				JSONArray arr = obj.getJSONArray(uid);
				for (int i = 0; i < arr.length(); i++) {
					String object = arr.getString(i);
					if (object.trim().equals(aid)) {
						boo = true;
					}
				}
			}
		} else {
			boo = false;
		}
	}

	/**
	 * Calls a public no-argument WebView method by name. Lookup and invocation failures are
	 * logged, never thrown, and a null WebView is skipped.
	 */
	private void callHiddenWebViewMethod(String name){
		if( mWebView != null ){       
			try {
				Method method = WebView.class.getMethod(name);
				method.invoke(mWebView);
			} catch (NoSuchMethodException e) {
				SDLog.i( "No such method: " + name, e.toString());
			} catch (IllegalAccessException e) {
				SDLog.i( "Illegal Access: " + name, e.toString());
			} catch (InvocationTargetException e) {
				SDLog.d( "Invocation Target Exception: " + name, e.toString());
			}
		}   
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Resumes the WebView after the activity resumes; onPause below pauses it the same way.
		callHiddenWebViewMethod("onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		callHiddenWebViewMethod("onPause");

	}
	
	@Override    
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back handling: first leave a fullscreen custom view, else go back in page history, else
	    // fall through to the default.
	    boolean ret = false;
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        if (myCallback != null) {
                chromeClient.onHideCustomView();
                callHiddenWebViewMethod("onPause");
                ret = true;
            }else if (mWebView.canGoBack()){   
	            mWebView.goBack();
	            ret = true;
	        } 
	        if(ret)
	            return ret;
	    } 
	    return super.onKeyDown(keyCode, event);
	 } 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the view and loads a blank address before destroy so the page stops drawing and
		// playing first.
		mWebView.clearView();  
        mWebView.loadUrl("about:black");
        mWebView.destroy();
	}
	
    final class CustomWebChromeClient extends WebChromeClient {

        /** 处理alert()弹出框*/
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                final android.webkit.JsResult result) {
            // 构建一个Builder来显示网页中的alert对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(SportImageInfo.this);
            builder.setTitle(com.sydatro.weiboapi.R.string.app_name);
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok,
                    new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            builder.setCancelable(false);
            builder.create().show();
            return true;
        }

        /** 处理confirm()弹出框*/
        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                final JsResult result) {
            // OK confirms, which the page sees as true. The cancel button or a back-key cancel
            // both call cancel, so every path resolves result.
            new AlertDialog.Builder(SportImageInfo.this)
            .setTitle(com.sydatro.weiboapi.R.string.app_name)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int which) {
                            result.confirm();
                        }
                    })
            .setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int which) {
                            result.cancel();
                        }
                    })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    }).create().show();
            return true;
        }

        @Override
        public void onShowCustomView(View view, android.webkit.WebChromeClient.CustomViewCallback callback) {
            
            // A second show request while one is active hides the current custom view and returns
            // without showing the new one.
            if(myCallback != null) {
                myCallback.onCustomViewHidden();
                myCallback = null;
                return;
            }
            
            // The custom view takes the WebView's place in the same parent, appended to its
            // children.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            parent.removeView(mWebView);
            parent.addView(view);
            myView = view;
            myCallback = callback;
            chromeClient = this;
        }
        @Override
        public void onHideCustomView() {
            // Reverses onShowCustomView: it tells the callback, removes the custom view and puts
            // the WebView back into that parent.
            if (myView != null) {
                
                if(myCallback != null) {
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                }
                
                ViewGroup parent = (ViewGroup) myView.getParent();
                parent.removeView(myView);
                parent.addView(mWebView);
                myView = null;
            }
        }
        
    }
    
    final class JavaScriptInterface {  

        @JavascriptInterface
        public void clickOnAndroid() {  
            // Posts through handler so loadUrl runs on the UI thread, where the WebView must be
            // used; it then runs the page's wave() function.
            handler.post(new Runnable() {  
    
                public void run() {
                    mWebView.loadUrl("javascript:wave()");  
                }  
    
            });  
        }
        
        @JavascriptInterface
        public void exit(){
            finish();
        }
        
        @JavascriptInterface
        public String getConfirmMsg(){  
            return "确定要退出吗?";  
        }

    }  
}
