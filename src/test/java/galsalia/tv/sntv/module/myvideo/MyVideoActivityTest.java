/*
 * Robolectric tests of MyVideoActivity against StubServer, which is started once for the class.
 * uploadsAndFavourites seeds two server uploads, runs the review operation on the first one
 * listed, queues one local file and collects one video. It then checks the upload rows, claims
 * coins, deletes rows in edit mode and removes the favourite both locally and on the server.
 * aFailedRefreshDoesNotBlockTheNext points every connection at a proxy that does not answer, so
 * one pull-to-refresh fails, and then checks that a later pull loads new data. list and row reach
 * the list inside a tab and build a row view to inspect.
 */
package galsalia.tv.sntv.module.myvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import galsalia.tv.sntv.UploadData;
import galsalia.tv.sntv.module.bao.BaoSteps;
import galsalia.tv.sntv.module.mainpage.Kit;
import galsalia.tv.sntv.module.uploadservice.UploadDBTools;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.refreshlistview.PullToRefreshListView;
import galsalia.tv.sntv.tools.SharePref;
import sntvstub.StubServer;

/** M10: my videos: uploads (local waiting row, coins for an approved one, delete), favourites (remove). */
@RunWith(RobolectricTestRunner.class)
public class MyVideoActivityTest {
	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	/**
	 * The cast fails if the id belongs to a view that is not a TextView.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void uploadsAndFavourites() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		Kit.freshDb();
		Kit.login(app, 0);
		final SharePref sp = new SharePref(app);
		final ServerAPI api = new ServerAPI(app);
		api.uploadNetVideoInfo("http://v.example/1.mp4", "第一条", "");
		api.uploadNetVideoInfo("http://v.example/2.mp4", "第二条", "");
		ArrayList<UploadData> mine = api.getMyVideoList(api.getMyVideoInfo(sp.getUid()));
		// mine.get(0) is whatever the server lists first. Later, the test expects 第二条 to be the
		// row that offers the coin button.
		Kit.get("http://api.example/stub/op/video/review?type=2&vid=" + mine.get(0).getIdx());
		// a file waiting in the upload queue, as UploadService keeps it
		UploadData local = new UploadData();
		// vid -1 with isDone 2 describes a record that exists only in the local queue. The list
		// shows it first, with the waiting label.
		local.setVid(-1);
		local.setTitle("本地视频");
		local.setPath("/sdcard/local.mp4");
		local.setIsDone(2);
		local.setProgress(0);
		UploadDBTools.getObj(app).instalUpload(local);
		api.doCollectVideo("2001", sp.getUid());
		// The local favourites are JSON keyed by uid and match the server collect just made, for
		// example {"<uid>":["2001"]}.
		sp.saveVideoPlayCollect("{\"" + sp.getUid() + "\":[\"2001\"]}");

		MyVideoActivity act = Kit.start(MyVideoActivity.class, new Intent());
		final ViewGroup frame = (ViewGroup) act.findViewById(R.id.myvideo_frame);
		// Once both tabs are built, child 0 holds favourites and child 1 holds uploads. Every call
		// to list below depends on that order.
		Kit.waitFor(() -> frame.getChildCount() == 2);
		final ListView favs = list(frame.getChildAt(0)), ups = list(frame.getChildAt(1));
		// Three rows: the local waiting file plus the two server uploads.
		Kit.waitFor(() -> ups.getAdapter().getCount() == 3);
		assertEquals("等待上传", text(row(ups, 0), R.id.myvideo_upload_item_info));
		View approved = row(ups, 1);
		assertEquals("第二条", text(approved, R.id.myvideo_upload_item_name));
		approved.findViewById(R.id.myvideo_upload_item_gold_btn).performClick();
		// Claiming coins completes later, so the test waits for the toast. The 10 coins must then
		// appear both in the preferences and on the server.
		Kit.waitFor(() -> "领取成功，获得金币10".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, sp.getInitialCoins());
		assertEquals(10, Kit.serverCoins(app));
		// row builds a fresh view from the adapter, so the hidden button shows the adapter's
		// updated data rather than the state of the clicked view.
		assertEquals(View.GONE, row(ups, 1).findViewById(R.id.myvideo_upload_item_gold_btn).getVisibility());

		// edit: delete the waiting file, then an upload on the server
		act.findViewById(R.id.btn_head_right).performClick();
		// The header's right button was tapped first, which puts the screen into edit mode. Row 0
		// is still the local waiting file.
		row(ups, 0).findViewById(R.id.myvideo_upload_item_del).performClick();
		// The queue record is gone as soon as the click returns. The list shrinking is only waited
		// for afterwards.
		assertFalse(UploadDBTools.getObj(app).isUpload("/sdcard/local.mp4"));
		Kit.waitFor(() -> ups.getAdapter().getCount() == 2);
		// With the local row gone, row 1 is the upload that was not reviewed. Deleting it leaves
		// one upload, and the test polls the server until its list agrees.
		row(ups, 1).findViewById(R.id.myvideo_upload_item_del).performClick();
		Kit.waitFor(() -> api.getMyVideoList(api.getMyVideoInfo(sp.getUid())).size() == 1);
		assertEquals(1, ups.getAdapter().getCount());
		assertEquals("第二条", text(row(ups, 0), R.id.myvideo_upload_item_name));

		// favourites: remove the one collected, here and on the server
		act.findViewById(R.id.myvideo_rb_fav).performClick();
		assertEquals(1, favs.getAdapter().getCount());
		assertEquals("寻找最辣火锅", text(row(favs, 0), R.id.myvideo_fav_item_name));
		act.findViewById(R.id.btn_head_right).performClick();
		row(favs, 0).findViewById(R.id.myvideo_fav_item_del).performClick();
		assertEquals(0, favs.getAdapter().getCount());
		// The uid key stays in the local JSON but its array becomes empty. The server's favourite
		// list must also be empty.
		Kit.waitFor(() -> new JSONObject(sp.getVideoPlayCollect()).getJSONArray(sp.getUid()).length() == 0);
		assertEquals(0, api.getMyFavVideoList(api.getMyVideoInfo(sp.getUid())).size());
	}

	@Test
	public void aFailedRefreshDoesNotBlockTheNext() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		Kit.freshDb();
		Kit.login(app, 0);
		final ServerAPI api = new ServerAPI(app);
		api.uploadNetVideoInfo("http://v.example/1.mp4", "第一条", "");
		MyVideoActivity act = Kit.start(MyVideoActivity.class, new Intent());
		final ViewGroup frame = (ViewGroup) act.findViewById(R.id.myvideo_frame);
		Kit.waitFor(() -> frame.getChildCount() == 2);
		final ListView ups = list(frame.getChildAt(1));
		final TextView header = (TextView) frame.getChildAt(1).findViewById(R.id.ptr_text);
		// The test also waits for the header text so the first load has fully finished before the
		// second upload is added.
		Kit.waitFor(() -> ups.getAdapter().getCount() == 1 && "下拉刷新".equals(header.getText().toString()));
		// This upload is added on the server only, so the list does not show it until a refresh
		// succeeds.
		api.uploadNetVideoInfo("http://v.example/2.mp4", "新上传", "");

		// the server can't be reached: the pull ends, with the list as it was
		ProxySelector direct = ProxySelector.getDefault();
		// Port 9 on localhost has no listener, so every request through this proxy fails. The
		// finally block restores the saved selector so the next pull can reach the server.
		ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 9)));
		try {
			BaoSteps.pull(ups, false);
			// This is checked straight after the pull, before the failure arrives, to show that
			// the refresh really started.
			assertEquals("正在刷新…", header.getText().toString());
			Kit.waitFor(() -> "下拉刷新".equals(header.getText().toString()));
		} finally {
			ProxySelector.setDefault(direct);
		}
		// The failed refresh leaves the single row as it was.
		assertEquals(1, ups.getAdapter().getCount());
		// the next pull works
		BaoSteps.pull(ups, false);
		Kit.waitFor(() -> ups.getAdapter().getCount() == 2);
		// The new upload is at the top of the list.
		assertEquals("新上传", text(row(ups, 0), R.id.myvideo_upload_item_name));
	}

	private static ListView list(View tab) {
		// Both tabs use the same list id, so the tab view passed in decides which list is
		// returned.
		return ((PullToRefreshListView) tab.findViewById(R.id.myvideo_fav_list)).getAdapterView();
	}

	private static View row(ListView lv, int i) {
		// Passing null as convertView inflates a new view from the adapter's current data on every
		// call.
		return lv.getAdapter().getView(i, null, lv);
	}
}
