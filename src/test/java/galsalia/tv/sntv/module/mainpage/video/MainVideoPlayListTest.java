/*
 * Follows the video section's programme mode from the home tile down to a programme's episodes and
 * its past terms, using the stub server. VideoActivity is switched to the programme list, the
 * first tile's intent is checked, then the ad banner's page, and then MainVideoPlayList is started
 * with that intent. On the play list, opening an episode must raise its play count and a returned
 * vote must raise its like count. Finally, a past term picked in HavePastVideoList and fed back as
 * the activity result must retitle and reload the list.
 */
package galsalia.tv.sntv.module.mainpage.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galsalia.tv.sntv.beans.VideoList;
import galsalia.tv.sntv.module.mainpage.Kit;
import galsalia.tv.sntv.module.mainpage.hot.CopyOfSportImageInfo;
import galsalia.tv.sntv.refreshlistview.PullToRefreshListView;
import sntvstub.StubServer;

/** M7: 节目集锦 → a programme's episodes → past terms; the ad banner opens its page. */
@RunWith(RobolectricTestRunner.class)
public class MainVideoPlayListTest {
	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * The Activity overload looks the id up from the window's decor view and reuses the View form.
	 */
	private static String text(android.app.Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	@Test
	public void programmesEpisodesTerms() throws Exception {
		VideoActivity va = Kit.tile(R.id.main_layout_video, VideoActivity.class);
		// The head button toggles modes; after switching to programmes, its label names the other
		// mode.
		va.findViewById(R.id.btn_head_right).performClick();
		assertEquals("  电视直播  ", text(va, R.id.btn_head_right));
		final ListView tiles = (ListView) va.findViewById(R.id.video_upload_list);
		// The stub gives two programme entries, and the first tile's click must pass pid "1".
		Kit.waitFor(() -> tiles.getAdapter().getCount() == 2);
		tiles.getAdapter().getView(0, null, tiles).findViewById(R.id.iv_first_face_pic_a).performClick();
		Intent i = Kit.next(va, MainVideoPlayList.class);
		assertEquals("1", i.getStringExtra("pid"));

		// the ad banner (kept hidden) opens its page
		final AdapterView<?> gallery = (AdapterView<?>) va.findViewById(R.id.video_change_picture);
		Kit.waitFor(() -> {
			try {
				// While the banner is still empty, the click throws IndexOutOfBoundsException and
				// the wait keeps polling; once a click goes through, "|| true" ends the wait
				// whatever performItemClick returned.
				return gallery.performItemClick(null, 0, 0) || true;
			} catch (IndexOutOfBoundsException notYet) {
				return false;
			}
		});
		CopyOfSportImageInfo ad = Kit.start(CopyOfSportImageInfo.class, Kit.next(va, CopyOfSportImageInfo.class));
		assertEquals("好声音今晚播出", text(ad, R.id.center_view_head_title));
		assertTrue(shadowOf((WebView) ad.findViewById(R.id.hot_sport_webView_web)).getLastLoadedUrl()
				.endsWith("/capi/video/page.php?name=好声音"));

		final MainVideoPlayList pl = Kit.start(MainVideoPlayList.class, i);
		final ListView lv = ((PullToRefreshListView) pl.findViewById(R.id.video_play_list)).getAdapterView();
		Kit.waitFor(() -> lv.getAdapter().getCount() == 4);
		assertEquals("好声音", text(pl, R.id.center_view_head_title_myaccount_top));
		View row = lv.getAdapter().getView(0, null, lv);
		int plays = Integer.parseInt(text(row, R.id.iv_play_list_right_time));
		int good = Integer.parseInt(text(row, R.id.iv_play_list_right_look));
		// The same row view is read again after the click, so the play count must rise in that row
		// in place, for example from 12 to 13.
		lv.performItemClick(row, 0, 0);
		assertEquals(plays + 1 + "", text(row, R.id.iv_play_list_right_time));
		Intent play = Kit.next(pl, PlayVideoActivity.class);
		assertEquals("学员专访", ((VideoList) play.getSerializableExtra("video")).getVtitle());
		// Handing back ding=1 and cai=0 as the player's result must raise that row's like count by
		// one.
		shadowOf(pl).receiveResult(play, 0, new Intent().putExtra("ding", 1).putExtra("cai", 0));
		assertEquals(good + 1 + "", text(row, R.id.iv_play_list_right_look));

		pl.findViewById(R.id.center_view_head_right_btn_myaccount_top).performClick();
		Intent past = Kit.next(pl, HavePastVideoList.class);
		final HavePastVideoList terms = Kit.start(HavePastVideoList.class, past);
		final ListView tl = (ListView) terms.findViewById(R.id.lv_has_past_list);
		Kit.waitFor(() -> tl.getAdapter().getCount() == 2);
		// Picking a term finishes HavePastVideoList with result code 1; its result intent, passed
		// to the play list, must switch the list to term 1, which holds two episodes.
		tl.performItemClick(null, 0, 0);
		assertTrue(terms.isFinishing());
		assertEquals(1, shadowOf(terms).getResultCode());
		shadowOf(pl).receiveResult(past, 1, shadowOf(terms).getResultIntent());
		Kit.waitFor(() -> "好声音 第1期".equals(text(pl, R.id.center_view_head_title_myaccount_top)));
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("盲选花絮", text(lv.getAdapter().getView(0, null, lv), R.id.iv_play_list_right_title));
	}
}
