/*
 * Drives ClipDetailActivity under Robolectric against the SQLHelper database that AppTestBase
 * resets before each test. Each test stores clips with addClips, so ids run 1, 2, 3 in the order
 * given. It then opens the detail screen for one id with open, fires menu actions with select, and
 * reads back the views, the stored row, the clipboard or the service's notification. open must run
 * before select, text, background or starIcon, since they all read the activity and menu it sets.
 * Tests that check the service's part call startService first, so ClipManagerService is running
 * when the activity acts.
 */
package com.lorvovia.clipsave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.lorvovia.clipsave.db.Clip;
import com.lorvovia.clipsave.helpers.Colors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ClipDetailActivityTest extends AppTestBase {

    private ClipDetailActivity activity;
    private Menu menu;

    /**
     * Passes the stored Clip as the "clipData" extra, as the list screen does, and runs the
     * activity through setup. The menu is a RoboMenu filled by calling onCreateOptionsMenu by
     * hand, so that select and starIcon have real menu items to work on.
     */
    private void open(int clipId) {
        Intent intent = new Intent(app, ClipDetailActivity.class).putExtra("clipData", sqlHelper.getClip(clipId));
        activity = Robolectric.buildActivity(ClipDetailActivity.class, intent).setup().get();
        menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
    }

    /**
     * Idling the main looper after the item runs lets posted work finish, such as showing the
     * colour picker, before the test asserts.
     */
    private void select(int itemId) {
        activity.onOptionsItemSelected(menu.findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    private int background() {
        return ((ColorDrawable) activity.findViewById(R.id.relLayoutDetail).getBackground()).getColor();
    }

    /**
     * Reads the second menu item, so it relies on the star action sitting at index 1 of the menu;
     * the shadow reports which drawable resource the icon was made from.
     */
    private int starIcon() {
        return shadowOf(menu.getItem(1).getIcon()).getCreatedFromResId();
    }

    @Test
    public void showsStoredClipWithReadableDates() throws Exception {
        // Clip 2 gets a count, a last-used string, a colour and a star, so each detail view has a
        // non-default value to show. First-used is left as addClips set it moments ago, hence the
        // "Today, " prefix.
        addClips("other", "shown");
        Clip clip = sqlHelper.getClip(2);
        clip.setClipNoOfTimes(3);
        clip.setClipLastUsedTime("01-02-2020 10:30:00.000+0000");
        clip.setClipColor(Colors.TEAL);
        clip.setClipStarred(true);
        sqlHelper.updateClip(clip);

        open(2);

        assertEquals("shown", text(R.id.valueTextView));
        assertEquals("Used 3 times", text(R.id.noOfTimesTextView));
        // The stored last-used string is shown as weekday plus day part, with the time of day
        // dropped.
        assertEquals("Last used Saturday, 01-02-2020", text(R.id.lastUsedTextView));
        assertTrue(text(R.id.firstUsedTextView).startsWith("First used Today, "));
        assertEquals(Color.parseColor(Colors.TEAL), background());
        assertEquals(R.drawable.ic_favorite_white_24dp, starIcon());
    }

    @Test
    public void copyShowsNextCountAndServiceStoresIt() throws Exception {
        // Clip 1 starts with a use count of 1. After the copy the screen shows 2 and the running
        // service stores 2 in the row. A total of 2 clips shows the copy was matched to the
        // existing row instead of saved as a new clip.
        addClips("a", "b");
        startService();
        open(1);

        select(R.id.action_copy);

        assertEquals("a", clipboardText());
        assertEquals("Used 2 times", text(R.id.noOfTimesTextView));
        assertEquals(2, sqlHelper.getClip(1).getClipNoOfTimes());
        assertEquals(2, sqlHelper.getClipsCount());
    }

    @Test
    public void starTogglesStoredStarAndIcon() throws Exception {
        addClips("a", "b");
        open(1);
        assertEquals(R.drawable.ic_favorite_outline_white_24dp, starIcon());

        select(R.id.action_star);
        assertTrue(sqlHelper.getClip(1).getClipStarred());
        assertEquals(R.drawable.ic_favorite_white_24dp, starIcon());
        // "b" is newer, yet the starred sort puts "a" first, so the star reached the database and
        // not only the icon.
        assertEquals("a", sqlHelper.getAllClips("SortStarred").get(0).getClipValue());

        // A second tap clears the star again, so the action toggles rather than only sets.
        select(R.id.action_star);
        assertEquals(false, sqlHelper.getClip(1).getClipStarred());
        assertEquals(R.drawable.ic_favorite_outline_white_24dp, starIcon());
    }

    @Test
    public void colourPickerShowsPaletteAndRecolours() throws Exception {
        addClips("a");
        open(1);

        select(R.id.action_color);

        // The activity shows the picker under an empty tag, which is how the test finds it.
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        Dialog dialog = picker.getDialog();
        assertTrue(dialog.isShowing());
        // AlertDialog places the view given to setView inside the appcompat custom frame, so the
        // swatch grid is that frame's first child.
        GridLayout grid = (GridLayout) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        // The column count and the number of swatches come from what the activity passes to
        // ColorPickerDialog.initialize.
        assertEquals(3, grid.getColumnCount());
        assertEquals(10, grid.getChildCount());
        // A new clip has the default colour, so only the swatch of that colour carries the check
        // mark.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView swatch = (TextView) grid.getChildAt(i);
            boolean current = ((ColorDrawable) swatch.getBackground()).getColor() == Color.parseColor(Colors.DEFAULT_COLOR);
            assertEquals(current ? "\u2713" : "", swatch.getText().toString());
        }

        // The first swatch is red. Its click goes through ColorPickerDialog.onColorSelected to the
        // activity's listener and then dismisses the dialog; idling commits the dismissal, so the
        // fragment is gone by the last check.
        grid.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Color.parseColor(Colors.RED), background());
        assertEquals(Colors.RED, sqlHelper.getClip(1).getClipColor());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void deleteRemovesClipRepostsNewestAndCloses() throws Exception {
        // Deleting clip 3, the newest, leaves "b" as the newest clip, and the service reposts its
        // notification with that title. The activity finishes because its clip is gone.
        addClips("a", "b", "c");
        startService();
        open(3);

        select(R.id.action_delete);

        assertEquals(2, sqlHelper.getClipsCount());
        assertEquals("b", notificationTitle());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upGoesToListAndSettingsOpensSettings() throws Exception {
        addClips("a");
        open(1);
        // The Up button is not in the inflated menu, so a RoboMenuItem carrying android.R.id.home
        // is passed directly.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(ClipSaveActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        select(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
