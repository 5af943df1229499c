/*
 * Robolectric test of the UploadDBTools queue table. It clears the table, inserts one record and
 * then a list of two, and checks path lookups, counts of done and undone records, and the fields
 * read back. It then covers progress and done updates and deletion by state and by path. The data
 * helper builds a complete record keyed by its path.
 */
package galsalia.tv.sntv.module.uploadservice;

import static org.junit.Assert.*;

import org.robolectric.RuntimeEnvironment;

import galsalia.tv.sntv.UploadData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UploadDBToolsTest {

    /**
     * Title and key take the path as a suffix, so the values read back show which record was
     * returned.
     */
    private UploadData data(String path, int done) {
        UploadData d = new UploadData();
        d.setVid(-1);
        d.setTitle("t_" + path);
        d.setProgress(0);
        d.setBlok(0);
        d.setPath(path);
        d.setIsDone(done);
        d.setReadLength(0);
        d.setInfo("info");
        d.setFileSize(1234L);
        d.setKey("k_" + path);
        d.setVtime("5000");
        return d;
    }

    @Test
    public void storesUpdatesAndReadsBack() {
        UploadDBTools db = UploadDBTools.getObj(RuntimeEnvironment.getApplication());
        db.deleteAll();
        db.instalUpload(data("/a.mp4", 0));
        ArrayList<UploadData> two = new ArrayList<UploadData>();
        two.add(data("/b.mp4", 2));
        two.add(data("/c.mp4", 1));
        db.instalUpload(two);

        assertTrue(db.isUpload("/a.mp4"));
        assertFalse(db.isUpload("/x.mp4"));
        assertEquals(3, db.queryAll().size());
        // isDone 1 counts as done, so /a.mp4 (0) and /b.mp4 (2) are the two undone records.
        assertEquals(2, db.queryUnDoneAll().size());

        UploadData a = db.queryDataByPath("/a.mp4");
        assertEquals("t_/a.mp4", a.getTitle());
        assertEquals("k_/a.mp4", a.getKey());
        assertEquals(Long.valueOf(1234), a.getFileSize());
        assertEquals("5000", a.getVtime());

        db.updateProgress("/a.mp4", 55);
        db.updateDone("/a.mp4", 1);
        a = db.queryByPath("/a.mp4").get(0);
        assertEquals(Integer.valueOf(55), a.getProgress());
        assertEquals(Integer.valueOf(1), a.getIsDone());
        // With /a.mp4 now done, /b.mp4 is the only undone record left.
        assertEquals("/b.mp4", db.queryUnDoneData().getPath());

        db.deleteAllDone();
        // /a.mp4 and /c.mp4 both have isDone 1 and are removed, which leaves /b.mp4.
        assertEquals(1, db.queryAll().size());
        db.deleteByPath("/b.mp4");
        // Removing /b.mp4 leaves no undone records.
        assertEquals(0, db.queryAllUnDoneData().size());
    }
}
