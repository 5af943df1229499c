/*
 * Checks that BaoDBTools keeps one vote record per bid: a bid becomes known once voted on, ding
 * and cai are separate flags that can both be set, and a second helper on the same application
 * reads the votes the first one wrote.
 */
package galsalia.tv.sntv.module.bao;

import static org.junit.Assert.*;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaoDBToolsTest {

    @Test
    public void dingAndCaiAreStoredPerBid() {
        // Under Robolectric each test gets a fresh application, so no record for "7" exists yet.
        BaoDBTools db = new BaoDBTools(RuntimeEnvironment.getApplication());
        assertFalse(db.checkBid("7"));
        db.ding("7");
        assertTrue(db.checkBid("7"));
        assertTrue(db.checkDing("7"));
        assertFalse(db.checkCai("7"));
        db.cai("7");
        assertTrue(db.checkCai("7"));
        // Voting cai leaves the earlier ding in place.
        assertTrue(db.checkDing("7"));

        // a second helper on the same database file sees the votes
        BaoDBTools other = new BaoDBTools(RuntimeEnvironment.getApplication());
        assertTrue(other.checkCai("7"));
        other.cai("8");
        assertTrue(other.checkCai("8"));
        assertFalse(other.checkDing("8"));
        assertFalse(other.checkBid("9"));
    }
}
