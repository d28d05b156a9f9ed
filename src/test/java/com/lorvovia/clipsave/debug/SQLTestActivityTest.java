/*
 * Presses the buttons of the SQLTestActivity debug screen in a fixed order and checks its text
 * views and the database after each press. The order matters: the update, read and delete steps
 * work on clips 1 and 2, where clip 1 comes from addClips and clip 2 from the insert button. Each
 * readout reflects the star, count and time changes made before it.
 */
package com.lorvovia.clipsave.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.lorvovia.clipsave.AppTestBase;
import com.lorvovia.clipsave.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SQLTestActivityTest extends AppTestBase {

    private SQLTestActivity activity;

    private void type(int editId, String text) {
        ((EditText) activity.findViewById(editId)).setText(text);
    }

    private void press(int buttonId) {
        activity.findViewById(buttonId).performClick();
    }

    private String text(int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    @Test
    public void buttonsDriveTheDatabase() throws Exception {
        addClips("first");
        activity = Robolectric.buildActivity(SQLTestActivity.class).setup().get();

        type(R.id.editTextInsert, "second");
        press(R.id.buttonInsert);
        assertEquals("Done", text(R.id.textDone));
        press(R.id.buttonLatest);
        assertEquals("second", text(R.id.textRead));

        // The update field holds a clip id. The star button flips the star of clip 1, and the
        // count button raises its count from 1 to 2.
        type(R.id.editTextUpdate, "1");
        press(R.id.buttonUpdateStar);
        assertEquals("newstar: true", text(R.id.textRead));
        press(R.id.buttonUpdateCount);
        assertEquals("newcount: 2", text(R.id.textRead));
        press(R.id.buttonStarred);
        // The starred listing starts with clip 1, giving its id, value, star and count.
        assertTrue(text(R.id.textReadAll).startsWith("1 first true 2 "));
        // The pause makes the new last-used time of clip 2 differ from the time it was saved with.
        Thread.sleep(5);
        type(R.id.editTextUpdate, "2");
        press(R.id.buttonUpdateTime);
        assertEquals("newtime: " + sqlHelper.getClip(2).getClipLastUsedTime(), text(R.id.textRead));
        press(R.id.buttonMostUsed);
        assertTrue(text(R.id.textReadAll).startsWith("2 second false 1 "));
        press(R.id.buttonReadAll);
        // The read-all listing begins with a colour string, followed directly by the row of clip
        // 2.
        assertTrue(text(R.id.textReadAll).startsWith("#607D8B2 second false 1 "));
        press(R.id.buttonRead);
        assertTrue(text(R.id.textRead).startsWith("Today, "));

        type(R.id.editTextDelete, "2");
        // Deleting uses the id in the delete field; delete-all then removes the last clip.
        press(R.id.buttonDelete);
        assertEquals("Done", text(R.id.textDeleted));
        assertEquals(1, sqlHelper.getClipsCount());
        press(R.id.buttonDeleteAll);
        assertEquals(0, sqlHelper.getClipsCount());

        // The log button throws ArithmeticException out of its click handler, and the test expects
        // exactly that.
        assertThrows(ArithmeticException.class, () -> press(R.id.buttonActivateLog));
    }
}
