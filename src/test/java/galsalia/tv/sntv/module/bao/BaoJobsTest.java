/*
 * Job tests for the tip board and the screens it opens (detail, comment, post, category, pictures
 * and share), run under Robolectric against a StubServer. Each test logs in a fresh account with
 * loginNew, seeds posts through the app's own ServerAPI requests, then drives the screens by
 * clicks, list pulls and pager moves, using waitFor for loads that finish later. What the screens
 * sent is read back from the server with detail, newest and getBaoTest. Camera flows rely on the
 * Media provider registered before each test, and picture saves go through the MediaImages shadow.
 */
package galsalia.tv.sntv.module.bao;

import static galsalia.tv.sntv.framework.Steps.*;
import static galsalia.tv.sntv.module.bao.BaoSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import galsalia.tv.sntv.beans.BaoInfo;
import galsalia.tv.sntv.net.ServerAPI;
import sntvstub.StubServer;

/** Jobs B1-B7: the tip board. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BaoSteps.MediaImages.class)
public class BaoJobsTest {

	@BeforeClass
	public static void server() {
		// Every ServerAPI call and screen load in these tests goes to this server.
		StubServer.ensureStarted();
	}

	@Before
	public void media() {
		// Registered again before each test, because every test runs in a fresh application.
		mediaScanner();
	}

	static BaoActivity feed() {
		// Opens the board through the life tile and the ad screen. The test waits for more than
		// two pages because later tests move the pager to page 3.
		BaoActivity b = throughAd(home(), R.id.main_layout_life, 1012);
		ViewPager vp = (ViewPager) b.findViewById(R.id.bao_view_pager);
		assertTrue(waitFor(() -> vp.getAdapter().getCount() > 2));
		return b;
	}

	/** The list of the page the pager shows. */
	static ListView shown(BaoActivity b) {
		// ViewPager keeps neighbouring pages as children, so the visible page is the child whose
		// left edge equals the pager's scroll offset. For example, with page width W on item 1,
		// scrollX is W, and the child laid out at left W is chosen. If no child matches, the first
		// tip list found in the window is used.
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
		// Eleven posts overfill the 10-row first page, so a second page exists for the load-more
		// step.
		for (int i = 0; i < 11; i++) {
			post("路况" + i);
		}
		BaoActivity b = feed();
		assertTrue(text(b).contains("全部\n我的\n交通\n民生\n美食"));
		assertTrue(waitFor(() -> shown(b).getCount() == 10));
		ListView hot = shown(b);
		// load more: the list sends back the cursor "p" of its last answer and appends that page
		JSONObject first = new JSONObject(new ServerAPI(app()).getBaoTest("1", "0", "", "1"));
		JSONObject second = new JSONObject(new ServerAPI(app()).getBaoTest("1", first.getString("p"), "", "1"));
		int more = second.getJSONArray("n").length();
		pull(hot, true);
		// For example, if the second page holds 3 tips, the list grows to 13 rows and row 10 is
		// that page's first tip.
		assertTrue(waitFor(() -> hot.getCount() == 10 + more));
		assertEquals(second.getJSONArray("n").getJSONObject(0).getString("id"), row(hot, 10).getId());
		// 最新: newest first
		((RadioGroup) b.findViewById(R.id.bao_head_rg)).check(R.id.bao_head_rb_right);
		// "路况10" was posted last of the eleven, so newest-first puts it at row 0.
		assertTrue(waitFor(() -> shown(b).getCount() == 10 && row(shown(b), 0).getContent().equals("路况10")));
		// A fresh post shows zero ding, zero cai and zero comments.
		assertTrue(text(b).contains("路况10\n顶\n0\n踩\n0\n0人评论>>>"));
		// another city (no tips there yet): the page shown reloads for it
		assertEquals("成都", ((TextView) b.findViewById(R.id.bao_city_text)).getText().toString());
		b.findViewById(R.id.bao_city_select).performClick();
		View pop = shadowOf(b.getApplication()).getLatestPopupWindow().getContentView();
		((ViewGroup) pop.findViewById(R.id.bao_address_pop_l)).getChildAt(1).performClick();
		assertEquals("绵阳", ((TextView) b.findViewById(R.id.bao_city_text)).getText().toString());
		assertTrue(waitFor(() -> shown(b).getCount() == 0));
		// a tab of one category
		((ViewPager) b.findViewById(R.id.bao_view_pager)).setCurrentItem(3, false);
		b.findViewById(R.id.bao_city_select).performClick();
		((ViewGroup) pop.findViewById(R.id.bao_address_pop_l)).getChildAt(0).performClick();
		// No test post contains "义诊", so this row comes from the server's own data for that
		// category.
		assertTrue(waitFor(() -> shown(b).getCount() > 0 && row(shown(b), 0).getContent().contains("义诊")));
	}

	static View rowView(ListView lv, int i) {
		// A ListView has child views only for visible rows, so position i is child i minus the
		// first visible position.
		return lv.getChildAt(i - lv.getFirstVisiblePosition());
	}

	@Test
	public void b2_votesOncePerPost() throws Exception {
		loginNew();
		String id = post("投票测试");
		BaoActivity b = feed();
		((RadioGroup) b.findViewById(R.id.bao_head_rg)).check(R.id.bao_head_rb_right);
		assertTrue(waitFor(() -> shown(b).getCount() > 0 && row(shown(b), 0).getId().equals(id)));
		TextView ding = (TextView) rowView(shown(b), 0).findViewById(R.id.bao_item_zan);
		TextView cai = (TextView) rowView(shown(b), 0).findViewById(R.id.bao_item_cai);
		// Each vote is tapped twice, yet each count stays at 1: a post takes one ding and one cai
		// at most.
		ding.performClick();
		ding.performClick();
		cai.performClick();
		cai.performClick();
		assertEquals("1", ding.getText().toString());
		assertEquals("1", cai.getText().toString());
		assertNotNull(b.findViewById(R.id.bao_zan).getAnimation());
		assertTrue(waitFor(() -> {
			try {
				// The server's u and d counts must both reach 1.
				return detail(id).getInt("u") == 1 && detail(id).getInt("d") == 1;
			} catch (Exception e) {
				return false;
			}
		}));
		// the detail screen of the same post knows the vote too
		BaoInfo info = row(shown(b), 0);
		BaoInfoActivity d = start(new Intent(app(), BaoInfoActivity.class).putExtra("info", info));
		assertTrue(waitFor(() -> text(d).contains("投票测试\n顶\n1\n踩\n1")));
		// Tapping ding again on the detail screen leaves the count at 1, because the stored vote
		// is shared with the list.
		d.findViewById(R.id.bao_info_list).findViewById(R.id.bao_item_zan).performClick();
		assertTrue(text(d).contains("顶\n1\n踩\n1"));
		// rule: one record per post, both kinds allowed
		BaoDBTools db = new BaoDBTools(app());
		assertTrue(db.checkDing(id) && db.checkCai(id));
		// A post that has not been voted on has no ding flag.
		assertFalse(db.checkDing(post("另一条")));
	}

	@Test
	public void b3_myPostsAndMyComments() throws Exception {
		String uid = loginNew();
		// Captured before this user posts, so "other" is someone else's tip, which then receives
		// this user's comment.
		String other = newest().getString("id");
		String mine = post("我的爆料");
		new ServerAPI(app()).uploadBaoMsg(other, "评论一下");
		BaoActivity b = feed();
		((ViewPager) b.findViewById(R.id.bao_view_pager)).setCurrentItem(1, false);
		// Page 1 has its own "爆料" and "评论" tabs; its first tab lists only this user's single post.
		assertTrue(waitFor(() -> text(b).contains("爆料\n评论") && shown(b).getCount() == 1));
		assertEquals(mine, row(shown(b), 0).getId());
		assertTrue(text(b).contains("我的爆料"));
		((RadioGroup) b.findViewById(R.id.bao_head_rg)).check(R.id.bao_head_rb_right);
		// The second tab lists this user's single comment.
		assertTrue(waitFor(() -> shown(b).getCount() == 1 && text(b).contains("评论一下")));
		// a comment row opens a reply to it
		shown(b).performItemClick(rowView(shown(b), 0), 0, 0);
		Intent i = next(b);
		assertEquals(BaoCommentActivity.class.getName(), i.getComponent().getClassName());
		// bao 2 marks a reply to a comment, unlike the 1 sent when commenting on the post itself.
		// The intent also names the post and the commenter's uid.
		assertEquals(2, i.getIntExtra("bao", 0));
		assertEquals(other, i.getStringExtra("id"));
		assertEquals(uid, i.getStringExtra("r_uid"));
	}

	@Test
	public void b4_detailCommentAndReply() throws Exception {
		loginNew();
		java.io.File amr = new java.io.File(app().getCacheDir(), "voice.amr");
		// A voice-only post made before "详情测试". In newest-first order it therefore sits in row 1,
		// which the test uses at its end.
		java.nio.file.Files.write(amr.toPath(), "#!AMR\n voice".getBytes());
		new ServerAPI(app()).doUploadBaoAudioAndPic(new JSONObject().put("phone", "1").put("area_id", "1")
				.put("msg", ""), null, amr);
		String id = post("详情测试");
		BaoActivity b = feed();
		((RadioGroup) b.findViewById(R.id.bao_head_rg)).check(R.id.bao_head_rb_right);
		assertTrue(waitFor(() -> shown(b).getCount() > 0 && row(shown(b), 0).getId().equals(id)));
		shown(b).performItemClick(rowView(shown(b), 0), 0, 0);
		BaoInfoActivity d = start(next(b));
		assertTrue(waitFor(() -> text(d).contains("爆料正文") && text(d).contains("详情测试")));
		// comment on the post: empty refused, then sent
		d.findViewById(R.id.bao_head_btn_right).performClick();
		Intent ci = next(d);
		assertEquals(1, ci.getIntExtra("bao", 0));
		BaoCommentActivity c = start(ci);
		// With an empty comment, only the toast appears and the screen stays open.
		c.findViewById(R.id.bao_head_btn_right).performClick();
		assertEquals("请输入评论内容", toast());
		((TextView) c.findViewById(R.id.bao_comment_edit)).setText("说得对");
		c.findViewById(R.id.bao_head_btn_right).performClick();
		assertTrue(waitFor(() -> c.isFinishing()));
		assertEquals("发表评论成功", toast());
		// the detail shows it after a pull down; its row opens a reply prefilled with "@name"
		pull(list(d.getWindow().getDecorView(), R.id.bao_info_list), false);
		ListView lv = list(d.getWindow().getDecorView(), R.id.bao_info_list);
		assertTrue(waitFor(() -> text(d).contains("说得对") && text(d).contains("1人评论>>>")));
		// Position 1 is taken to be the new comment; its reply screen opens with an "@" prefix.
		lv.performItemClick(null, 1, 1);
		BaoCommentActivity r = start(next(d));
		TextView et = (TextView) r.findViewById(R.id.bao_comment_edit);
		assertTrue(et.getText().toString().startsWith("@"));
		// Text holding only the "@name" prefix is refused as empty.
		r.findViewById(R.id.bao_head_btn_right).performClick();
		assertEquals("请输入评论内容", toast());
		et.append("同意");
		r.findViewById(R.id.bao_head_btn_right).performClick();
		assertTrue(waitFor(() -> r.isFinishing()));
		// The post now holds the comment and the reply.
		assertEquals(2, detail(id).getJSONArray("n").length());
		// the voice post below it: the detail's mic plays the post's audio until the clip ends
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		String audio = row(shown(b), 1).getA();
		shown(b).performItemClick(rowView(shown(b), 1), 1, 1);
		BaoInfoActivity v = start(next(b));
		ImageButton mic = (ImageButton) v.findViewById(R.id.bao_info_list).findViewById(R.id.bao_item_audio);
		assertEquals(View.VISIBLE, mic.getVisibility());
		mic.performClick();
		MediaPlayer[] mp = new MediaPlayer[1];
		// The screen's player is read from its field "play"; the one-element array lets the lambda
		// keep it.
		assertTrue(waitFor(() -> (mp[0] = ReflectionHelpers.getField(v, "play")) != null && mp[0].isPlaying()));
		assertEquals(DataSource.toDataSource(audio), shadowOf(mp[0]).getDataSource());
		assertEquals(R.drawable.bao_mic_big, shadowOf(mic.getDrawable()).getCreatedFromResId());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// When the clip ends, the icon changes from bao_mic_big to bao_mic_big_hui.
		assertEquals(R.drawable.bao_mic_big_hui, shadowOf(mic.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void b6_postTextCategoryAddressAndPhotos() throws Exception {
		loginNew();
		// The address line must show this latitude, cut to "30.65".
		locateAt(30.657, 104.066);
		BaoActivity b = feed();
		((ViewPager) b.findViewById(R.id.bao_view_pager)).setCurrentItem(3, false);
		b.findViewById(R.id.bao_head_btn_right).performClick();
		BaoBaoActivity p = start(next(b));
		TextView clas = (TextView) p.findViewById(R.id.bao_bao_clas_text);
		// Posting from page 3 preselects that page's category.
		assertEquals("民生", clas.getText().toString());
		assertTrue(waitFor(() -> ((TextView) p.findViewById(R.id.tv_news_addr)).getText().toString().contains("30.65")));
		// category: pick 美食 on the list screen
		p.findViewById(R.id.bao_bao_clas).performClick();
		// The category screen is started for a result, and the result is handed back to the post
		// screen by hand.
		ShadowActivity.IntentForResult ci = shadowOf(p).getNextStartedActivityForResult();
		BaoClasActivity c = start(ci.intent);
		ListView lv = (ListView) c.findViewById(R.id.bao_clas_lv);
		assertEquals(4, lv.getCount());
		// Position 2 of the four categories is 美食; position 3, used later, is 其他.
		lv.performItemClick(null, 2, 2);
		c.onBackPressed();
		shadowOf(p).receiveResult(ci.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertEquals("美食", clas.getText().toString());
		// empty and logged-out posts are refused
		p.findViewById(R.id.bao_head_btn_right).performClick();
		// Empty content is refused while logged in.
		assertEquals("请输入新闻内容", toast());
		// two photos, the first one deleted again
		p.findViewById(R.id.iv_news_img_1).performClick();
		// Each photo comes from the camera option in the picture dialog and is finished by
		// takePhoto. Tapping a thumbnail and deleting it leaves one picture.
		dialog().findViewById(R.id.bt_news_get_pic_from_camera).performClick();
		takePhoto(p, Color.RED);
		p.findViewById(R.id.iv_news_img_1).performClick();
		dialog().findViewById(R.id.bt_news_get_pic_from_camera).performClick();
		takePhoto(p, Color.BLUE);
		ViewGroup thumbs = (ViewGroup) p.findViewById(R.id.ll_news_share_imgs);
		assertEquals(2, thumbs.getChildCount());
		thumbs.getChildAt(0).performClick();
		dialog().findViewById(R.id.bt_news_pic_delete).performClick();
		assertEquals(1, thumbs.getChildCount());
		((TextView) p.findViewById(R.id.et_news_content)).setText("菜市场开张了");
		// With the login flag cleared, the post is refused before any request is sent; the flag is
		// restored afterwards.
		prefs().edit().putBoolean("login", false).commit();
		p.findViewById(R.id.bao_head_btn_right).performClick();
		assertEquals("请登录注册账号", toast());
		prefs().edit().putBoolean("login", true).commit();
		// the server refuses an unknown user: the progress dialog closes, the form stays
		String uid = prefs().getString("uid", "");
		// The server refuses uid "0". The progress dialog must close, and the real uid is put back
		// for the next attempt.
		prefs().edit().putString("uid", "0").commit();
		p.findViewById(R.id.bao_head_btn_right).performClick();
		assertTrue(waitFor(() -> "爆料发布失败,请稍后在试".equals(toast())));
		assertFalse(dialog().isShowing());
		prefs().edit().putString("uid", uid).commit();
		// then 其他, which sends no category
		p.findViewById(R.id.bao_bao_clas).performClick();
		ci = shadowOf(p).getNextStartedActivityForResult();
		c = start(ci.intent);
		((ListView) c.findViewById(R.id.bao_clas_lv)).performItemClick(null, 3, 3);
		c.onBackPressed();
		shadowOf(p).receiveResult(ci.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertEquals("其他", clas.getText().toString());
		p.findViewById(R.id.bao_head_btn_right).performClick();
		assertTrue(waitFor(() -> p.isFinishing()));
		assertEquals("爆料提交成功", toast());
		assertEquals(BaoShareActivity.class.getName(), next(p).getComponent().getClassName());
		JSONObject got = newest();
		assertEquals("菜市场开张了", got.getString("c"));
		assertEquals(1, got.getJSONArray("img").length());
		// The new post must be absent from the list requested with category "3", showing that the
		// 美食 chosen earlier was not sent once 其他 replaced it.
		org.json.JSONArray food = new JSONObject(new ServerAPI(app()).getBaoTest("0", "0", "3", "")).getJSONArray("n");
		for (int k = 0; k < food.length(); k++) {
			assertNotEquals(got.getString("id"), food.getJSONObject(k).getString("id"));
		}
	}

	@Test
	public void b5_picturesPagerAndSave() throws Exception {
		loginNew();
		// Two 40x30 JPEGs are attached, so the picture pager must show two pages.
		String id = post("两张图", jpeg("a.jpg", Color.RED), jpeg("b.jpg", Color.GREEN));
		BaoActivity b = feed();
		((RadioGroup) b.findViewById(R.id.bao_head_rg)).check(R.id.bao_head_rb_right);
		assertTrue(waitFor(() -> shown(b).getCount() > 0 && row(shown(b), 0).getId().equals(id)));
		View strip = rowView(shown(b), 0).findViewById(R.id.bao_item_img_v);
		assertEquals(View.VISIBLE, strip.getVisibility());
		strip.performClick();
		BaoImgShowActivity s = start(next(b));
		ViewPager vp = (ViewPager) s.findViewById(R.id.bao_img_show_vp);
		assertEquals(2, vp.getAdapter().getCount());
		// the large picture arrives from the server
		assertTrue(waitFor(() -> vp.getChildCount() > 0
				&& ((android.widget.ImageView) vp.getChildAt(0)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable));
		s.findViewById(R.id.bao_head_btn_right).performClick();
		// The save succeeds because MediaImages returns a content URI for a bitmap insert.
		assertTrue(waitFor(() -> "保存图片到相册成功".equals(toast())));
	}

	@Test
	public void b6_voicePostAndTheOtherPostScreens() throws Exception {
		loginNew();
		BaoActivity b = feed();
		b.findViewById(R.id.bao_head_btn_right).performClick();
		Intent pi = next(b);
		@SuppressWarnings("unchecked")
		java.util.ArrayList<java.util.HashMap<String, Object>> types = new java.util.ArrayList<java.util.HashMap<String, Object>>(
				(java.util.ArrayList<java.util.HashMap<String, Object>>) pi.getSerializableExtra("type"));
		BaoBaoActivity p = start(pi);
		// Opened from page 0, so no category is preselected.
		assertEquals("其他", ((TextView) p.findViewById(R.id.bao_bao_clas_text)).getText().toString());
		p.findViewById(R.id.iv_news_maik_info_iv).performClick();
		View talk = p.findViewById(R.id.news_press_talk_bt);
		assertEquals(View.VISIBLE, talk.getVisibility());
		// The 2200 ms press is shown as 2 or 3 seconds, depending on rounding of the elapsed time.
		ServiceController<?> rs = record(talk, 2200);
		assertTrue(waitFor(() -> p.findViewById(R.id.news_have_record_rl).getVisibility() == View.VISIBLE));
		assertTrue(((TextView) p.findViewById(R.id.news_have_record_text_tv)).getText().toString().matches("[23]\""));
		rs.destroy();
		p.findViewById(R.id.bao_head_btn_right).performClick();
		assertTrue(waitFor(() -> p.isFinishing()));
		JSONObject got = newest();
		assertTrue(got.getString("a").startsWith("http://"));
		// A voice-only post has an audio URL and empty text.
		assertEquals("", got.getString("c"));

		// the alternate post screen takes photos alone, and its "更多爆料" opens one category's lists
		BaoBaoaActivity a = start(new Intent(app(), BaoBaoaActivity.class).putExtra("type", types));
		a.findViewById(R.id.iv_news_img_1).performClick();
		dialog().findViewById(R.id.bt_news_get_pic_from_camera).performClick();
		takePhoto(a, Color.YELLOW);
		a.findViewById(R.id.bao_baoa_submit).performClick();
		assertTrue(waitFor(() -> a.isFinishing()));
		assertEquals(1, newest().getJSONArray("img").length());
		a.findViewById(R.id.bao_head_btn_right).performClick();
		BaoClasListActivity l = start(next(a));
		ListView lv = list(l.getWindow().getDecorView(), R.id.bao_list_lv);
		// The category list opened by the head button shows server data containing "二环高架".
		assertTrue(waitFor(() -> lv.getCount() > 0 && text(l).contains("二环高架")));
		lv.getChildAt(0).findViewById(R.id.bao_item_zan).performClick();
		((RadioGroup) l.findViewById(R.id.bao_head_rg)).check(R.id.bao_head_rb_right);
		assertTrue(waitFor(() -> list(l.getWindow().getDecorView(), R.id.bao_list_lv).getCount() > 0));
	}

	@Test
	public void b8_aTurnedScreenKeepsItsPages() throws Exception {
		loginNew();
		String mine = post("转屏前的爆料");
		ActivityController<BaoActivity> c = Robolectric.buildActivity(BaoActivity.class,
				behindAd(home(), R.id.main_layout_life, 1012)).setup();
		assertTrue(waitFor(() -> ((ViewPager) c.get().findViewById(R.id.bao_view_pager)).getAdapter().getCount() > 2));
		((ViewPager) c.get().findViewById(R.id.bao_view_pager)).setCurrentItem(1, false);
		c.recreate();
		BaoActivity b = c.get();
		ViewPager vp = (ViewPager) b.findViewById(R.id.bao_view_pager);
		assertTrue(waitFor(() -> vp.getAdapter().getCount() > 2 && text(b).contains("最热\n最新") && shown(b).getCount() > 0));
		// After recreation, page 1 must again list only this user's post.
		vp.setCurrentItem(1, false); // the rebuilt "我的" page shows the user's own posts
		assertTrue(waitFor(() -> text(b).contains("爆料\n评论") && shown(b).getCount() == 1));
		assertEquals(mine, row(shown(b), 0).getId());

		java.util.HashMap<String, Object> map = new java.util.HashMap<String, Object>();
		// The category map as the list screen receives it; after recreation it must still show
		// only category 1's tips.
		map.put("id", 1);
		map.put("name", "交通");
		ActivityController<BaoClasListActivity> l = Robolectric.buildActivity(BaoClasListActivity.class,
				new Intent(app(), BaoClasListActivity.class).putExtra("map", map)).setup();
		l.recreate();
		assertTrue(waitFor(() -> text(l.get()).contains("最热\n最新") && text(l.get()).contains("二环高架")));
		assertFalse(text(l.get()).contains("天府广场"));
	}

	@Test
	public void b7_shareAfterPosting() throws Exception {
		BaoShareActivity s = start(new Intent(app(), BaoShareActivity.class));
		// QQ weibo, first time: sign in, then the post goes to QQ (not to Sina)
		s.findViewById(R.id.bao_success_tt).performClick();
		assertTrue(waitFor(() -> "分享成功".equals(toast())));
		assertTrue(new com.sydatro.weiboapi.weibo.SinaWeiboTools(s).checkedAccessTokenExpired());
		assertFalse(new com.sydatro.weiboapi.weibo.QQweiboTools(s).checkedAccessTokenExpired());
		// Toasts are cleared so that each wait sees only the toast of the next share.
		org.robolectric.shadows.ShadowToast.reset();
		s.findViewById(R.id.bao_success_sina).performClick();
		assertTrue(waitFor(() -> "分享成功".equals(toast())));
		org.robolectric.shadows.ShadowToast.reset();
		s.findViewById(R.id.bao_success_wx).performClick();
		// The WeChat share opens another screen, and running it produces the success toast.
		start(next(s));
		assertTrue(waitFor(() -> "分享成功".equals(toast())));
	}
}
