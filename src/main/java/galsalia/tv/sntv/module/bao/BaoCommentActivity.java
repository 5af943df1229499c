/*
 * Lets the user write a comment on a post, or a reply to another comment, depending on the "bao"
 * intent extra. onCreate runs init, headview and bao in that order; init reads the extras and, for
 * a reply, pre-fills the editor with "@" plus the replied user's name. The submit button calls
 * upload, which checks the text, shows a loading dialog and posts it through ServerAPI on a
 * background thread. The thread reports back through handler on the main thread, which closes the
 * dialog, shows a toast and closes the screen on success.
 */
package galsalia.tv.sntv.module.bao;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.SDLog;
import galsalia.tv.sntv.view.BaoHeadView;
import galsalia.tv.sntv.view.LoaddingDialog;

public class BaoCommentActivity extends Activity {

	private BaoHeadView bhv;// 头部
	private LoaddingDialog d_loading;
	private Toast toast; // 提示框
	private EditText et; // 编辑框

	public static final int COMMENT_BAO = 1; // 爆料评论
	public static final int COMMENT_COMMENT = 2; // 评论评论
	private int bao = COMMENT_BAO; // 当前评论种类
	/**
	 * id is used for both kinds of comment; pid, r_uid and r_name are read only for replies;
	 * content is filled in upload before the worker thread starts and read by that thread.
	 */
	private String id, pid, r_uid, r_name, content; // 爆料id, 评论id, 被评论用户id,
													// 被评论用户名, 发布内容

	private String str_def = ""; // 默认值

	private final int UPLOAD_SUCCESS = 10001; // 上传成功
	private final int UPLOAD_FAIL = 10002; // 上传失败
	/**
	 * Built as a field, so it is tied to the main thread's looper; the upload thread sends only
	 * what codes here, so the dialog and toasts are touched on the UI thread.
	 */
	private Handler handler = new Handler() { // 消息句柄
		@Override
		public void handleMessage(Message msg) {
			d_loading.dismiss();
			switch (msg.what) {
			case UPLOAD_SUCCESS: // 上传成功
				toast.setText("发表评论成功");
				toast.show();
				// Only success closes the screen; after a failure the typed text stays so the user
				// can submit again.
				finish();
				break;
			case UPLOAD_FAIL: // 上传失败
				toast.setText("发表评论失败，请重试");
				toast.show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bao_comment);
		init(); // 初始化
		headview(); // 头部设置
		bao(); // 评论
	}

	private void init() {
		d_loading = new LoaddingDialog(this);
		// One toast object is reused for both results; 0 is the value of Toast.LENGTH_SHORT.
		toast = Toast.makeText(this, "", 0);
		bhv = new BaoHeadView((ViewGroup) findViewById(R.id.bao_comment_head));
		et = (EditText) findViewById(R.id.bao_comment_edit);
		// A missing extra falls back to COMMENT_BAO, so only an explicit COMMENT_COMMENT reads the
		// reply extras.
		bao = getIntent().getIntExtra("bao", COMMENT_BAO);
		id = getIntent().getStringExtra("id");
		if (bao == COMMENT_COMMENT) { // 如果是评论的评论
			pid = getIntent().getStringExtra("pid");
			r_uid = getIntent().getStringExtra("r_uid");
			r_name = getIntent().getStringExtra("r_name"); // 获得传过来的数据
			// str_def stays "" for a post comment; for a reply its length sets the minimum in
			// upload.
			str_def = "@" + r_name;
			et.setText(str_def); // 填写默认@谁
		}
	}

	/** 头部设置 */
	private void headview() {
		bhv.getTitleView().setVisibility(View.VISIBLE);
		bhv.getTitleTextView().setText("添加评论"); // 头部标题
		bhv.getRadioGroup().setVisibility(View.INVISIBLE);
		bhv.getButtonRight().setVisibility(View.VISIBLE);
		bhv.getButtonRight().setBackgroundResource(R.drawable.bao_head_btn_comit); // 提交按钮
		bhv.getButtonRight().setText("提交");
		bhv.getButtonRight().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				upload(); // 上传评论
			}
		});
		bhv.getButtonLeft().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish(); // 结束掉
			}
		});
	}

	/** 评论设置 */
	private void bao() {
		// The watcher only logs changes; nothing stops the user from editing or deleting the
		// "@name" prefix.
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				SDLog.i("info", "onTextChanged " + s.toString() + " start "
						+ start + " before " + before + " count " + count);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/** 上传评论 */
	private void upload() {
		content = et.getText().toString(); // 获得上传的信息
		// Only the length is compared: with r_name "abc" the prefix "@abc" is 4 characters, so at
		// least 5 are needed; for a post comment any non-empty text passes.
		if (content.length() <= str_def.length()) { // 如果信息长度不超过默认长度则报错
			Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
		} else {
			d_loading.show("数据上传中...", false, false, null);
			new Thread() {
				public void run() {
					ServerAPI api = new ServerAPI(BaoCommentActivity.this); // 工具
					try {
						// The reply overload also sends the parent comment id and the replied
						// user, so the server can link it.
						if (bao == COMMENT_BAO) {
							api.uploadBaoMsg(id, content); // 提交爆料评论
						} else {
							api.uploadBaoMsg(id, pid, content, r_uid, r_name); // 提交评论的评论
						}
						// Sent only when the upload call returned without throwing.
						handler.sendEmptyMessage(UPLOAD_SUCCESS); // 成功提示
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(UPLOAD_FAIL); // 失败提醒
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(UPLOAD_FAIL); // 失败提醒
					}
				};
			}.start();
		}
	}
}
