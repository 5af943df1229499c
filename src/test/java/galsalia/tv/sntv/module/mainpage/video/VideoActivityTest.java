/*
 * Opens the video tile in its live-TV mode, opens the first channel and checks that
 * PlayNewsVideoActivity gets through buffering without showing its error view. Clicking a list row
 * both raises that row's play count and fires the player intent. The intent's VideoList extra
 * carries the stream URL, which is then registered with ShadowMediaPlayer before the player
 * starts.
 */
package galsalia.tv.sntv.module.mainpage.video;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import galsalia.tv.sntv.beans.VideoList;
import galsalia.tv.sntv.module.mainpage.Kit;
import galsalia.tv.sntv.module.news.PlayNewsVideoActivity;
import sntvstub.StubServer;

/** M6: home tile 视频 → live TV list → the player plays the channel's stream. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	@Test
	public void liveChannelPlays() throws Exception {
		VideoActivity va = Kit.tile(R.id.main_layout_video, VideoActivity.class);
		// Live TV is the starting mode, so the head button names the other mode.
		assertEquals("  节目集锦  ", ((TextView) va.findViewById(R.id.btn_head_right)).getText().toString());
		final ListView lv = (ListView) va.findViewById(R.id.video_hls_list_lv);
		Kit.waitFor(() -> lv.getAdapter().getCount() == 2);
		TextView num = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.video_hls_item_num);
		// The count is parsed after stripping the "播放数:" prefix, so a row reading 播放数:7 must read
		// 播放数:8 after one click.
		int people = Integer.parseInt(num.getText().toString().replace("播放数:", ""));

		lv.performItemClick(null, 0, 0);
		num = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.video_hls_item_num);
		assertEquals("播放数:" + (people + 1), num.getText().toString());
		Intent i = Kit.next(va, PlayNewsVideoActivity.class);
		String url = ((VideoList) i.getSerializableExtra("video")).getVurl();
		assertEquals("http://api.example/live/1.m3u8", url);

		// The stream must be registered before the player starts, or ShadowMediaPlayer has nothing
		// to prepare.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(-1, 0));
		final PlayNewsVideoActivity player = Kit.start(PlayNewsVideoActivity.class, i);
		// The buffering view going away marks the end of preparation, and the error view must stay
		// gone as well.
		Kit.waitFor(() -> player.findViewById(R.id.play_video_buffing).getVisibility() == View.GONE);
		assertEquals(View.GONE, player.findViewById(R.id.play_video_open_error).getVisibility());
	}
}
