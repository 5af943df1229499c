/*
 * Builds a report-submission screen on which a logged-in user combines typed text, a voice clip of
 * at most MAX_AUDIO_TIME seconds, up to IMAGE_COUNT picture thumbnails, a category and an address,
 * then uploads them through ServerAPI. Pictures come from the camera or the gallery through
 * onActivityResult. Each is re-encoded as a JPEG copy in Utils.DIR_CACHE_IMAGE and reaches the
 * screen as a message to the handler, which makes the view changes requested by worker threads.
 * Recording, the playback countdown and the upload each run on their own thread and report back
 * through that handler. Shared fields such as bitmap, loadPic, list, view_tmp and sec carry data
 * between these steps, so each producer sets them before it posts its message. A LocationClient
 * fills the address field until isDir marks the address as typed by hand.
 */
package galsalia.tv.sntv.module.bao;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.qiniu.auth.Config;
import com.qiniu.resumable.BlkputRet;
import com.qiniu.resumable.RputExtra;
import com.qiniu.resumable.RputNotify;
import com.galsalia.tv.sntv.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.httpclient.HttpException;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.sntv.module.feedback.RecorderService;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.PictureShowUtils;
import galsalia.tv.sntv.tools.SDLog;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.tools.Utils;
import galsalia.tv.sntv.view.BaoHeadView;

/**
 * Activity.onClick handles only the add-picture tile; every other control gets its own listener in
 * setupView, headView, clasListener, addListener or the dialog helpers.
 */
public class BaoBaoaActivity extends Activity implements OnClickListener {
        /**
         * Request codes for startActivityForResult. PHOTOHRAPH and ALAUM add a new picture from
         * the camera or the gallery; PHOTOHRAPHDEL and ALAUMDEL replace the picture whose
         * thumbnail was tapped. NONE is compared against resultCode, where 0 is
         * Activity.RESULT_CANCELED.
         */
        public static final int NONE = 0;
        public static final int PHOTOHRAPH = 1;// 拍照
        public static final int PHOTOHRAPHDEL = 2;// 拍照
        public static final int ALAUM = 3;
        public static final int ALAUMDEL = 6;

        /**
         * Request code for the category picker BaoClasActivity. canClas comes from the launching
         * intent and decides whether that picker can be opened at all.
         */
        public static final int TYPE_CLAS = 11111;
        private boolean canClas = true;
        /**
         * Index into list_type of the chosen category. A missing intent extra gives -1, which
         * setupView turns into the index of the catch-all entry it appends.
         */
        private int selected_item = 0;
        private ArrayList<HashMap<String, Object>> list_type = new ArrayList<HashMap<String, Object>>();

        /**
         * Handler message codes. UPDATE_PHOTO appends a thumbnail and UPDATE_PHOTO_DEL swaps the
         * image of the tapped one; both read the shared bitmap and loadPic fields.
         */
        private final int UPDATE_PHOTO = 3;
        private final int UPDATE_PHOTO_DEL = 5;
        private BaoHeadView hv;
        public MyLocationListenner myListener = new MyLocationListenner();
        private LocationClient mLocClient;

        private LinearLayout llSharePics;
        private TextView tvAddr, tvHaveRecord;
        private TextView tvTitleUpdate;// dialogUpdate
        private TextView tvPhoneNumber;
        private EditText etInfoUpdate, etContent;// dialogUpdate
        private Button btInfoSubmit, btPress, btNewsPicDelete;// dialogUpdate
        private ImageView ivNewsImg1, ivFixedPosition;
        private View ivMaik, ivKeyboard, ivVoiceDelete, v_clas, v_more,
                v_submit;
        private RelativeLayout newsHaveRecord;
        private Dialog dialog, dialogDelete, dialogUpdate;
        private Button btNewsCamera, btNewsCameraDelete;
        private Button btNewsPhone, btNewsPhoneDelete;
        private TextView tv_clas;
        private final String IMAGE_UNSPECIFIED = "image/*";
        private final int IMAGE_COUNT = 9;
        /**
         * Folder where the camera writes full-size captures; setupView creates it if absent. The
         * paths kept in list point to the re-encoded copies under Utils.DIR_CACHE_IMAGE, not to
         * these files.
         */
        private final String IMAGE_TEMP = Environment
                        .getExternalStorageDirectory() + "/cdtv/";
        /**
         * Full path of the pending camera capture. It is set just before the camera intent starts
         * and read again in onActivityResult.
         */
        private String picName;
        /**
         * Number of thumbnails currently in llSharePics. Reaching IMAGE_COUNT hides the add tile,
         * and a delete shows it again.
         */
        private int num;
        /**
         * Path of the newest re-encoded image. onActivityResult writes it before posting the
         * UPDATE_PHOTO or UPDATE_PHOTO_DEL message that consumes it.
         */
        private String loadPic;
        /**
         * True once the address was entered by hand, so location callbacks leave tvAddr alone.
         * Tapping the locate icon sets it back to false.
         */
        private boolean isDir;
        /**
         * Cached image paths to upload, kept parallel to the thumbnails. Each thumbnail's tag is
         * its entry in this list, and that tag is how replace and delete find the matching path.
         */
        private ArrayList<String> list = null;
        /**
         * Thumbnail tapped last. The delete dialog and the UPDATE_PHOTO_DEL case act on this view.
         */
        private View view_tmp;
        /**
         * Stream shared by the three re-encode steps in onActivityResult; closeOut closes it after
         * each compress.
         */
        private FileOutputStream out;
        private Bitmap bitmap;
        /**
         * Upload payload built on submit: one File per list entry, or null when no picture was
         * added.
         */
        private File[] file = null;
        private File soundFile = null;
        private String[] img_file = null;
        private String audio_file = null;
        private Vibrator mVibrator01 = null;

        /**
         * Recording limit in seconds. The recording thread counts timing down from this value once
         * per second.
         */
        private final int MAX_AUDIO_TIME = 60;
        private final int RECORDER_TIME_MAX = 7;

