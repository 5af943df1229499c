/*
 * Checks BackendHelper's getters on a fixed backend JSON. Each string getter returns the URL
 * stored under its key, and the list getters return the array items in order. A key absent from
 * the JSON, or an empty input, makes the getter throw JSONException.
 */
package galsalia.tv.sntv.tools;

import static org.junit.Assert.*;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class BackendHelperTest {

    /**
     * Holds every key the getters below read except admenu02, which is left out so the missing-key
     * case can be checked.
     */
    private static final String JSON = "{\"adtop\":\"http://img.example/top.jpg\","
            + "\"admenu01\":\"http://img.example/m1.jpg\",\"admenu11\":\"http://img.example/m11.jpg\","
            + "\"day\":\"http://img.example/day.jpg\",\"night\":\"http://img.example/night.jpg\","
            + "\"goodsshop\":[\"http://img.example/AD12.jpg\",\"http://img.example/AD3.jpg\"],"
            + "\"adshop\":[\"http://img.example/5.png\"]}";

    @Test
    public void readsUrlsAndThrowsOnMissingKey() throws JSONException {
        BackendHelper bh = new BackendHelper(RuntimeEnvironment.getApplication());
        assertEquals("http://img.example/top.jpg", bh.getAdTop(JSON));
        assertEquals("http://img.example/m1.jpg", bh.getAdMenu01(JSON));
        assertEquals("http://img.example/m11.jpg", bh.getAdMenu11(JSON));
        assertEquals("http://img.example/day.jpg", bh.getDay(JSON));
        assertEquals("http://img.example/night.jpg", bh.getNight(JSON));
        // goodsshop has two entries kept in order, so get(0) is the AD12 image.
        Vector<String> goods = bh.getGoodsShop(JSON);
        assertEquals(2, goods.size());
        assertTrue(goods.get(0).contains("/AD12."));
        assertEquals("http://img.example/5.png", bh.getAdShop(JSON).get(0));

        // fail runs only if no exception was thrown; catching JSONException lets each case pass.
        try {
            bh.getAdMenu02(JSON);
            fail("missing key must throw");
        } catch (JSONException expected) {
        }
        try {
            bh.getAdTop("");
            fail("empty backend must throw");
        } catch (JSONException expected) {
        }
    }
}
