/*
 * Runs voice recording in a background service driven only by start intents: startRecording and
 * stopRecording pack an action code and settings into extras, and onStartCommand dispatches them
 * to start or stop. The single MediaRecorder in mRecorder is the shared state; start releases any
 * previous recorder first, and stop releases it and nulls the field, so a repeated stop does
 * nothing. A stop request also ends the service, and onDestroy releases the recorder if the
 * service goes away mid-recording.
 */
package galsalia.tv.sntv.module.feedback;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;

import galsalia.tv.sntv.tools.SDLog;

/**
 * 录音服务：按住说话时开始录音，松开后停止。录音写入调用者给出的文件，再次录音会覆盖该文件。
 */
public class RecorderService extends Service {

	/**
	 * Extra key carrying ACTION_START or ACTION_STOP; a missing value reads as 0, matches neither
	 * case, and the intent is ignored.
	 */
	private static final String ACTION = "recorder_action";
	private static final int ACTION_START = 1, ACTION_STOP = 2;
	private static final String EXTRA_FORMAT = "format", EXTRA_PATH = "path",
			EXTRA_HIGH_QUALITY = "high_quality", EXTRA_MAX_SIZE = "max_file_size";

	private MediaRecorder mRecorder;

	/**
	 * 开始录音
	 * 
	 * @param outputFileFormat
	 *            MediaRecorder.OutputFormat，3 为 AMR_NB，4 为 AMR_WB
	 * @param path
	 *            录音文件
	 * @param highQuality
	 *            高音质时用 AMR_WB 编码
	 * @param maxFileSize
	 *            文件大小上限（字节），不大于 0 时不限
	 */
	public static void startRecording(Context context, int outputFileFormat,
			String path, boolean highQuality, long maxFileSize) {
		Intent i = new Intent(context, RecorderService.class);
		i.putExtra(ACTION, ACTION_START);
		i.putExtra(EXTRA_FORMAT, outputFileFormat);
		i.putExtra(EXTRA_PATH, path);
		i.putExtra(EXTRA_HIGH_QUALITY, highQuality);
		i.putExtra(EXTRA_MAX_SIZE, maxFileSize);
		context.startService(i);
	}

	/** 停止录音 */
	public static void stopRecording(Context context) {
		Intent i = new Intent(context, RecorderService.class);
		i.putExtra(ACTION, ACTION_STOP);
		context.startService(i);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			switch (intent.getIntExtra(ACTION, 0)) {
			case ACTION_START:
				start(intent.getIntExtra(EXTRA_FORMAT,
						MediaRecorder.OutputFormat.AMR_NB),
						intent.getStringExtra(EXTRA_PATH),
						intent.getBooleanExtra(EXTRA_HIGH_QUALITY, false),
						intent.getLongExtra(EXTRA_MAX_SIZE, -1));
				break;
			case ACTION_STOP:
				stop();
				stopSelf();
				break;
			}
		}
		// START_NOT_STICKY keeps a killed service from being recreated just to receive a null
		// intent.
		return START_NOT_STICKY;
	}

	private void start(int format, String path, boolean highQuality,
			long maxFileSize) {
		stop(); // 上一次录音未停止时先结束
		File dir = new File(path).getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		mRecorder = new MediaRecorder();
		try {
			// MediaRecorder needs source, then format, then encoder, then output file before
			// prepare; another order makes these calls throw.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(format);
			mRecorder.setAudioEncoder(highQuality ? MediaRecorder.AudioEncoder.AMR_WB
					: MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(path);
			// Zero or negative, including the -1 default when the extra is missing, leaves the
			// file size unlimited.
			if (maxFileSize > 0) {
				mRecorder.setMaxFileSize(maxFileSize);
			}
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException | RuntimeException e) {
			SDLog.i("info", "record fail " + e);
			mRecorder.release();
			mRecorder = null;
		}
	}

	private void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// 录音过短时 stop 会抛出异常，文件无效
				SDLog.i("info", "record stop " + e);
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	@Override
	public void onDestroy() {
		stop();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
