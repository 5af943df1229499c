package galsalia.tv.sntv.module.mainpage.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.MediaColumns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;

import java.io.File;

import galsalia.tv.sntv.module.uploadservice.UploadService;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.Utils;

public class CameraActivity extends Activity {

	/**
	 * Values of the KEY_VIDEO extra. A missing extra means ACTION_LOCAL_VIDEO.
	 */
	public final static int ACTION_LOCAL_VIDEO = 1;
	public final static int ACTION_CAMERA_VIDEO = 2;
	public final static int ACTION_NET_VIDEO = 3;
	public final static String KEY_VIDEO = "KEY_VIDEO";

	private int action;

	/**
	 * One request code is shared by the picker and the camera, so onActivityResult treats both
	 * results the same way.
	 */
	private static final int CAMERA_VIDEO = 8880;

	String VIDEO_UNSPECIFIED = "video/*";
	private TextView tv_hv_title;
	private Button btn_hv_left, btn_hv_right;
	private EditText et_name, et_context, et_url;
	
	private final int UPLOAD_SUCESS = 1000;
	private final int UPLOAD_ERR = 1001;
	/**
	 * Set by onActivityResult to a file URI for the picked or recorded video. Local and camera
	 * submits upload this URI.
	 */
	private Uri uri;
	private Dialog dialog_loadding;
	/**
	 * The handler reuses this one Toast for both upload results, changing its text each time.
	 */
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_info);
		init();
		headview();

		getVideo();
	}

	private void init() {
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		// Creates the video cache directory, with any missing parents, if it does not exist.
		File f = new File(Utils.DIR_CACHE_VIDEO);
		if (!f.exists())
			f.mkdirs();
		btn_hv_left = (Button) findViewById(R.id.camera_info_left);
		btn_hv_right = (Button) findViewById(R.id.camera_info_right);
		
		tv_hv_title = (TextView) findViewById(R.id.camera_info_head_title);
		et_name = (EditText) findViewById(R.id.camera_info_name);
		et_url = (EditText) findViewById(R.id.camera_info_url);
		et_context = (EditText) findViewById(R.id.camera_info_info);
		
		action = getIntent().getIntExtra(KEY_VIDEO, ACTION_LOCAL_VIDEO);
		// Local and camera modes hide the URL field, and network mode shows it. An unknown action
		// keeps the layout's defaults.
		switch (action) {
		case ACTION_LOCAL_VIDEO:
		case ACTION_CAMERA_VIDEO:
			tv_hv_title.setText("自拍视频");
			et_url.setVisibility(View.GONE);
			et_name.setHint("上传视频标题");
			break;
		case ACTION_NET_VIDEO:
			tv_hv_title.setText("网络视频");
			et_url.setVisibility(View.VISIBLE);
			et_name.setHint("网络视频标题");
			break;
		default:
			break;
		
		}
		diolog_loading();
	}
	
	private void diolog_loading(){
			dialog_loadding = new Dialog(this);
			dialog_loadding.setContentView(R.layout.dialog_submit);
			// Touching outside does not dismiss the dialog. It stays up until the handler
			// dismisses it after the upload thread reports.
			dialog_loadding.setCanceledOnTouchOutside(false);
	}
	private void headview() {

		btn_hv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		btn_hv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final String name = et_name.getText().toString().trim();
				final String info = et_context.getText().toString().trim();
				String url = et_url.getText().toString().trim();
				// The title is checked first in every mode. Input that is empty after trimming
				// stops here.
				if(name.equals("")){
					Toast.makeText(CameraActivity.this,"请输入视频标题", Toast.LENGTH_LONG).show();
					return;
				}
				
				switch (action) {
				case ACTION_LOCAL_VIDEO:
				case ACTION_CAMERA_VIDEO:
					UploadService.startDownload(CameraActivity.this, uri, name, info);
					Toast.makeText(CameraActivity.this, "开始上传视频", Toast.LENGTH_LONG).show();
					finish();
					break;
				case ACTION_NET_VIDEO:
					if(url.equals("")){
						Toast.makeText(CameraActivity.this,"请输入网络视频地址", Toast.LENGTH_LONG).show();
						return;
					}
					if(url.indexOf("http://")!=0){
						Toast.makeText(CameraActivity.this,"网络视频地址要包含http://", Toast.LENGTH_LONG).show();
						return;
					}
					dialog_loadding.show();
					upLoadData(url,name,info);
					break;
					
				
				}
			}
		});
	}

	/**
	 * Runs the network call off the main thread and reports only success or failure, through the
	 * two message codes.
	 */
	private void upLoadData(final String path,final String name,final String info) {
		new Thread() {
			@Override
			public void run() {
				ServerAPI api = new ServerAPI(CameraActivity.this);
				boolean reuslt = api.uploadNetVideoInfo(path, 
						name, info);
				if (reuslt) {
					handler.sendEmptyMessage(UPLOAD_SUCESS);
				} else {
					handler.sendEmptyMessage(UPLOAD_ERR);
				}
			}
		}.start();
	}

	private void getVideo() {

		// There is no case for network mode here, so no picker or camera starts for it.
		switch (action) {
		case ACTION_LOCAL_VIDEO: {
			Intent innerIntent = new Intent("android.intent.action.GET_CONTENT");
			innerIntent.setType(VIDEO_UNSPECIFIED);
			Intent wrapperIntent = Intent.createChooser(innerIntent, null);
			startActivityForResult(wrapperIntent, CAMERA_VIDEO);
			break;
		}
		case ACTION_CAMERA_VIDEO: {
			Intent mIntent = new Intent("android.media.action.VIDEO_CAPTURE");
			startActivityForResult(mIntent, CAMERA_VIDEO);
			break;
		}
		}
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CAMERA_VIDEO:
			// A cancelled pick or capture, or a result with no URI, closes the screen, because the
			// local and camera flows have nothing to upload.
			if (data == null) {
				finish();
				return;
			} else if (data.getData() == null) {
				finish();
				return;
			} else {
				uri = data.getData();
				String path = this.getAbsoluteImagePath(uri);
				if (path == null) {
					finish();
					return;
				}
				// The URI is rewritten as a file URI for the resolved path, so the uploader gets a
				// file location whatever form the picker returned.
				uri = Uri.fromFile(new File(path));
			}
			break;
		}
	}

	/**
	 * Reads the DATA column for the content URI. If the query returns no cursor, no DATA column or
	 * no row, the URI's own path is used.
	 */
	protected String getAbsoluteImagePath(Uri uri) {
		String[] projection = { MediaColumns.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);

		if (cursor != null) {
			int column_index = cursor
					.getColumnIndex(MediaColumns.DATA);
			if (column_index >= 0 && cursor.moveToFirst()) {
				return cursor.getString(column_index);
			}
		}

		return uri.getPath();
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_SUCESS:
				toast.setText("视频已提交，可以在玩视频页面右上角“我的视频”，查看上传及审核状态。");
				toast.show();
				dialog_loadding.dismiss();
				finish();
				break;
			// On failure the screen stays open, so the user can submit again.
			case UPLOAD_ERR:
				toast.setText("上传视频失败，请保持网络连接");
				toast.show();
				dialog_loadding.dismiss();
				break;
			}
		}
	};
}
