/*
 * Checks the video features against the server. The first test reads programmes, past dates and a
 * term's episodes, then plays and likes video 1002 so that it comes first in the list asked for
 * with "1" as its third argument. It adds 1002 to the account's favourites, deletes it twice, and
 * counts one extra viewer on the first live channel. The second test uploads a video link that
 * earns no coins until an operator review sets type 3; after that the first claim pays, the type
 * becomes 4, and repeat claims and deletes are refused.
 */
package galsalia.tv.sntv.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;

import galsalia.tv.sntv.MyVideo;
import galsalia.tv.sntv.UploadData;
import galsalia.tv.sntv.beans.UserLogin;
import galsalia.tv.sntv.beans.VideoHls;
import galsalia.tv.sntv.beans.VideoList;
import galsalia.tv.sntv.beans.VideoProlist;
import galsalia.tv.sntv.module.mainpage.video.VideoJasonParser;

/** Group H: programmes, episodes, plays and likes, favourites, live channels, uploads and their coins. */
public class VideoServerTest extends ServerTestBase {
	@Test
	public void playsLikesAndFavourites() throws Exception {
		VideoJasonParser parser = new VideoJasonParser();
		ArrayList<VideoProlist> pros = parser.parseProlist(parser.getEntity("http://video-api.example/capi/video/getindex.php"));
		assertEquals("", pros.get(2).getUrl()); // a programme with no episodes is not clickable
		// Programme 1 has two past dates, and its term 101 has two episodes.
		assertEquals(2, api.parseVideoPastDateList(api.doVideoPastDateList("1")).size());
		ArrayList<VideoList> term = api.parseVideoPlayList(api.doVideoPlayList("1", "101", "0", null));
		assertEquals(2, term.size());

		api.doClickVideoPlay("1002");
		api.doClickVideoPlay("1002");
		api.doPraiseVideo("1002", "0");
		api.doPraiseVideo("1002", "1");
		VideoList top = api.parseVideoPlayList(api.doVideoPlayList("1", null, "1", null)).get(0);
		assertEquals("1002", top.getVid());
		// Counts are checked with >= because the server starts once per JVM and keeps plays from
		// earlier calls.
		assertTrue(Integer.parseInt(top.getVplaycount()) >= 2);
		assertTrue(Integer.parseInt(top.getVtime()) >= 1);

		UserLogin ul = newAccount(0);
		api.doCollectVideo("1002", ul.getUid());
		ArrayList<MyVideo> favs = api.getMyFavVideoList(api.getMyVideoInfo(ul.getUid()));
		assertEquals(1, favs.size());
		assertEquals(1002, (int) favs.get(0).getIdx());
		// The first delete returns true and the second false because the favourite is already
		// gone; the list is empty afterwards.
		assertTrue(api.delMyFavVideo(1002));
		assertFalse(api.delMyFavVideo(1002));
		assertEquals(0, api.getMyFavVideoList(api.getMyFavVideo("")).size());

		ArrayList<VideoHls> live = api.paserVideoHls(api.getVideoHlsList());
		int people = Integer.parseInt(live.get(0).getPeople());
		api.clickLiveVideo(live.get(0).getId());
		// One click on the live channel adds exactly one to its people count.
		assertEquals(people + 1, Integer.parseInt(api.paserVideoHls(api.getVideoHlsList()).get(0).getPeople()));
	}

	@Test
	public void reviewedUploadPaysCoinsOnce() throws Exception {
		UserLogin ul = newAccount(0);
		assertTrue(api.uploadNetVideoInfo("http://example.org/v.mp4", "我的视频", "说明"));
		ArrayList<UploadData> mine = api.getMyVideoList(api.getMyVideo(""));
		assertEquals(1, mine.size());
		assertEquals("我的视频", mine.get(0).getTitle());
		assertEquals(1, (int) mine.get(0).getType());
		int vid = mine.get(0).getIdx();
		// not reviewed yet: refused
		assertEquals(0, new JSONObject(api.getUploadGlod(vid)).getInt("result"));

		// The operator review with type 3 makes the upload eligible, and the claim then reports
		// the coins paid.
		operator("video/review", new JSONObject().put("vid", vid).put("type", 3));
		JSONObject r = new JSONObject(api.getUploadGlod(vid));
		assertEquals(1, r.getInt("result"));
		// The account started with 0 coins, so its balance equals the coin value reported by the
		// claim.
		assertEquals(r.getInt("coin"), serverCoins(ul.getPhone()));
		assertEquals(4, (int) api.getMyVideoList(api.getMyVideo("")).get(0).getType());
		// refused: the coins a second time
		assertEquals(0, new JSONObject(api.getUploadGlod(vid)).getInt("result"));
		assertTrue(api.delMyVideo(vid));
		assertFalse(api.delMyVideo(vid));
	}
}
