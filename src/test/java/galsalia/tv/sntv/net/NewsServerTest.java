package galsalia.tv.sntv.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import galsalia.tv.sntv.beans.TopNews;

/** Group I: the news hub and its load-more, which sends the first page's p and c back each time. */
public class NewsServerTest extends ServerTestBase {
	@Test
	public void loadMoreGoesOnFromWhereTheReaderIs() throws Exception {
		ArrayList<ArrayList<TopNews>> first = api.getNews(api.parseNews(null, null));
		assertEquals(2, first.get(0).size()); // top pictures
		assertTrue(first.get(1).size() > 0);  // headlines
		assertEquals(1, first.get(2).size()); // ads
		ArrayList<TopNews> list = first.get(3);
		String p = list.get(0).getP(), c = list.get(0).getC();
		Set<String> ids = new HashSet<String>();
		int total = 0;
		while (!list.isEmpty() && total < 50) {
			for (TopNews n : list) {
				assertTrue("no item twice", ids.add(n.getName()));
				assertTrue(n.getUrl().startsWith("http://"));
			}
			total += list.size();
			list = api.getNewsListData(api.parseNews(p, c));
		}
		assertEquals(7, total);
		// a second reader starts again at the top
		assertEquals(first.get(3).get(0).getName(), api.getNews(api.parseNews(null, null)).get(3).get(0).getName());
	}
}
