/*
 * Robolectric test of NewsActivity. It compares the list with the first page that ServerAPI
 * fetches directly from StubServer, then pulls up twice and checks that the count stops at the
 * size of the seeded list. It checks that no name repeats across pages and that a pull-down
 * returns to the first page. Finally it opens one page row and one video row, and checks the like
 * count that the video player returns as its result.
 */
package galsalia.tv.sntv.module.news;

import static galsalia.tv.sntv.framework.Steps.*;
import static galsalia.tv.sntv.module.bao.BaoSteps.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.Gallery;
import android.widget.ListView;

import com.galsalia.tv.sntv.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import galsalia.tv.sntv.beans.TopNews;
import galsalia.tv.sntv.beans.VideoList;
import galsalia.tv.sntv.net.ServerAPI;
import sntvstub.StubServer;

/** Job B10: the news hub and news video playback. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	static TopNews item(ListView lv, int i) {
		// Adapter positions include header views, so i counts data rows only. For example, with
		// one header, data row 0 is adapter position 1.
		return (TopNews) lv.getAdapter().getItem(i + lv.getHeaderViewsCount());
	}

	@Test
	public void b10_newsListsPagesAndVideo() throws Exception {
		JSONObject first = new JSONObject(new ServerAPI(app()).parseNews(null, null));
		// The page size comes from the server's own first response.
		int page = first.getJSONArray("newslist").length();
		NewsActivity n = start(new Intent(app(), NewsActivity.class));
		ListView lv = list(n.getWindow().getDecorView(), R.id.least_news_upload_list);
		assertTrue(waitFor(() -> lv.getCount() - lv.getHeaderViewsCount() == page));
		assertTrue(text(n).contains("看新闻"));
		assertEquals(first.getJSONArray("newslist").getJSONObject(0).getString("name"), item(lv, 0).getName());
		Gallery top = (Gallery) n.findViewById(R.id.least_change_picture);
		assertEquals(first.getJSONArray("top").length(), top.getAdapter().getCount());
		// load more until the server has no more: each page is the next one, none repeated
		int all = StubServer.seedList("news").size();
		pull(lv, true);
		// The expected count stops at the seed size. For example, with pages of 10 and 15 seeded
		// items, two pages show 15 rows, not 20.
		assertTrue(waitFor(() -> lv.getCount() - lv.getHeaderViewsCount() == Math.min(all, 2 * page)));
		pull(lv, true);
		// This is a fixed pause rather than a wait, because once the seed list runs out the count
		// does not change and there is nothing to wait for.
		settle(1500);
		assertEquals(Math.min(all, 3 * page), lv.getCount() - lv.getHeaderViewsCount());
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < lv.getCount() - lv.getHeaderViewsCount(); i++) {
			// Set.add returns false for a name it already holds, so any row repeated across pages
			// fails here.
			assertTrue(ids.add(item(lv, i).getName()));
		}
		// a pull down starts again from the first page
		pull(lv, false);
		assertTrue(waitFor(() -> lv.getCount() - lv.getHeaderViewsCount() == page));
		assertFalse(n.findViewById(R.id.least_news_upload_list).isShown() && dialog().isShowing());
		// rows open the page or the video
		int video = -1, doc = -1;
		for (int i = 0; i < page; i++) {
			// Type "1" marks a video row and every other type counts as a page row. The last of
			// each kind on the first page is the one kept.
			if (item(lv, i).getType().equals("1")) video = i; else doc = i;
		}
		// The +1 matches a list with exactly one header view.
		lv.performItemClick(null, doc + 1, 0);
		Intent d = next(n);
		assertEquals(NewsDetailInfoActivity.class.getName(), d.getComponent().getClassName());
		assertEquals(item(lv, doc).getUrl(), d.getStringExtra("url"));
		lv.performItemClick(null, video + 1, 0);
		Intent v = next(n);
		assertEquals(item(lv, video).getUrl(), ((VideoList) v.getSerializableExtra("video")).getVurl());
		PlayNewsVideoActivity p = start(v);
		p.findViewById(R.id.play_video_hudong_ding).performClick();
		p.findViewById(R.id.play_video_progess_goback).performClick();
		assertTrue(p.isFinishing());
		// One tap on the like button followed by back must finish the player with ding set to 1 in
		// its result.
		assertEquals(1, org.robolectric.Shadows.shadowOf(p).getResultIntent().getIntExtra("ding", 0));
	}
}