        private final int GET_AUDIO_SUCCESS = 8;
        private final int GET_AUDIO_FAIL = 9;
        private final int SEND_NEWS_SUCCESS = 10;
        private final int SEND_NEWS_FAIL = 11;

        /**
         * timing counts down from MAX_AUDIO_TIME while the talk button is held, and sec =
         * MAX_AUDIO_TIME - timing is the clip length in whole seconds.
         */
        private int timing;
        private int sec;
        private String audio_path;
        /**
         * Set when a recording finishes and cleared when the clip is deleted. The clip is attached
         * on submit only while this is true.
         */
        private boolean isRecordSuc;
        private ServerAPI api;
        private SharedPreferences pref;
        private Toast toast;
        private String nPhoneStr, nUidStr;
        private Dialog mDialog;
        private JSONObject obj;
        private MediaPlayer mPlayClick;
        /**
         * Seconds left in the playback countdown, reloaded from sec on each tap of the clip bar.
         */
        private int sTime;
        /**
         * Whether location updates are meant to run. onStop stops the client without clearing this
         * flag, so onRestart resumes updates that were on before.
         */
        private boolean mIsStart;
        /**
         * Both flags are written on the main thread and polled by worker threads, hence volatile.
         * sending ends the recording loop when the talk button is released; mRecording blocks a
         * new recording until recorderOver has stopped the current one.
         */
        private volatile boolean sending;
        private volatile boolean mRecording;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                // setupView must run first, because headView, addListener and clasListener all use
                // the views and the hv wrapper it looks up.
                super.onCreate(savedInstanceState);
                setContentView(R.layout.bao_baoa);
                setupView();
                headView();
                addListener();
                clasListener();
        }

        /**
         * Reads the launch extras, looks up views, loads login data and starts location updates.
         * It expects the "type" extra to hold the category list, and the entry it appends becomes
         * the last index, meaning no specific category.
         */
        private void setupView() {
                File f = new File(IMAGE_TEMP);
                if (!f.exists()) {
                        f.mkdirs();
                }
                canClas = getIntent().getBooleanExtra("canClas", true);
                list_type = (ArrayList<HashMap<String, Object>>) getIntent()
                                .getSerializableExtra("type");
                // Appended catch-all category. With four categories passed in, it lands at index
                // 4, which is also the default when selected_item is missing; on submit that index
                // sends no type_id.
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("name", "其他");
                map.put("id", "-1");
                list_type.add(map);
                selected_item = getIntent().getIntExtra("selected_item", -1);
                v_clas = findViewById(R.id.bao_bao_clas);
                tv_clas = (TextView) findViewById(R.id.bao_bao_clas_text);
                v_more = findViewById(R.id.bao_bao_clas_to_right);
                v_submit = findViewById(R.id.bao_baoa_submit);
                if (selected_item == -1) {
                        selected_item = list_type.size() - 1;
                }
                tv_clas.setText(list_type.get(selected_item).get("name")
                                .toString());
                num = 0;
                isDir = false;
                llSharePics = (LinearLayout) findViewById(R.id.ll_news_share_imgs);
                ivNewsImg1 = (ImageView) findViewById(R.id.iv_news_img_1);
                ivFixedPosition = (ImageView) findViewById(R.id.iv_fixed_position_img);
                tvAddr = (TextView) findViewById(R.id.tv_news_addr);
                tvPhoneNumber = (TextView) findViewById(R.id.tv_news_phone_number);
                hv = new BaoHeadView((ViewGroup) findViewById(R.id.bao_bao_head));
                ivMaik = findViewById(R.id.iv_news_maik_info_iv);
                ivKeyboard = findViewById(R.id.iv_news_keyboard_iv);
                ivVoiceDelete = findViewById(R.id.iv_news_keyboard_iv_delete);
                etContent = (EditText) findViewById(R.id.et_news_content);
                // 录音相关
                btPress = (Button) findViewById(R.id.news_press_talk_bt);
                newsHaveRecord = (RelativeLayout) findViewById(R.id.news_have_record_rl);
                tvHaveRecord = (TextView) findViewById(R.id.news_have_record_text_tv);
                // The listener is registered before start() so that every fix reaches
                // MyLocationListenner.
                mLocClient = new LocationClient(this);
                mLocClient.registerLocationListener(myListener);
                mVibrator01 = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                list = new ArrayList<String>();
                ivNewsImg1.setOnClickListener(this);
                obj = new JSONObject();
                api = new ServerAPI(this);
                // One Toast is reused for every message through setText; a duration of 0 is
                // Toast.LENGTH_SHORT.
                toast = Toast.makeText(this, "", 0);
                pref = getSharedPreferences("SNTV2", MODE_PRIVATE);
                // Phone and uid are read only when the stored login flag is true. Otherwise
                // nPhoneStr stays null and the submit button only asks the user to log in.
                if (pref.getBoolean("login", false)) {
                        nPhoneStr = pref.getString("userNumber", null);
                        nUidStr = pref.getString("uid", null);
                        tvPhoneNumber
                                        .setText("联系电话(仅本人可见): " + nPhoneStr);
                }
                // Options are applied before start(), and mIsStart records that the client is
                // running.
                setLocationOption();
                mLocClient.start();
                mIsStart = true;
                // The locate icon toggles the client on and off. Both branches clear isDir, so
                // once updates run, the next fix overwrites a hand-typed address.
                ivFixedPosition.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                isDir = false;
                                if (!mIsStart) {
                                        setLocationOption();
                                        mLocClient.start();
                                        mIsStart = true;
                                } else {
                                        mLocClient.stop();
                                        mIsStart = false;
                                }
                        }
                });
        }

        /**
         * Sets up the shared header. The left button closes the screen, and the right one opens
         * BaoClasListActivity with a category map under the "map" extra.
         */
        private void headView() {
                hv.getTitleView().setVisibility(View.VISIBLE);
                hv.getTitleTextView().setText("我要爆料");
                hv.getRadioGroup().setVisibility(View.GONE);
                hv.getButtonLeft().setOnClickListener(
                                new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                                BaoBaoaActivity.this.finish();
                                        }

                                });
                hv.getButtonRight().setBackgroundResource(
                                R.drawable.bao_head_btn_comit);
                hv.getButtonRight().setText("更多爆料");
                hv.getButtonRight().setVisibility(View.VISIBLE);
                hv.getButtonRight().setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                Intent intent = new Intent(BaoBaoaActivity.this,
                                                BaoClasListActivity.class);
                                // Index 0 is the first category passed in, or the appended
                                // catch-all when the passed list was empty.
                                intent.putExtra("map", list_type.get(0));
                                startActivity(intent);
                        }
                });
        }

        /**
         * Builds the waiting dialog once and shows it. The submit path dismisses it on every
         * validation failure, and the handler dismisses it on upload success or failure.
         */
        private void showDialog() {
                if (mDialog == null) {
                        mDialog = new Dialog(this, 1);
                        mDialog.setContentView(R.layout.myinfo_login_dialog);
                        mDialog.getWindow()
                                        .setBackgroundDrawableResource(
                                                        R.color.news_dialog_bg_color);
                }
                mDialog.show();
        }

        /**
         * With canClas set, the category row opens BaoClasActivity for a result under TYPE_CLAS
         * and passes it the list and the current index. Otherwise the arrow is hidden and the row
         * ignores taps.
         */
        private void clasListener() {
                if (canClas) {
                        v_more.setVisibility(View.VISIBLE);
                        v_clas.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        Intent i = new Intent(
                                                        BaoBaoaActivity.this,
                                                        BaoClasActivity.class);
                                        i.putExtra("type", list_type);
                                        i.putExtra("select_type", selected_item);
                                        startActivityForResult(i, TYPE_CLAS);
                                }
                        });
                } else {
                        v_more.setVisibility(View.INVISIBLE);
                        v_clas.setOnClickListener(null);
                }
        }

        private void addListener() {
                // Press-and-hold recording. ACTION_DOWN starts RecorderService and a counting
                // thread; ACTION_UP sets sending so that thread stops and hands off to
                // recorderOver. Returning true keeps the touch stream on this view, so ACTION_UP
                // is delivered here.
                btPress.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                        // Ignores a new press while an earlier recording is still
                                        // being stopped.
                                        if (mRecording) {
                                                break;
                                        }
                                        mRecording = true;
                                        // Every recording uses the same file name, so a new clip
                                        // replaces the previous one on disk.
                                        audio_path = Utils.DIR_CACHE_MP3
                                                        + "feedback_record.amr";
                                        btPress.setText("松开结束");
                                        boolean highQuality = false;
                                        // highQuality is false, so encodeType is 3 and the quality
                                        // flag passed on is false.
                                        int encodeType = highQuality ? 4 : 3;
                                        RecorderService.startRecording(
                                                        BaoBaoaActivity.this,
                                                        encodeType, audio_path,
                                                        highQuality, -1L);
                                        // sending must be false before the thread starts, or its
                                        // loop would exit at once.
                                        sending = false;

                                        new Thread() {
                                                public void run() {
                                                        timing = MAX_AUDIO_TIME;
                                                        // sending is checked only between one-second sleeps.
                                                        // Released after 3.4 s, the loop has made four
                                                        // decrements (timing 56), so sec becomes 4; a
                                                        // release within the first second still gives sec 1.
                                                        while (!sending) {
                                                                try {
                                                                        if (timing != 0) {
                                                                                Thread.sleep(1000);
                                                                                timing--;
                                                                        } else {
                                                                                // The loop stops on its own once timing reaches 0,
                                                                                // even with the button still held, so a clip is
                                                                                // capped at sec = 60.
                                                                                handler.sendEmptyMessage(RECORDER_TIME_MAX);
                                                                                break;
                                                                        }
                                                                } catch (InterruptedException e) {
                                                                        e.printStackTrace();
                                                                }
                                                        }
                                                        sec = MAX_AUDIO_TIME
                                                                        - timing;
                                                        // The recorder is stopped on a further thread
                                                        // through recorderOver, which also posts
                                                        // GET_AUDIO_SUCCESS.
                                                        recorderOver();

                                                };
                                        }.start();

                                        break;
                                case MotionEvent.ACTION_UP:
                                        // Only sets the end flag; the counting thread notices it
                                        // after its current sleep.
                                        sending = true;
                                        btPress.setText("按住说话");
                                        break;
                                }
                                return true;
                        }

                });
                // Tapping the recorded clip plays audio_path from the start. Any earlier player is
                // released first, so at most one MediaPlayer is held at a time.
                newsHaveRecord.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                sTime = sec;
                                if (mPlayClick != null) {
                                        mPlayClick.release();
                                }
                                mPlayClick = MediaPlayer.create(
                                                BaoBaoaActivity.this,
                                                Uri.parse(audio_path));
                                mPlayClick.start();
                                // Playback countdown. The task runs every 1000 ms starting at once
                                // and lowers sTime from sec. With sec = 5 it reaches 0 on the
                                // fifth tick, about 4 s after the tap. The check for zero or below
                                // runs on the main thread through handler.post, and it cancels the
                                // timer there.
                                final Timer timer = new Timer();
                                TimerTask task = new TimerTask() {
                                        @Override
                                        public void run() {
                                                --sTime;
                                                handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                                if (sTime <= 0) {
                                                                        timer.cancel();
                                                                }
                                                        }
                                                });
                                        }

                                };
                                timer.schedule(task, 0, 1000);
                        }

                });
                // Submit requires login and at least one of text, a finished recording or a
                // picture. The waiting dialog is shown before validation and dismissed on each
                // rejection; when the checks pass, the payload is posted from a worker thread.
                v_submit.setOnClickListener(new OnClickListener() {
                        public void onClick(View arg0) {
                                if (!pref.getBoolean("login", false)) {
                                        toast.setText("请登录注册账号");
                                        toast.show();
                                } else {
                                        showDialog();
                                        if (tvPhoneNumber.getText().toString()
                                                        .length() == 0
                                                        || tvPhoneNumber.getText() == null) {
                                                toast.setText("请输入电话");
                                                toast.show();
                                                mDialog.dismiss();
                                        } else {
                                                try {
                                                        // obj is rebuilt as a new JSONObject on every attempt.
                                                        obj = new JSONObject();
                                                        obj.put("phone",
                                                                        nPhoneStr);
                                                        // area_id is always "1". type_id is left out when
                                                        // the catch-all last entry is selected, and
                                                        // otherwise carries that category's id as a string.
                                                        obj.put("area_id", "1");
                                                        if (selected_item != list_type
                                                                        .size() - 1)
                                                                obj.put("type_id",
                                                                                list_type
                                                                                                .get(selected_item)
                                                                                                .get("id")
                                                                                                .toString());
                                                } catch (JSONException e1) {
                                                        e1.printStackTrace();
                                                }
                                                // onDestroy and the success handler set list to
                                                // null, so it is recreated here before its size is
                                                // read.
                                                if (null == list) {
                                                        list = new ArrayList<String>();
                                                }
                                                // Rejects a report that has no text, no recording
                                                // and no picture.
                                                if (etContent.getText()
                                                                .toString()
                                                                .length() == 0
                                                                && !isRecordSuc
                                                                && list.size() == 0) {
                                                        toast.setText("请输入新闻内容");
                                                        toast.show();
                                                        mDialog.dismiss();
                                                } else {
                                                        if (etContent.getText()
                                                                        .toString()
                                                                        .length() > 0) {
                                                                try {
                                                                        obj.put("msg",
                                                                                        etContent.getText()
                                                                                                        .toString());
                                                                } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                }
                                                        }
                                                        if (tvAddr.getText()
                                                                        .toString()
                                                                        .length() > 0) {
                                                                try {
                                                                        // tvAddr holds either the address from the last
                                                                        // location fix or one typed by hand.
                                                                        obj.put("location",
                                                                                        tvAddr.getText());
                                                                } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                }
                                                        }
                                                        // The recording is attached only if isRecordSuc is
                                                        // set; the flag is cleared after a successful send.
                                                        soundFile = null;
                                                        audio_file = null;
                                                        if (isRecordSuc) {
                                                                soundFile = new File(
                                                                                audio_path);
                                                                audio_file = audio_path;
                                                        }
                                                        // Pictures are sent as File objects in list order,
                                                        // which follows the thumbnail row from left to
                                                        // right, because adds append to both and replaces
                                                        // and deletes act on the same tag.
                                                        file = null;
                                                        if (list != null
                                                                        && list.size() > 0) {
                                                                file = new File[list
                                                                                .size()];
                                                                for (int i = 0; i < list
                                                                                .size(); i++) {

                                                                        file[i] = new File(
                                                                                        list.get(i));
                                                                }
                                                        }
                                                                // The upload runs off the main thread. A parsed
                                                                // result of "1" is success; any other result, or
                                                                // an exception, is a failure.
                                                                new Thread() {
                                                                        public void run() {
                                                                                try {
                                                                                        // The payload uses the fields built just above; file
                                                                                        // or soundFile is null when nothing of that kind is
                                                                                        // attached.
                                                                                        String news_Str =api.doUploadBaoAudioAndPic(obj, file, soundFile);
                                                                                        SDLog.i("info","baobao ret === >  "+news_Str);
                                                                                        String news_ResultStr=api.parseFeedback(news_Str);
                                                                                        if(news_ResultStr.equals("1")){
                                                                                                handler.sendEmptyMessage(SEND_NEWS_SUCCESS);
                                                                                        } else {
                                                                                                handler.sendEmptyMessage(SEND_NEWS_FAIL);
                                                                                        }
                                                                                } catch (HttpException e) {
                                                                                        e.printStackTrace();
                                                                                        handler.sendEmptyMessage(SEND_NEWS_FAIL);
                                                                                } catch (IOException e) {
                                                                                        e.printStackTrace();
                                                                                        handler.sendEmptyMessage(SEND_NEWS_FAIL);
                                                                                } catch (JSONException e) {
                                                                                        e.printStackTrace();
                                                                                        handler.sendEmptyMessage(SEND_NEWS_FAIL);
                                                                                }

                                                                        };
                                                                }.start();
                                                }
                                        }
                                }
                        }
                });
                // Switches to text mode: the text box and microphone icon appear, and the talk
                // button and clip bar are hidden. Any recorded clip stays attached, because
                // isRecordSuc is unchanged.
                ivKeyboard.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                ivMaik.setVisibility(View.VISIBLE);
                                ivKeyboard.setVisibility(View.GONE);
                                etContent.setVisibility(View.VISIBLE);
                                btPress.setVisibility(View.GONE);
                                newsHaveRecord.setVisibility(View.GONE);
                        }
                });
                // Deletes the clip file and clears isRecordSuc so that submit no longer attaches
                // it, then returns to voice mode with the talk button visible.
                ivVoiceDelete.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                new File(audio_path).delete();
                                isRecordSuc = false;
                                ivKeyboard.setVisibility(View.VISIBLE);
                                ivVoiceDelete.setVisibility(View.GONE);
                                etContent.setVisibility(View.GONE);
                                btPress.setVisibility(View.VISIBLE);
                                newsHaveRecord.setVisibility(View.GONE);
                        }
                });
                // Switches to voice mode. The clip bar stays hidden until the next
                // GET_AUDIO_SUCCESS shows it.
                ivMaik.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                ivMaik.setVisibility(View.GONE);
                                ivKeyboard.setVisibility(View.VISIBLE);
                                etContent.setVisibility(View.GONE);
                                btPress.setVisibility(View.VISIBLE);
                                newsHaveRecord.setVisibility(View.GONE);
                        }
                });
                tvAddr.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                });
                tvPhoneNumber.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                });

        }

        /**
         * Stops the recorder off the main thread, clears mRecording so the next press may record,
         * and posts GET_AUDIO_SUCCESS to show the clip. If timing is still MAX_AUDIO_TIME, the
         * counting loop ended before any decrement, and this thread waits one second before
         * stopping.
         */
        private void recorderOver() {
                new Thread() {
                        public void run() {
                                if (timing == MAX_AUDIO_TIME) {
                                        try {
                                                Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                                e.printStackTrace();
                                        }
                                }
                                RecorderService.stopRecording(BaoBaoaActivity.this);
                                mRecording = false;
                                handler.sendEmptyMessage(GET_AUDIO_SUCCESS);
                        };
                }.start();
        }

        /**
         * Reuses the update dialog to enter an address, so dialogUpdate() must have built that
         * dialog first. On confirm the text goes into tvAddr and isDir is set, so later location
         * fixes do not overwrite it.
         */
        private void getAddrInfo() {
                tvTitleUpdate = (TextView) dialogUpdate
                                .findViewById(R.id.tv_news_top_update);
                etInfoUpdate = (EditText) dialogUpdate
                                .findViewById(R.id.et_news_input_info);
                btInfoSubmit = (Button) dialogUpdate
                                .findViewById(R.id.bt_news_get_info_update);
                tvTitleUpdate.setText("请输入地址");
                etInfoUpdate.setText("");
                etInfoUpdate.setHint("输入地址");
                btInfoSubmit.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                if (etInfoUpdate.getText().toString() != null) {
                                        tvAddr.setText(etInfoUpdate.getText()
                                                        .toString());
                                        isDir = true;
                                        dialogUpdate.dismiss();
                                }
                        }
                });

        }

        /**
         * Reuses the same update dialog to enter a phone number, which needs dialogUpdate() to
         * have run first. On confirm the text is written into tvPhoneNumber.
         */
        private void getPhoneNumber() {
                tvTitleUpdate = (TextView) dialogUpdate
                                .findViewById(R.id.tv_news_top_update);
                etInfoUpdate = (EditText) dialogUpdate
                                .findViewById(R.id.et_news_input_info);
                btInfoSubmit = (Button) dialogUpdate
                                .findViewById(R.id.bt_news_get_info_update);
                tvTitleUpdate.setText("请输入电话号码");
                etInfoUpdate.setHint("输入电话号码");
                etInfoUpdate.setText("");
                btInfoSubmit.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                if (etInfoUpdate.getText().toString() != null) {
                                        tvPhoneNumber.setText(etInfoUpdate
                                                        .getText().toString());
                                        dialogUpdate.dismiss();
                                }
                        }
                });
        }

        /**
         * Created on the main thread while the activity is constructed, so every case runs there.
         * Worker threads and onActivityResult post codes to it instead of touching views
         * themselves.
         */
        private Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                        switch (msg.what) {
                        case UPDATE_PHOTO:
                                if (bitmap != null) {
                                        // Thumbnails are 70 by 70 pixels with an 8 pixel right
                                        // margin, and each carries its cached path as tag. The
                                        // ninth one makes num equal IMAGE_COUNT and hides the add
                                        // tile.
                                        if (num < 9) {
                                                ImageView ivNewsPic = new ImageView(
                                                                BaoBaoaActivity.this);
                                                LayoutParams lineOneLP = new LayoutParams(
                                                                70, 70);
                                                lineOneLP.setMargins(0, 0, 8, 0);
                                                ivNewsPic.setLayoutParams(lineOneLP);
                                                ivNewsPic.setScaleType(ScaleType.FIT_XY);
                                                ivNewsPic.setImageBitmap(bitmap);
                                                ivNewsPic.setTag(loadPic);
                                                llSharePics.addView(ivNewsPic);
                                                ivNewsPic
                                                                .setOnClickListener(new OnClickListener() {

                                                                        @Override
                                                                        public void onClick(
                                                                                        View v) {
                                                                                // Remembers the tapped thumbnail before the chooser
                                                                                // opens. getPictureDelete runs after dialogDelete()
                                                                                // because it looks up buttons inside that dialog.
                                                                                view_tmp = v;
                                                                                dialogDelete();
                                                                                getPictureDelete();
                                                                        }
                                                                });
                                                num++;
                                                if (num == IMAGE_COUNT) {
                                                        ivNewsImg1.setVisibility(View.GONE);
                                                }
                                        }
                                        list.add(loadPic);
                                }
                                break;
                        // The new path replaces the old one in list. The thumbnail keeps its place
                        // in the row, and only its bitmap changes.
                        case UPDATE_PHOTO_DEL:
                                if (bitmap != null) {
                                        ((ImageView) view_tmp)
                                                        .setImageBitmap(bitmap);
                                        // indexOf finds the old path through the tag, so the tags
                                        // and list entries must stay in step.
                                        list.set(list.indexOf(view_tmp.getTag()), loadPic);
                                        view_tmp.setTag(loadPic);
                                }

                                break;
                        // sTime is primed from sec so the playback countdown starts at the clip
                        // length. The label shows whole seconds followed by a double quote, for
                        // example 4".
                        case GET_AUDIO_SUCCESS:
                                ivKeyboard.setVisibility(View.GONE);
                                ivVoiceDelete.setVisibility(View.VISIBLE);
                                etContent.setVisibility(View.GONE);
                                btPress.setVisibility(View.GONE);
                                newsHaveRecord.setVisibility(View.VISIBLE);
                                tvHaveRecord.setText(sec + "\"");
                                sTime = sec;
                                isRecordSuc = true;
                                Log.i("info", "录音的时间" + sec);
                                break;
                        case GET_AUDIO_FAIL:
                                toast.setText("录音失败,请稍后再试");
                                toast.show();
                                break;
                        // Clears every draft field and resets the views to text mode, then opens
                        // BaoShareActivity and finishes this screen.
                        case SEND_NEWS_SUCCESS:
                                audio_path = null;
                                list = null;
                                list = new ArrayList<String>();
                                file = null;
                                soundFile = null;
                                img_file = null;
                                audio_file = null;
                                toast.setText("爆料提交成功");
                                toast.show();
                                obj=new JSONObject();
                                mDialog.dismiss();
                                llSharePics.removeAllViews();
                                ivMaik.setVisibility(View.VISIBLE);
                                ivKeyboard.setVisibility(View.GONE);
                                etContent.setVisibility(View.VISIBLE);
                                btPress.setVisibility(View.GONE);
                                newsHaveRecord.setVisibility(View.GONE);
                                ivVoiceDelete.setVisibility(View.GONE);
                                ivNewsImg1.setVisibility(View.VISIBLE);
                                audio_path = null;
                                list = null;
                                file = null;
                                soundFile = null;
                                img_file = null;
                                audio_file = null;
                                etContent.setText("");
                                Log.i("info", "这个值是多少:"
                                                + etContent.getText().toString());
                                BaoBaoaActivity.this.startActivity(new Intent(BaoBaoaActivity.this, BaoShareActivity.class));
                                BaoBaoaActivity.this.finish();
                                break;
                        // On failure the draft stays in place, so the user can submit again.
                        case SEND_NEWS_FAIL:
                                toast.setText("爆料发布失败,请稍后在试");
                                toast.show();
                                mDialog.dismiss();
                                break;
                        }
                }

        };

        @Override
        public void onResume() {
                super.onResume();

        }

        /**
         * Builds the add-picture chooser once and reuses it afterwards. getPicture must run after
         * this to wire its camera and gallery buttons.
         */
        protected void dialog() {
                if (dialog == null) {
                        dialog = new Dialog(this, 1);
                        dialog.setContentView(R.layout.news_frame_choose_dialog);
                        dialog.getWindow()
                                        .setBackgroundDrawableResource(
                                                        R.color.news_dialog_bg_color);
                        LinearLayout chooseDismiss = (LinearLayout) dialog
                                        .findViewById(R.id.news_frame_choose_dismiss);
                        chooseDismiss.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                        dialog.dismiss();
                                }
                        });
                }
                dialog.show();
        }

        /**
         * Builds the chooser for a tapped thumbnail once, in the same way; its layout adds a
         * delete button.
         */
        protected void dialogDelete() {
                if (dialogDelete == null) {
                        dialogDelete = new Dialog(this, 1);
                        dialogDelete.setContentView(R.layout.news_frame_choose_dialog_delete);
                        dialogDelete.getWindow()
                                        .setBackgroundDrawableResource(
                                                        R.color.news_dialog_bg_color);
                        LinearLayout chooseDismissDelete = (LinearLayout) dialogDelete
                                        .findViewById(R.id.news_frame_choose_dismiss_delete);
                        chooseDismissDelete
                                        .setOnClickListener(new OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                        dialogDelete.dismiss();
                                                }
                                        });
                }
                dialogDelete.show();
        }

        /**
         * Builds the single-field input dialog once; getAddrInfo and getPhoneNumber share it.
         */
        protected void dialogUpdate() {
                if (dialogUpdate == null) {
                        dialogUpdate = new Dialog(this, 1);
                        dialogUpdate.setContentView(R.layout.dialog_update);
                        dialogUpdate.getWindow()
                                        .setBackgroundDrawableResource(
                                                        R.color.news_dialog_bg_color);
                        LinearLayout chooseDismissUpdate = (LinearLayout) dialogUpdate
                                        .findViewById(R.id.news_frame_dialog_update_dismiss);
                        chooseDismissUpdate
                                        .setOnClickListener(new OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                        dialogUpdate.dismiss();
                                                }
                                        });
                }
                dialogUpdate.show();
        }

        /**
         * Wires the thumbnail chooser. Camera and gallery replace view_tmp's picture through
         * PHOTOHRAPHDEL and ALAUMDEL, and delete removes it. The listeners are set again on every
         * tap, and each replaces the earlier one on the same button.
         */
        private void getPictureDelete() {
                btNewsCameraDelete = (Button) dialogDelete
                                .findViewById(R.id.bt_news_get_pic_from_camera_delete);
                btNewsPhoneDelete = (Button) dialogDelete
                                .findViewById(R.id.bt_news_get_pic_from_phone_delete);
                btNewsPicDelete = (Button) dialogDelete
                                .findViewById(R.id.bt_news_pic_delete);
                btNewsCameraDelete.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                // The file name is a timestamp with second resolution inside
                                // IMAGE_TEMP, so two captures within one second share a file.
                                // EXTRA_OUTPUT makes the camera write to that path, and
                                // onActivityResult reads it back through picName.
                                picName = IMAGE_TEMP
                                                + DateFormat
                                                                .format("yyyyMMdd_kkmmss",
                                                                                Calendar.getInstance(Locale.CHINA))
                                                + ".jpg";
                                Intent intent = new Intent(
                                                MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                                Uri.fromFile(new File(picName)));
                                startActivityForResult(intent,
                                                PHOTOHRAPHDEL);
                                dialogDelete.dismiss();
                        }
                });
                btNewsPhoneDelete.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                Intent getAlbum = new Intent(
                                                Intent.ACTION_GET_CONTENT);
                                getAlbum.setType(IMAGE_UNSPECIFIED);
                                startActivityForResult(getAlbum, ALAUMDEL);
                                dialogDelete.dismiss();
                        }
                });
                btNewsPicDelete.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                // Removes the thumbnail and, through its tag, the matching path.
                                // num then drops below IMAGE_COUNT, so the add tile is shown
                                // again.
                                llSharePics.removeView(view_tmp);
                                list.remove(view_tmp.getTag());
                                num--;
                                if (num < IMAGE_COUNT) {
                                        ivNewsImg1.setVisibility(View.VISIBLE);
                                }
                                dialogDelete.dismiss();
                        }
                });
        }

        private void getPicture() {
                btNewsCamera = (Button) dialog
                                .findViewById(R.id.bt_news_get_pic_from_camera);
                btNewsPhone = (Button) dialog
                                .findViewById(R.id.bt_news_get_pic_from_phone);
                btNewsCamera.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                picName = IMAGE_TEMP
                                                + DateFormat
                                                                .format("yyyyMMdd_kkmmss",
                                                                                Calendar.getInstance(Locale.CHINA))
                                                + ".jpg";
                                Intent intent = new Intent(
                                                MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                                Uri.fromFile(new File(picName)));
                                startActivityForResult(intent, PHOTOHRAPH);
                                dialog.dismiss();
                        }
                });
                btNewsPhone.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                Intent getAlbum = new Intent(
                                                Intent.ACTION_GET_CONTENT);
                                getAlbum.setType(IMAGE_UNSPECIFIED);
                                startActivityForResult(getAlbum, ALAUM);
                                dialog.dismiss();
                        }
                });
        }

        /**
         * Turns camera and gallery results into a cached JPEG and a handler message. A resultCode
         * of 0, which is RESULT_CANCELED, skips every step.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                ContentResolver resolver = getContentResolver();
                if (resultCode != NONE) {
                        if (resultCode == TYPE_CLAS) {
                                selected_item = data.getIntExtra("type", 0);
                                tv_clas.setText(list_type.get(selected_item).get(
                                                "name").toString());
                        }
                        if (resultCode == ALAUMDEL) {
                                String infoChanged = data
                                                .getStringExtra("writeInfoStr");
                                String infoChangedType = data
                                                .getStringExtra("writeInfoType");
                                if (infoChangedType.equals("addr")
                                                && infoChanged.length() > 0) {
                                        tvAddr.setText(infoChanged);
                                        isDir = true;
                                }
                                if (infoChangedType.equals("phoneNum")
                                                && infoChanged.length() > 0) {
                                        tvPhoneNumber.setText(infoChanged);
                                }
                        }

                        // The camera saved the full image at picName. It is registered with the
                        // media store, decoded through PictureShowUtils.getImage, and re-encoded
                        // at JPEG quality 100 into DIR_CACHE_IMAGE under the same file name.
                        // loadPic is set before the message because the handler reads it.
                        if (requestCode == PHOTOHRAPH) {// 拍照获取图片
                                try {
                                        MediaStore.Images.Media.insertImage(
                                                        resolver, picName,
                                                        new File(picName)
                                                                        .getName(),
                                                        null);
                                } catch (FileNotFoundException e1) {
                                        e1.printStackTrace();
                                }
                                bitmap = PictureShowUtils.getImage(picName, 720);
                                String picName_a = Utils.DIR_CACHE_IMAGE
                                                + new File(picName).getName();
                                try {
                                        out = new FileOutputStream(picName_a);
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                                        out);
                                        closeOut();
                                        loadPic = picName_a;
                                        handler.sendEmptyMessage(UPDATE_PHOTO);
                                } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                }
                        }
                        // Same steps as PHOTOHRAPH, but the message replaces the tapped thumbnail
                        // instead of adding one.
                        if (requestCode == PHOTOHRAPHDEL) {// 拍照获取图片 覆盖
                                try {
                                        MediaStore.Images.Media.insertImage(
                                                        resolver, picName,
                                                        new File(picName)
                                                                        .getName(),
                                                        null);
                                } catch (FileNotFoundException e1) {
                                        e1.printStackTrace();
                                }
                                bitmap = PictureShowUtils.getImage(picName, 720);
                                String picName_a = Utils.DIR_CACHE_IMAGE
                                                + new File(picName).getName();
                                try {
                                        out = new FileOutputStream(picName_a);
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                                        out);
                                        closeOut();
                                        loadPic = picName_a;
                                        handler.sendEmptyMessage(UPDATE_PHOTO_DEL);
                                } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                }
                        }
                        // Gallery results need data. The returned URI is resolved through the DATA
                        // column to a file path; a null path throws FileNotFoundException, which
                        // is caught below, so nothing is added.
                        if (data != null) {
                                if (requestCode == ALAUM) {
                                        Uri originalUri = data.getData();
                                        try {
                                                // This bitmap is replaced a few lines later by the
                                                // decoded copy of path_a.
                                                bitmap = MediaStore.Images.Media
                                                                .getBitmap(
                                                                                resolver,
                                                                                originalUri);
                                                String[] proj = { MediaStore.Images.Media.DATA };
                                                Cursor cursor = managedQuery(
                                                                originalUri,
                                                                proj, null,
                                                                null, null);
                                                int column_index = cursor
                                                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                                cursor.moveToFirst();
                                                String path_a = cursor
                                                                .getString(column_index);
                                                if (path_a == null) {
                                                        throw new FileNotFoundException();
                                                }
                                                String path = Utils.DIR_CACHE_IMAGE
                                                                + new File(
                                                                                path_a).getName();
                                                bitmap = PictureShowUtils
                                                                .getImage(
                                                                                path_a, 600);
                                                try {
                                                        out = new FileOutputStream(
                                                                        path);
                                                        bitmap.compress(
                                                                        Bitmap.CompressFormat.JPEG,
                                                                        100, out);
                                                        closeOut();
                                                        loadPic = path;
                                                        handler.sendEmptyMessage(UPDATE_PHOTO);
                                                } catch (FileNotFoundException e) {
                                                        e.printStackTrace();
                                                }
                                        } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                        } catch (IOException e) {
                                                e.printStackTrace();
                                        }
                                }
                                // Same steps as ALAUM, ending in UPDATE_PHOTO_DEL for the tapped
                                // thumbnail.
                                if (requestCode == ALAUMDEL) {
                                        Uri originalUri_del = data.getData();
                                        try {
                                                bitmap = MediaStore.Images.Media
                                                                .getBitmap(
                                                                                resolver,
                                                                                originalUri_del);
                                                String[] proj = { MediaStore.Images.Media.DATA };
                                                Cursor cursor = managedQuery(
                                                                originalUri_del,
                                                                proj, null,
                                                                null, null);
                                                int column_index = cursor
                                                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                                cursor.moveToFirst();


                                                String path_a = cursor
                                                                .getString(column_index);
                                                if (path_a == null) {
                                                        throw new FileNotFoundException();
                                                }
                                                String path = Utils.DIR_CACHE_IMAGE
                                                                + new File(
                                                                                path_a).getName();
                                                bitmap = PictureShowUtils
                                                                .getImage(
                                                                                path_a, 600);
                                                try {
                                                        out = new FileOutputStream(
                                                                        path);
                                                        bitmap.compress(
                                                                        Bitmap.CompressFormat.JPEG,
                                                                        100, out);
                                                        closeOut();
                                                        loadPic = path;
                                                        handler.sendEmptyMessage(UPDATE_PHOTO_DEL);
                                                } catch (FileNotFoundException e) {
                                                        e.printStackTrace();
                                                }
                                        } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                        } catch (IOException e) {
                                                e.printStackTrace();
                                        }
                                }
                                super.onActivityResult(requestCode, resultCode,
                                                data);
                        }
                }
        }


        /**
         * 七牛云存储上传参数，记录上传进度
         */
        private RputExtra getPutExtra(String path) {
                long fsize = com.qiniu.utils.Utils.getSizeFromUri(this,
                                Uri.fromFile(new File(path)));
                RputExtra extra = new RputExtra(Config.SCOPE_BAOLIAO);
                extra.notify = new RputNotify() {
                        // Running total of the block sizes reported so far for this upload.
                        long uploaded = 0;

                        @Override
                        public synchronized void onNotify(int blkIdx,
                                        int blkSize, BlkputRet ret) {
                                uploaded += blkSize;
                                // Percent of fsize sent so far. With fsize 400 and blocks of 100
                                // it logs 25, 50, 75 and 100.
                                int progress = (int) (uploaded * 100 / fsize);
                                SDLog.i("info", "progress" + progress);
                        }
                };
                return extra;
        }

        /**
         * Writes the address of each non-null fix into tvAddr unless isDir marks it as typed by
         * hand; both callbacks behave alike.
         */
        public class MyLocationListenner implements BDLocationListener {

                @Override
                public void onReceiveLocation(BDLocation location) {
                        if (location == null)
                                return;
                        if (!isDir) {
                                tvAddr.setText(location.getAddrStr());
                        }
                }

                @Override
                public void onReceivePoi(BDLocation poiLocation) {
                        if (poiLocation == null) {
                                return;
                        }
                        if (!isDir) {
                                tvAddr.setText(poiLocation.getAddrStr());
                        }
                }
        }

        /**
         * Only the add tile is routed here. It shows the chooser and then wires its buttons, in
         * that order because getPicture looks them up inside dialog.
         */
        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                case R.id.iv_news_img_1:
                        dialog();
                        getPicture();
                        break;
                }
        }

        /**
         * Vibrates for 1000 ms on each notification.
         */
        public class NotifyLister extends BDNotifyListener {
                @Override
                public void onNotify(BDLocation mlocation, float distance) {
                        mVibrator01.vibrate(1000);// 震动提醒
                }
        }

        /**
         * Applied on every start of the client: at setup, when the screen comes back (onRestart)
         * and each time the locate icon restarts it.
         */
        private void setLocationOption() {

                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);// 打开gps
                // 设置坐标类型
                option.setCoorType("gcj02");
                // 返回POI的详细信息
                option.setPoiExtraInfo(true);
                // 设置定位结果类型
                option.setAddrType("all");
                // 禁止启用缓存定位
                option.disableCache(true);
                // 最多返回POI个数
                option.setPoiNumber(10);
                // poi查询距离
                option.setPoiDistance(1000);
                // 3000 is passed as the scan span, and GPS is given priority over other sources.
                option.setScanSpan(3000);
                option.setPriority(LocationClientOption.GpsFirst);
                mLocClient.setLocOption(option);
        }

        /**
         * Releases the player and stops location; the cleared fields drop the references to the
         * draft.
         */
        @Override
        public void onDestroy() {
                super.onDestroy();
                audio_path = null;
                list = null;
                file = null;
                soundFile = null;
                if (mPlayClick != null) {
                        mPlayClick.release();
                        mPlayClick = null;
                }
                mLocClient.stop();

        }

        /**
         * Stops location while the screen is hidden. mIsStart stays as it was, so onRestart
         * resumes updates that were on.
         */
        @Override
        public void onStop() {
                super.onStop();

                mLocClient.stop();

        }

        @Override
        protected void onRestart() {
                super.onRestart();
                if (mIsStart) {
                        setLocationOption();
                        mLocClient.start();
                }
        }

        /**
         * Closes the shared stream. An IOException is only logged, so callers carry on and still
         * post their message.
         */
        private void closeOut() {
                if (out != null) {
                        try {
                                out.close();
                        } catch (IOException e) {
                                e.printStackTrace();
                        }
                }
        }

        // uid + "-" + 当前时间；未登录时为空串
        private String getKey() {
                // For uid "42" at 1000 ms it returns "42-1000".
                SharePref sp = new SharePref(this);
                String uid = sp.getUid();
                String str =uid.equals("")?"":(uid+"-"+System.currentTimeMillis());
                return str;
        }

}
