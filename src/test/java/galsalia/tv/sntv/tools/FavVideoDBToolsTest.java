/*
 * Round-trips two MyVideo records through the favourites database from FavVideoDBTools.getObj. It
 * clears the table, inserts both records, reads everything back in insertion order and checks the
 * fields of the second, then clears the table again and expects no rows.
 */
package galsalia.tv.sntv.tools;

import static org.junit.Assert.*;

import org.robolectric.RuntimeEnvironment;

import galsalia.tv.sntv.MyVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FavVideoDBToolsTest {

    @Test
    public void storesAndReadsBackFavourites() {
        FavVideoDBTools db = FavVideoDBTools.getObj(RuntimeEnvironment.getApplication());
        // Clearing first stops rows left by earlier runs from shifting the count and positions
        // checked below.
        db.deleteAll();
        ArrayList<MyVideo> list = new ArrayList<MyVideo>();
        // Record i gets values built from i, such as good 12, idx 102 and watch 22 for i = 2,
        // which the checks below expect.
        for (int i = 1; i <= 2; i++) {
            MyVideo v = new MyVideo();
            v.setDescmsg("desc" + i);
            v.setGood(10 + i);
            v.setIdx(100 + i);
            v.setImage("http://img.example/" + i + ".jpg");
            v.setName("name" + i);
            v.setTime("2014-01-0" + i);
            v.setType(0);
            v.setUrl("http://video.example/" + i + ".mp4");
            v.setWatch(20 + i);
            list.add(v);
        }
        db.insertAll(list);

        ArrayList<MyVideo> back = db.queryAll();
        assertEquals(2, back.size());
        MyVideo v = back.get(1);
        assertEquals("desc2", v.getDescmsg());
        assertEquals(12, v.getGood());
        assertEquals(102, v.getIdx());
        assertEquals("http://img.example/2.jpg", v.getImage());
        assertEquals("name2", v.getName());
        assertEquals("http://video.example/2.mp4", v.getUrl());
        assertEquals(22, v.getWatch());

        db.deleteAll();
        assertEquals(0, db.queryAll().size());
    }
}
