/*
 * Plays dice rounds and god-mode matches through ServerAPI and checks the balance the server
 * keeps. The first test places a bet, settles a win and then tries to settle the same round again.
 * The second plays eleven rounds of a god match, finds the account in the weekly ranking and
 * compares its wins and points. It then shows that a one-coin account gets no match and no ranking
 * entry.
 */
package galsalia.tv.sntv.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;

import galsalia.tv.sntv.beans.Gamer;
import galsalia.tv.sntv.beans.UserLogin;
import galsalia.tv.sntv.beans.YSZGodSort;

/** Group F: dice rounds against computer players, god-mode matches, the weekly ranking and pool. */
public class DiceServerTest extends ServerTestBase {
	@Test
	public void diceRoundTakesTheBetAndPaysTheWin() throws Exception {
		UserLogin ul = newAccount(100);
		int uid = Integer.parseInt(ul.getUid());
		// getGamers(uid, 1) returns one gamer whose seqid names the round; both updateGame calls
		// below pass it.
		ArrayList<Gamer> players = api.getGamers(uid, 1);
		assertEquals(1, players.size());
		String seqid = players.get(0).getSeqid();
		// With true and "uid;-10;" the balance drops by 10, from 100 to 90.
		api.updateGame(1, 0f, seqid, uid, uid + ";-10;", true);
		assertEquals(90, serverCoins(ul.getPhone()));
		// the user wins a 2-player round at rate 2: bet back plus twice the bet
		JSONObject end = new JSONObject(api.updateGame(1, 2f, seqid, uid, uid + ";20;", false));
		// 90, plus the 10 bet returned, plus 2 × 10 gives 120, and a fresh seqid is issued for the
		// next round.
		assertEquals(120, end.getInt("ucoin"));
		assertTrue(!end.getString("seqid").equals(seqid));
		// refused: the same round settled again
		assertEquals(120, new JSONObject(api.updateGame(1, 2f, seqid, uid, uid + ";20;", false)).getInt("ucoin"));
		assertEquals(120, serverCoins(ul.getPhone()));
	}

	@Test
	public void godMatchEntersTheWeeklyRanking() throws Exception {
		UserLogin ul = newAccount(50);
		String data = api.getGodGamer("");
		Gamer tv = api.paserGamer(data);
		JSONObject o = new JSONObject(data);
		assertEquals(50, o.getInt("ucoin"));
		String vkey = o.getString("nowtime"), seqid = tv.getSeqid();
		int wins = 0, points = 0;
		for (int n = 1; n <= 11; n++) {
			// win is 1 when a beats b, 2 on a tie and 0 otherwise; only 1 adds to wins, while
			// every a adds to points.
			int a = o.getInt("a"), b = o.getInt("b"), win = a > b ? 1 : a == b ? 2 : 0;
			wins += win == 1 ? 1 : 0;
			points += a;
			// Each update returns the seqid for the next call; only the last call, n = 11, passes
			// true.
			o = new JSONObject(api.updateGodGame("", seqid, n, vkey, a, win, n == 11));
			seqid = o.getString("seqid");
		}
		YSZGodSort mine = null;
		for (YSZGodSort s : api.parseYszGodSort(api.getYszGodSort(11))) {
			if ((s.getUid() + "").equals(ul.getUid())) {
				mine = s;
			}
		}
		// The rate text must contain 胜 followed by the win count, and vnum must equal the sum of
		// the a values.
		assertTrue(mine.getRate().contains("胜" + wins));
		assertEquals(points + "", mine.getVnum());
		YSZGodSort me = api.paserUserYszGodSort(api.getYszGodSort(11));
		assertEquals(mine.getNum(), me.getNum());
		assertTrue(new JSONObject(api.getYszGodJiangchiData(11)).getInt("price") > 0);

		// refused: fewer than 2 coins opens no match, so nothing is ranked
		UserLogin poor = newAccount(1);
		String d2 = api.getGodGamer("");
		// With 1 coin getGodGamer gives an empty seqid, so the closing update below has no match
		// to settle.
		assertEquals("", api.paserGamer(d2).getSeqid());
		JSONObject o2 = new JSONObject(d2);
		api.updateGodGame("", "", 11, o2.getString("nowtime"), o2.getInt("a"), 1, true);
		for (YSZGodSort s : api.parseYszGodSort(api.getYszGodSort(11))) {
			assertTrue(!(s.getUid() + "").equals(poor.getUid()));
		}
	}
}
