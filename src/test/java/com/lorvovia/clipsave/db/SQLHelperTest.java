/*
 * Checks SQLHelper directly against the database that AppTestBase resets. It covers how
 * getAllClips orders rows for each sort name, how deleteMultiple removes rows by id, and that Clip
 * keeps every field through a Parcel. Clips come from addClips, so ids run 1, 2, 3 in the order
 * given and save times rise with them.
 */
package com.lorvovia.clipsave.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.lorvovia.clipsave.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SQLHelperTest extends AppTestBase {

    private List<String> values(String order) {
        List<String> values = new ArrayList<>();
        for (Clip clip : sqlHelper.getAllClips(order)) {
            values.add(clip.getClipValue());
        }
        return values;
    }

    @Test
    public void sortOrders() throws Exception {
        addClips("old", "starred", "used", "new");
        Clip starred = sqlHelper.getClip(2);
        starred.setClipStarred(true);
        sqlHelper.updateClip(starred);
        setUsed(3, 4);

        // SortRecent lists newest first. SortStarred puts the starred clip first and keeps recent
        // order for the rest. SortMostUsed leads with the clip used 4 times, and an unknown sort
        // name falls back to the recent order.
        assertEquals(List.of("new", "used", "starred", "old"), values("SortRecent"));
        assertEquals(List.of("starred", "new", "used", "old"), values("SortStarred"));
        assertEquals("used", values("SortMostUsed").get(0));
        assertEquals(values("SortRecent"), values("NoSuchSort"));
    }

    @Test
    public void deleteMultipleRemovesOnlyGivenIds() throws Exception {
        addClips("a", "b", "c", "d", "e");
        // Ids are passed as strings, one or several per call.
        sqlHelper.deleteMultiple(new String[] {"2"});
        sqlHelper.deleteMultiple(new String[] {"1", "3", "5"});
        assertEquals(List.of("d"), values("SortRecent"));
        // A missing id gives a Clip with id 0, not null.
        assertEquals(0, sqlHelper.getClip(2).getClipId());
    }

    @Test
    public void clipSurvivesParcelRoundTrip() {
        Clip clip = new Clip(7, "value", 3, "save", "last", true, "#009688");
        Parcel parcel = Parcel.obtain();
        clip.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts at the first field written.
        parcel.setDataPosition(0);
        Clip read = Clip.CREATOR.createFromParcel(parcel);
        assertEquals(7, read.getClipId());
        assertEquals("value", read.getClipValue());
        assertEquals(3, read.getClipNoOfTimes());
        assertEquals("save", read.getClipSaveTime());
        assertEquals("last", read.getClipLastUsedTime());
        assertTrue(read.getClipStarred());
        assertEquals("#009688", read.getClipColor());
    }
}
