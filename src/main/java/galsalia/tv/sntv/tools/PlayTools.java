/*
 * Checks on a background thread whether the current interaction is open and reports back on the
 * thread that built this object. getData calls ServerAPI.checkSign, then posts a result code to
 * the handler. The handler passes the Prize to the registered callback on success or connection
 * failure, and on a closed interaction shows a one button dialog whose button finishes the host
 * activity. setDataCallback has to be called before the result arrives, or the result is dropped.
 */
package galsalia.tv.sntv.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import galsalia.tv.sntv.beans.Prize;
import galsalia.tv.sntv.net.ServerAPI;

@SuppressLint({ "ShowToast", "HandlerLeak" })
public class PlayTools {
	private final int SIGN = 0;
	private final int NOT_SIGN = 1;
	private final int CONNECT_ERR = 2;
	private final int START = 3;
	
	private Thread thread;
	private boolean isStop;
	
	private Prize prize;
	
	
	private Activity context;
	private Toast toast;
	
	private TextView tv_tishi;
	private Button btn_ent;
	private Dialog dialog_tishi;
	
	@SuppressLint("ShowToast")
	public PlayTools(Activity context) {
		this.context = context;
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		
		dialog_tishi = new Dialog(context);
		dialog_tishi.setCanceledOnTouchOutside(false);
		dialog_tishi.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_tishi.setContentView(R.layout.dialog_tishi);
		
		tv_tishi = (TextView) dialog_tishi.findViewById(R.id.dialog_tishi_text);
		dialog_tishi.findViewById(R.id.dialog_tishi_btn1).setVisibility(View.GONE);
		btn_ent = (Button) dialog_tishi.findViewById(R.id.dialog_tishi_btn);
		btn_ent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayTools.this.context.finish();
				dialog_tishi.dismiss();
			}
		});
	}

	public void getData() {
		// Only one request runs at a time: a call while the thread field is set does nothing, and
		// the finally block clears it so a later call can start another.
		if (thread == null) {
			thread = new Thread() {
				@Override
				public void run() {
					ServerAPI api = new ServerAPI(context);
					try {
						prize = api.checkSign();
						// stop takes effect only if it is called before checkSign returns
						// normally; the exception paths still post CONNECT_ERR.
						if(isStop){
							return;
						}
						
						if(prize.isSign()){
							handler.sendEmptyMessage(SIGN);
						}else{
							handler.sendEmptyMessage(NOT_SIGN);
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(CONNECT_ERR);
						return;
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(CONNECT_ERR);
						return;
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(CONNECT_ERR);
						return;
					}finally {
						thread = null;
					}
				}
			};
			thread.start();
		}

	}

	// Created with the no-argument constructor, so it binds to the Looper of the thread that
	// constructs PlayTools, and handleMessage runs there.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SIGN:
				if(l != null){l.callBack(prize);}
				break;
			case NOT_SIGN:
				tv_tishi.setText("互动环节已结束,请等待下次吧！");
				dialog_tishi.show();
				break;
			case CONNECT_ERR:
				// prize is not reassigned when checkSign throws, so the callback receives the
				// Prize from an earlier successful call, or null on the first.
				if(l != null){l.callBack(prize);}
				break;

			case START:

				break;
			default:
				break;
			}
		}
	};
	
	private LoadDataCallback l;
	public void setDataCallback(LoadDataCallback c){
		l = c;
	}
	
	public void stop(){
		isStop = true;
	}

	public interface LoadDataCallback{
		public void callBack(Prize prize);
	}
}
