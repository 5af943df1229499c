/*
 * Plays one episode in PlayVideoActivity and checks the favourite, vote, share and back actions
 * against the stub server. episode fetches the first entry of programme "2" through ServerAPI and
 * registers its URL with ShadowMediaPlayer so the player can prepare it. play starts the activity
 * with that entry as the "video" extra. favIcon reads which drawable resource the favourite button
 * shows. Favouriting needs a login first, and the second test logs in twice to show that the mark
 * is held per account.
 */
package galsalia.tv.sntv.module.mainpage.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.widget.Button;

import com.galsalia.tv.sntv.R;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import galsalia.tv.sntv.MyVideo;
import galsalia.tv.sntv.beans.VideoList;
import galsalia.tv.sntv.module.mainpage.Kit;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.SharePref;
import sntvstub.StubServer;

/** M8: play an episode: favourite (login needed, kept per user), up/down once, share, result back. */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {
	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	/** the first episode of 美食地图 as its list hands it over */
	private static VideoList episode() throws Exception {
		ServerAPI api = new ServerAPI(RuntimeEnvironment.getApplication());
		VideoList v = api.parseVideoPlayList(api.doVideoPlayList("2", null, "0", null)).get(0);
		// Registering the source lets ShadowMediaPlayer accept it, here with a 60000 ms duration
		// and no preparation delay; episode() is called again later to reread the counts from the
		// server.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(v.getVurl()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		return v;
	}

	private static PlayVideoActivity play(VideoList v) {
		return Kit.start(PlayVideoActivity.class, new Intent().putExtra("video", v));
	}

	private static int favIcon(PlayVideoActivity p) {
		// Index 0 of getCompoundDrawables is the left drawable, and its created-from resource id
		// tells which icon is set.
		Drawable d = ((Button) p.findViewById(R.id.play_video_hudong_shoucang)).getCompoundDrawables()[0];
		return shadowOf(d).getCreatedFromResId();
	}

	@Test
	public void favouriteVoteShareAndResult() throws Exception {
		VideoList v = episode();
		PlayVideoActivity p = play(v);
		p.findViewById(R.id.play_video_hudong_shoucang).performClick();
		assertEquals("请先登录注册账号", ShadowToast.getTextOfLatestToast());

		Kit.login(p, 0);
		final String uid = new SharePref(p).getUid();
		final ServerAPI api = new ServerAPI(p);
		p.findViewById(R.id.play_video_hudong_shoucang).performClick();
		assertEquals(R.drawable.player_collection_click, favIcon(p));
		// The favourite reaches the server in the background, so the server's list is polled until
		// it holds exactly this video's id.
		Kit.waitFor(() -> {
			ArrayList<MyVideo> fav = api.getMyFavVideoList(api.getMyVideoInfo(uid));
			return fav.size() == 1 && (fav.get(0).getIdx() + "").equals(v.getVid());
		});

		int good = Integer.parseInt(v.getGoodcount());
		// A down vote after an up vote must not count: the server's like count rises by exactly
		// one and vtime stays unchanged.
		p.findViewById(R.id.play_video_hudong_ding).performClick();
		p.findViewById(R.id.play_video_hudong_cai).performClick();
		Kit.waitFor(() -> episode().getGoodcount().equals(good + 1 + ""));
		assertEquals(v.getVtime(), episode().getVtime());

		p.findViewById(R.id.play_video_play_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_wx_frinds) != null);

		// Back must return result code 0 with the votes cast, ding 1 and cai 0, which the play
		// list reads to update its row.
		p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, shadowOf(p).getResultCode());
		assertEquals(1, shadowOf(p).getResultIntent().getIntExtra("ding", -1));
		assertEquals(0, shadowOf(p).getResultIntent().getIntExtra("cai", -1));
	}

	@Test
	public void favouriteIsKeptPerUser() throws Exception {
		VideoList v = episode();
		Kit.login(RuntimeEnvironment.getApplication(), 0);
		PlayVideoActivity p = play(v);
		// The plain icon shows at first; after one tap, a fresh player for the same video shows
		// the collected icon.
		assertEquals(R.drawable.player_collection, favIcon(p));
		p.findViewById(R.id.play_video_hudong_shoucang).performClick();
		assertEquals(R.drawable.player_collection_click, favIcon(play(v)));

		// another account on this phone has not collected it
		Kit.login(RuntimeEnvironment.getApplication(), 0);
		assertEquals(R.drawable.player_collection, favIcon(play(v)));
	}
}
