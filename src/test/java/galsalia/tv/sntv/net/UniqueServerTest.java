/*
 * Plays one unique-number term. An operator draw opens a fresh term, and the account guesses 4321,
 * which costs 1 coin and adds 1 to the pool; a guess above 5000 is refused. A second operator draw
 * closes the term with 4321 as the winning number, pays the whole pool to the account and moves
 * the term into the pool history.
 */
package galsalia.tv.sntv.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import galsalia.tv.sntv.beans.Unique;
import galsalia.tv.sntv.beans.UserLogin;

/** Group G: unique-number guesses, my guesses, the pool, the draw and its winner. */
public class UniqueServerTest extends ServerTestBase {
	@Test
	public void uniqueGuessWinsThePoolAtTheDraw() throws Exception {
		operator("unique/draw", null); // a fresh term, open now
		UserLogin ul = newAccount(30);
		Unique u = api.getUnique();
		// open 0 with mines "0" describes an open term in which this account has not guessed yet.
		assertEquals(0, u.getOpen());
		assertEquals("0", u.getMines());
		int pool = Integer.parseInt(u.getAwardcoin());

		JSONObject r = new JSONObject(api.uploadUnique("4321"));
		assertEquals(1, r.getInt("result"));
		assertEquals(1, r.getInt("status"));
		assertTrue(r.getString("msg").contains("4321"));
		assertEquals("1", api.getUnique().getMines());
		JSONArray mine = new JSONArray(api.getUniqueGuess());
		assertEquals("4321", mine.getJSONObject(0).getString("number"));
		JSONObject head = new JSONArray(api.getUniquePrizePool()).getJSONObject(0);
		assertEquals(0, head.getInt("flag"));
		assertEquals(pool + 1, head.getInt("coinsnum"));

		// refused: a number past 5000
		r = new JSONObject(api.uploadUnique("6000"));
		assertEquals(0, r.getInt("result"));
		assertEquals("1", api.getUnique().getMines());

		JSONObject draw = operator("unique/draw", null);
		assertEquals("4321", draw.getString("wardnum"));
		assertEquals(ul.getNickname(), draw.getString("warduser"));
		// 30, minus the 1-coin guess, plus the pool that this coin grew: a pool of 100 gives 30 −
		// 1 + 101 = 130.
		assertEquals(30 - 1 + pool + 1, serverCoins(ul.getPhone()));
		// After the draw, entry 1 of the pool list holds the term just drawn, with the winning
		// number.
		JSONObject past = new JSONArray(api.getUniquePrizePool()).getJSONObject(1);
		assertEquals("4321", past.getString("number"));
		assertEquals("4321", api.getUnique().getWardnum());
	}
}
