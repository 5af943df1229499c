/*
 * Drives the tip features through ServerAPI against the running back end. The first test posts a
 * tip with a picture and checks that it appears in the author's own list and in the matching
 * filtered list but not in another. A second account then comments and votes, and the author logs
 * back in to read the unread count and reply. The second test checks that plain tips and food
 * recommendations are accepted with content and refused without it. Calls that take no account
 * argument act for the account created or logged in last.
 */
package galsalia.tv.sntv.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import galsalia.tv.sntv.beans.UserLogin;

/** Groups J and K: tips with pictures, the board, comments and replies, votes, food recommendations. */
public class BaoServerTest extends ServerTestBase {
	/**
	 * Writes a seven-byte temp file with a .png suffix; the test compares the served bytes against
	 * this file, so only its exact bytes matter.
	 */
	private File picture() throws Exception {
		File f = File.createTempFile("pic", ".png");
		Files.write(f.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		return f;
	}

	@Test
	public void postCommentsRepliesAndVotes() throws Exception {
		UserLogin author = newAccount(0);
		File pic = picture();
		JSONObject arg = new JSONObject().put("phone", author.getPhone()).put("area_id", "1").put("type_id", "2")
				.put("msg", "桥下积水很深");
		// parseFeedback gives "1" when the post is accepted and "0" when it is refused, as the
		// empty post below shows.
		assertEquals("1", api.parseFeedback(api.doUploadBaoAudioAndPic(arg, new File[] { pic }, null)));
		// The new account has posted only this tip, so entry 0 of array n in its own list is that
		// tip, with its text in c.
		JSONObject mine = new JSONObject(api.getMyBaoTest("0")).getJSONArray("n").getJSONObject(0);
		assertEquals("桥下积水很深", mine.getString("c"));
		String id = mine.getString("id");
		// Fetches the first image URL of the tip and compares its bytes with the upload, so the
		// picture must be stored and served unchanged.
		byte[] served = EntityUtils.toByteArray(HttpHelper.getEntity(mine.getJSONArray("img").getString(0), null, 1));
		assertArrayEquals(Files.readAllBytes(pic.toPath()), served);
		// The list asked for with "2" and "1" in its last two arguments matches the type_id and
		// area_id of the post and shows the tip first; the "1","1" list must not contain its id.
		assertEquals(id, new JSONObject(api.getBaoTest("0", "0", "2", "1")).getJSONArray("n").getJSONObject(0).getString("id"));
		JSONArray other = new JSONObject(api.getBaoTest("0", "0", "1", "1")).getJSONArray("n");
		for (int i = 0; i < other.length(); i++) {
			assertTrue(!other.getJSONObject(i).getString("id").equals(id));
		}
		// refused: a post with nothing in it
		assertEquals("0", api.parseFeedback(api.doUploadBaoAudioAndPic(new JSONObject().put("phone", "1"), null, null)));

		// From here reader is the logged-in account, so the comment and votes below are made by
		// it.
		UserLogin reader = newAccount(0);
		api.uploadBaoMsg(id, "注意安全");
		api.uploadBaoMsg(id, ""); // refused: empty text
		api.uploadBaoZhan(id, true);
		api.uploadBaoZhan(id, true); // refused: one vote per user
		// One accepted comment and one accepted vote leave both co and u at "1"; the refused empty
		// comment and repeat vote add nothing.
		JSONObject detail = new JSONObject(api.getBaoInfoTest(id, "0"));
		assertEquals("1", detail.getString("co"));
		assertEquals("1", detail.getString("u"));
		JSONObject cm = detail.getJSONArray("n").getJSONObject(0);
		assertEquals("注意安全", cm.getString("c"));
		assertEquals(reader.getUid(), cm.getString("uid"));
		// getBaoMyComment lists the tips the reader has commented on, so this tip comes first.
		assertEquals(id, new JSONObject(api.getBaoMyComment("0")).getJSONArray("n").getJSONObject(0).getString("id"));

		// Logging back in as the author makes the reader's comment count as 1 unread; the reply
		// below brings it to 0.
		logIn(author.getPhone(), "pw123");
		assertEquals(1, new JSONObject(api.getBaoTest("0", "0", "", "")).getInt("unread"));
		// The reply passes the comment's pid, the reader's uid and the comment's uname, and it
		// becomes entry 1 of n with that uname in t.
		api.uploadBaoMsg(id, cm.getString("pid"), "谢谢", reader.getUid(), cm.getString("uname"));
		detail = new JSONObject(api.getBaoInfoTest(id, "0"));
		assertEquals(cm.getString("uname"), detail.getJSONArray("n").getJSONObject(1).getString("t"));
		assertEquals(0, new JSONObject(api.getBaoTest("0", "0", "", "")).getInt("unread"));
	}

	@Test
	public void tipsAndFoodNeedContent() throws Exception {
		UserLogin ul = newAccount(0);
		JSONObject arg = new JSONObject().put("phone", ul.getPhone()).put("msg", "路灯坏了");
		// doUploadNews1 accepts text plus a picture and refuses a request that carries only the
		// phone.
		assertEquals("1", api.parseFeedback(api.doUploadNews1(arg, new File[] { picture() }, null)));
		assertEquals("0", api.parseFeedback(api.doUploadNews1(new JSONObject().put("phone", ul.getPhone()), null, null)));

		JSONObject food = new JSONObject().put("name", "张记面馆").put("address", "东街1号").put("info", "牛肉面")
				.put("reason", "好吃").put("uname", ul.getNickname()).put("uid", ul.getUid());
		assertEquals("1", api.parseFeedback(api.doMyRecommendRood(food, new File[] { picture() }, null)));
		// The same fields sent again, as a separate copy and with no file, are refused.
		assertEquals("0", api.parseFeedback(api.doMyRecommendRood(new JSONObject(food.toString()), null, null)));
		// The published food page must list the accepted recommendation by name.
		String page = EntityUtils.toString(HttpHelper.getEntity("http://content.example/tapi/haochizui/html/index.php", null, 1), "UTF-8");
		assertTrue(page.contains("张记面馆"));
	}
}
