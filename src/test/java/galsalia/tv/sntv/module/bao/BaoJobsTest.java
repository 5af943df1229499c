package galsalia.tv.sntv.module.bao;

import static galsalia.tv.sntv.framework.Steps.*;
import static galsalia.tv.sntv.module.bao.BaoSteps.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galsalia.tv.sntv.beans.BaoInfo;
import sntvstub.StubServer;

/** Jobs B1-B7: the tip board. */
@RunWith(RobolectricTestRunner.class)
public class BaoJobsTest {

	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	static BaoActivity feed() {
		BaoActivity b = throughAd(home(), R.id.main_layout_life, 1012);
		ViewPager vp = (ViewPager) b.findViewById(R.id.bao_view_pager);
		assertTrue(waitFor(() -> vp.getAdapter().getCount() > 2));
		return b;
	}

	/** The list of the page the pager shows. */
	static ListView shown(BaoActivity b) {
		ViewPager vp = (ViewPager) b.findViewById(R.id.bao_view_pager);
		for (int i = 0; i < vp.getChildCount(); i++) {
			View page = vp.getChildAt(i);
			if (page.getLeft() == vp.getScrollX()) {
				return list(page, R.id.bao_list_lv);
			}
		}
		return list(b.getWindow().getDecorView(), R.id.bao_list_lv);
	}

	static BaoInfo row(ListView lv, int i) {
		return (BaoInfo) lv.getAdapter().getItem(i);
	}

	@Test
	public void b1_feedByTabsHotNewCityAndPages() throws Exception {
		loginNew();
		for (int i = 0; i < 11; i++) {
			post("路况" + i);
		}
		BaoActivity b = feed();
		assertTrue(text(b).contains("全部\n我的\n交通\n民生\n美食"));
		assertTrue(waitFor(() -> shown(b).getCount() == 10));
		ListView hot = shown(b);
		// load more: the page after the server's cursor is appended
		pull(hot, true);
		assertTrue(waitFor(() -> hot.getCount() > 10));
		// 最新: newest first
		((RadioGroup) b.findViewById(R.id.bao_head_rg)).check(R.id.bao_head_rb_right);
		assertTrue(waitFor(() -> shown(b).getCount() == 10 && row(shown(b), 0).getContent().equals("路况10")));
		assertTrue(text(b).contains("路况10\n顶\n0\n踩\n0\n0人评论>>>"));
		// another city (no tips there yet): the page shown reloads for it
		assertEquals("成都", ((TextView) b.findViewById(R.id.bao_city_text)).getText().toString());
		b.findViewById(R.id.bao_city_select).performClick();
		View pop = org.robolectric.Shadows.shadowOf(b.getApplication()).getLatestPopupWindow().getContentView();
		((ViewGroup) pop.findViewById(R.id.bao_address_pop_l)).getChildAt(1).performClick();
		assertEquals("绵阳", ((TextView) b.findViewById(R.id.bao_city_text)).getText().toString());
		assertTrue(waitFor(() -> shown(b).getCount() == 0));
		// a tab of one category
		((ViewPager) b.findViewById(R.id.bao_view_pager)).setCurrentItem(3, false);
		b.findViewById(R.id.bao_city_select).performClick();
		((ViewGroup) pop.findViewById(R.id.bao_address_pop_l)).getChildAt(0).performClick();
		assertTrue(waitFor(() -> shown(b).getCount() > 0 && row(shown(b), 0).getContent().contains("义诊")));
	}
}
