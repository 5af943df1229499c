/*
 * Checks the home index and the message list against the server. The index reports the account's
 * coins, a notice naming it, three headlines and a count of new system messages. Saving the newest
 * message's lastid through ShareData resets that count to 0; an exchange then adds one message and
 * takes its coins. The second test clears the stored uid and checks the guest message list and the
 * backend config.
 */
package galsalia.tv.sntv.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;

import galsalia.tv.sntv.beans.Noti;
import galsalia.tv.sntv.beans.UserLogin;
import galsalia.tv.sntv.tools.ShareData;
import galsalia.tv.sntv.tools.SharePref;

/** Groups B and M: the home index (coins, notice, headlines, message count), backend config, messages. */
public class HomeServerTest extends ServerTestBase {
	@Test
	public void indexShowsCoinsAndCountsNewMessages() throws Exception {
		UserLogin ul = newAccount(123);
		JSONObject idx = new JSONObject(api.getIndex());
		assertEquals(123, idx.getInt("usercoin"));
		assertTrue(idx.getString("info").contains(ul.getNickname()));
		assertEquals(3, idx.getJSONArray("news").length());
		assertTrue(idx.getInt("sysmsg") >= 1);

		// the message list: the newest is the welcome of this account; its lastid becomes msgid
		String str = api.parseNoti(ul.getUid(), "");
		ArrayList<Noti> notis = api.getNoti(str);
		assertTrue(notis.get(0).getName().contains(ul.getPhone()));
		// The index counts only messages newer than the saved lastid, so saving the newest one
		// brings sysmsg to 0.
		new ShareData(ctx).saveLastSysMsgID(notis.get(0).getLastid());
		assertEquals(0, new JSONObject(api.getIndex()).getInt("sysmsg"));

		// an exchange sends a new message
		assertEquals("0", api.parseExchange(api.doTestShopMD5(ul.getUid(), "7", "1", ul.getUuid())).getResult());
		idx = new JSONObject(api.getIndex());
		assertEquals(1, idx.getInt("sysmsg"));
		// Exchanging goods 7 once costs 100 coins here: 123 becomes 23.
		assertEquals(23, idx.getInt("usercoin"));
		// Asking for messages after the saved lastid returns only the exchange message.
		assertEquals(1, api.getNoti(api.parseNoti(ul.getUid(), notis.get(0).getLastid())).size());
	}

	@Test
	public void guestSeesNoPrivateMessagesAndGetsTheBackendConfig() throws Exception {
		UserLogin ul = newAccount(0);
		// With an empty uid the calls below act as a guest.
		new SharePref(ctx).saveUid("");
		for (Noti n : api.getNoti(api.parseNoti("", ""))) {
			assertTrue(!n.getName().contains(ul.getPhone()));
		}
		JSONObject b = new JSONObject(api.getBackend());
		assertTrue(b.getString("adtop").startsWith("http://"));
		assertTrue(b.getJSONArray("goodsshop").getString(0).contains("/AD"));
		assertTrue(b.getString("guamsg").length() > 0);
	}
}
