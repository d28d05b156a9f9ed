/*
 * Drives the clip list screen, ClipSaveActivity, under Robolectric over the database that
 * AppTestBase resets each test. launch builds the activity and idles the main looper so the list
 * is filled. tap and longPress act on rows by position, and shown reads the order the adapter
 * holds. Several tests call runStartedServices after launch, because the activity only asks for
 * ClipManagerService, and the service must run for copies to be recorded and notifications posted.
 * Selection tests enter the contextual action mode with a long press, then fire its menu items
 * directly.
 */
package com.lorvovia.clipsave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.ListView;

import com.lorvovia.clipsave.db.Clip;
import com.lorvovia.clipsave.debug.SQLTestActivity;
import com.lorvovia.clipsave.helpers.Colors;
import com.lorvovia.clipsave.helpers.Prefs;
import com.lorvovia.clipsave.service.ClipManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClipSaveActivityTest extends AppTestBase {

    /**
     * The idle lets work the activity posts during start-up run, so the adapter and rows are ready
     * before the test reads them.
     */
    private ClipSaveActivity launch() {
        ClipSaveActivity activity = Robolectric.buildActivity(ClipSaveActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private ListView list(ClipSaveActivity activity) {
        return (ListView) activity.findViewById(R.id.clipsListView);
    }

    private List<String> shown(ClipSaveActivity activity) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < activity.clipAdapter.getCount(); i++) {
            values.add(activity.clipAdapter.getItem(i).getClipValue());
        }
        return values;
    }

    /**
     * Idles first so the ListView has laid out its rows and getChildAt returns the row at that
     * position. The position is also passed as the row id.
     */
    private void tap(ClipSaveActivity activity, int position) {
        ListView list = list(activity);
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * Calls the long-click listener directly with the row; this is how selection mode is entered.
     */
    private void longPress(ClipSaveActivity activity, int position) {
        ListView list = list(activity);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
    }

    @Test
    public void launchSetsDefaultsStartsServiceAndListsInSavedOrder() throws Exception {
        // The saved order is once, thrice, twice. With counts of 3 and 2 and once left at its
        // starting count, SortMostUsed should list thrice, twice, once, so the result shows that
        // launch reads the stored sort preference.
        addClips("once", "thrice", "twice");
        setUsed(2, 3);
        setUsed(3, 2);
        Prefs.setSortOrder(app, "SortMostUsed");
        ClipSaveActivity activity = launch();

        assertEquals(List.of("thrice", "twice", "once"), shown(activity));
        // Launching writes both switches on, and it asks for the service without running it.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean(app.getString(R.string.key_pref_start_at_boot_toggle), false));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean(app.getString(R.string.key_pref_service_toggle), false));
        assertEquals(ClipManagerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void tapCopiesAsOwnCopyAndReloads() throws Exception {
        addClips("alpha", "beta");
        ClipSaveActivity activity = launch();
        // The activity only queues the service start. Running it here lets the service see the
        // clipboard change that the tap causes.
        runStartedServices();
        int last = shown(activity).indexOf("alpha");

        // Tapping a row copies its value. The stored count goes from 1 to 2, no new clip is
        // stored, and the reloaded list shows alpha first.
        tap(activity, last);

        assertEquals("alpha", clipboardText());
        assertEquals(2, sqlHelper.getClip(1).getClipNoOfTimes());
        assertEquals(List.of("alpha", "beta"), shown(activity));
    }

    @Test
    public void sortMenuReordersAndIsKept() throws Exception {
        // Clip 2 is starred and clip 3 is used 5 times, so each of the two sorts moves a different
        // clip to the top.
        addClips("plain", "starred", "used");
        Clip starred = sqlHelper.getClip(2);
        starred.setClipStarred(true);
        sqlHelper.updateClip(starred);
        setUsed(3, 5);
        ClipSaveActivity activity = launch();
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);

        activity.onOptionsItemSelected(menu.findItem(R.id.action_sort_starred));
        assertEquals("starred", shown(activity).get(0));
        activity.onOptionsItemSelected(menu.findItem(R.id.action_sort_most_used));
        assertEquals("used", shown(activity).get(0));

        // A fresh launch still sorts by most used, so the last menu choice was saved. plain comes
        // before starred because both keep the starting count and the query returns them in that
        // order.
        assertEquals(List.of("used", "plain", "starred"), shown(launch()));
    }

    @Test
    public void selectionDeletesAndSharesSelectedClips() throws Exception {
        addClips("a", "b", "c");
        ClipSaveActivity activity = launch();
        // The service must run so that deleting can repost the notification checked at the end.
        runStartedServices();
        List<String> before = shown(activity);

        // The long press selects row 0 and opens the action mode. From then on, tapping a row
        // toggles its selection instead of copying it, and the title counts the selected rows.
        longPress(activity, 0);
        tap(activity, 1);
        assertEquals("2 selected", activity.actionMode.getTitle().toString());
        int highlight = activity.getResources().getColor(android.support.v7.appcompat.R.color.accent_material_dark);
        // A selected row is painted with the appcompat dark accent colour.
        assertEquals(highlight, ((ColorDrawable) list(activity).getChildAt(1).getBackground()).getColor());
        tap(activity, 1);
        assertEquals("1 selected", activity.actionMode.getTitle().toString());
        // Row 1 was tapped twice and cleared, so rows 0 and 2 are the ones selected.
        tap(activity, 2);

        activity.actionMode.getMenu().performIdentifierAction(R.id.context_action_delete, 0);

        // Only the unselected row survives, and the action mode closes and nulls its field. The
        // service then shows the remaining clip as the notification title.
        assertEquals(List.of(before.get(1)), shown(activity));
        assertNull(activity.actionMode);
        assertEquals(1, sqlHelper.getClipsCount());
        assertEquals(before.get(1), notificationTitle());
    }

    @Test
    public void shareSendsSelectedValuesThroughChooser() throws Exception {
        addClips("a", "b", "c");
        ClipSaveActivity activity = launch();
        List<String> values = shown(activity);
        longPress(activity, 0);
        tap(activity, 1);
        tap(activity, 2);
        // Row 1 is selected and then cleared, leaving rows 0 and 2.
        tap(activity, 1);

        activity.actionMode.getMenu().performIdentifierAction(R.id.context_action_share, 0);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Each selected value is prefixed with one space and joined in list order, so values "x"
        // and "z" give " x z".
        assertEquals(" " + values.get(0) + " " + values.get(2), send.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(activity.actionMode);
        // After the action mode ends, idling lets the rows redraw, and both rows that were
        // selected get back the default clip colour.
        shadowOf(Looper.getMainLooper()).idle();
        int clipColor = Colors.getIntColor(Colors.DEFAULT_COLOR);
        assertEquals(clipColor, ((ColorDrawable) list(activity).getChildAt(0).getBackground()).getColor());
        assertEquals(clipColor, ((ColorDrawable) list(activity).getChildAt(2).getBackground()).getColor());
    }

    @Test
    public void menuOpensSettingsAndDebugOnlyOnDebugDevice() throws Exception {
        ClipSaveActivity activity = launch();
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // With the device id set in AppTestBase there is no debug item with id 1.
        assertNull(menu.findItem(1));
        activity.onOptionsItemSelected(menu.findItem(R.id.action_settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Only after this device id does a newly built menu gain the debug item, so the id is read
        // each time the menu is created.
        setDeviceId("0123456789abcdef");
        menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals("debug", menu.findItem(1).getTitle().toString());
        activity.onOptionsItemSelected(menu.findItem(1));
        assertEquals(SQLTestActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void infoButtonOpensDetailOfThatClip() throws Exception {
        addClips("a", "b");
        ClipSaveActivity activity = launch();
        int position = shown(activity).indexOf("a");
        // The info button inside a row opens ClipDetailActivity for that row's clip, passing it as
        // the "clipData" extra.
        list(activity).getChildAt(position).findViewById(R.id.clipInfoButton).performClick();

        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ClipDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, ((Clip) detail.getParcelableExtra("clipData")).getClipId());
    }
}
