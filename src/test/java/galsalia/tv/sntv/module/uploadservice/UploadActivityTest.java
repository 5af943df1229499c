package galsalia.tv.sntv.module.uploadservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore.MediaColumns;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.apache.http.util.EntityUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import galsalia.tv.sntv.UploadData;
import galsalia.tv.sntv.module.mainpage.Kit;
import galsalia.tv.sntv.module.mainpage.video.CameraActivity;
import galsalia.tv.sntv.module.myaccount.MediaStand;
import galsalia.tv.sntv.net.HttpUtils;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.SharePref;
import sntvstub.StubServer;

/** M9: upload a video by web address and from a file; approved uploads run in the award ticker. */
@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {
	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	private static void submit(CameraActivity cam, String title, String url) {
		((EditText) cam.findViewById(R.id.camera_info_name)).setText(title);
		((EditText) cam.findViewById(R.id.camera_info_url)).setText(url);
		// Sends whatever the two fields hold; for a file upload the address field is left empty.
		cam.findViewById(R.id.camera_info_right).performClick();
	}

	/** my uploads on the server, newest first */
	private static ArrayList<UploadData> mine() throws Exception {
		ServerAPI api = new ServerAPI(RuntimeEnvironment.getApplication());
		// The uid comes from the shared preferences, so mine only works after Kit.login has run.
		return api.getMyVideoList(api.getMyVideoInfo(new SharePref(RuntimeEnvironment.getApplication()).getUid()));
	}

	@Test
	public void uploadByAddressAndFile() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Kit.freshDb();
		Kit.login(app, 0);

		UploadActivity up = Kit.start(UploadActivity.class, new Intent());
		assertEquals("上传视频", ((TextView) up.findViewById(R.id.text_head_title)).getText().toString());
		up.findViewById(R.id.pop_video_url).performClick();
		final CameraActivity cam = Kit.start(CameraActivity.class, Kit.next(up, CameraActivity.class));
		assertEquals("网络视频", ((TextView) cam.findViewById(R.id.camera_info_head_title)).getText().toString());
		submit(cam, "", "http://v.example/a.mp4");
		assertEquals("请输入视频标题", ShadowToast.getTextOfLatestToast());
		submit(cam, "街头采访", "https://v.example/a.mp4");
		assertEquals("网络视频地址要包含http://", ShadowToast.getTextOfLatestToast());
		submit(cam, "街头采访", "http://v.example/a.mp4");
		// The screen must finish after a valid submit, and the new upload must then lead the
		// server list.
		Kit.waitFor(() -> cam.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("视频已提交"));
		assertEquals("街头采访", mine().get(0).getTitle());

		up.findViewById(R.id.pop_video_selected).performClick();
		final CameraActivity pick = Kit.start(CameraActivity.class, Kit.next(up, CameraActivity.class));
		// Choosing a file starts a chooser for a result, and the test answers it directly with a
		// file Uri.
		Intent chooser = shadowOf(pick).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		File clip = Kit.file("clip.mp4", 300000);
		shadowOf(pick).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
		submit(pick, "我的短片", "");
		assertEquals("开始上传视频", ShadowToast.getTextOfLatestToast());
		// The started service does not run by itself, so the test builds it from the captured
		// intent and sends it one start command.
		Robolectric.buildService(UploadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		Kit.waitFor(() -> "我的短片".equals(mine().get(0).getTitle()));
		// isDone 1 marks the record in the upload queue as finished.
		assertEquals(1, (int) UploadDBTools.getObj(app).queryDataByPath(clip.getPath()).getIsDone());
		// The file is downloaded back from the upload's server URL and compared byte for byte with
		// the local clip.
		byte[] stored = EntityUtils.toByteArray(HttpUtils.getEntity(mine().get(0).getUrl(), null, 1));
		assertArrayEquals(Files.readAllBytes(clip.toPath()), stored);

		// an item the picker knows no file path for: nothing to upload, the screen closes
		Robolectric.setupContentProvider(NoPathPicker.class, "picker.example");
		up.findViewById(R.id.pop_video_selected).performClick();
		CameraActivity none = Kit.start(CameraActivity.class, Kit.next(up, CameraActivity.class));
		shadowOf(none).receiveResult(shadowOf(none).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://picker.example/1")));
		// With no path to upload, the camera screen finishes straight away.
		assertTrue(none.isFinishing());

		// the operator approves both; the ticker then shows them
		for (UploadData d : mine()) {
			// Every upload goes through the review call with type=2 before the ticker is checked.
			Kit.get("http://api.example/stub/op/video/review?type=2&vid=" + d.getIdx());
		}
		final UploadActivity up2 = Kit.start(UploadActivity.class, new Intent());
		final ViewGroup root = (ViewGroup) up2.findViewById(R.id.upload_video_root);
		// The ticker's first item must end with the newest upload's title. The null check covers
		// the case where the first child has no such text view.
		Kit.waitFor(() -> {
			TextView t = (TextView) root.getChildAt(0).findViewById(R.id.upload_video_item_text);
			return t != null && t.getText().toString().endsWith("我的短片");
		});
	}

	/** A picker's provider whose item has no file path. */
	public static class NoPathPicker extends MediaStand {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A single-column cursor with one row whose DATA is null, so looking up a file path
			// through this provider finds none. Every other operation is inherited.
			MatrixCursor c = new MatrixCursor(new String[] { MediaColumns.DATA });
			c.addRow(new Object[] { null });
			return c;
		}
	}
}
