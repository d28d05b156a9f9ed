/*
 * Drives ClipManagerService under Robolectric. Clipboard changes are stored as clips, and a
 * notification pages through the saved clips with previous, copy and next actions. A scheduled
 * alarm expires a clip, and a boot broadcast starts the service. Each test acts through the
 * clipboard, the notification's pending intents or the detail activity. It then checks the
 * database through sqlHelper, the notification title and the shadowed AlarmManager.
 */
package com.lorvovia.clipsave.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lorvovia.clipsave.AppTestBase;
import com.lorvovia.clipsave.ClipDetailActivity;
import com.lorvovia.clipsave.R;
import com.lorvovia.clipsave.db.Clip;
import com.lorvovia.clipsave.helpers.Colors;
import com.lorvovia.clipsave.helpers.DateHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ClipManagerServiceTest extends AppTestBase {

    /**
     * Milliseconds in one hour; the expiry tests use 168 of them, which is seven days.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private ShadowAlarmManager.ScheduledAlarm alarm() {
        // peekNextScheduledAlarm reads the next alarm without removing it, so repeated calls
        // return the same alarm.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    /** Taps one of the notification's actions: 0 previous, 1 copy, 2 next. */
    private void tapAction(int action) throws PendingIntent.CanceledException {
        notification().actions[action].actionIntent.send();
        // Sending the action's pending intent only queues a service start, so the started services
        // are run before the notification is read again.
        runStartedServices();
    }

    @Test
    public void outsideCopyIsSavedShownAndSetToExpire() throws Exception {
        addClips("old");
        startService();
        // Taken after the service starts, so the clip's timestamps and alarm time must fall at or
        // after it.
        long before = System.currentTimeMillis();

        clipboard().setPrimaryClip(ClipData.newPlainText("", "copied elsewhere"));

        Clip saved = sqlHelper.getLastAddedClip();
        assertEquals("copied elsewhere", saved.getClipValue());
        assertEquals(1, saved.getClipNoOfTimes());
        assertEquals(Colors.DEFAULT_COLOR, saved.getClipColor());
        assertFalse(saved.getClipStarred());
        DateHelper dateHelper = new DateHelper(app);
        for (String time : new String[] {saved.getClipSaveTime(), saved.getClipLastUsedTime()}) {
            long at = dateHelper.stringToDate(DateHelper.simpleDateFormatBig, time).getTime();
            assertTrue(at >= before && at <= System.currentTimeMillis());
        }
        assertEquals("copied elsewhere", notificationTitle());
        // The expiry alarm must fire 168 hours after the copy, bounded between the copy's earliest
        // and latest possible moment.
        assertTrue(alarm().triggerAtTime >= before + 168 * HOUR);
        assertTrue(alarm().triggerAtTime <= System.currentTimeMillis() + 168 * HOUR);
    }

    @Test
    public void htmlCopiesAreSavedEveryOtherTime() throws Exception {
        startService();
        // Three HTML copies leave two clips, html 1 as clip 1 and html 3 as the newest, so the
        // second HTML change is skipped.
        for (int i = 1; i <= 3; i++) {
            clipboard().setPrimaryClip(ClipData.newHtmlText("", "html " + i, "<b>html " + i + "</b>"));
        }
        assertEquals(2, sqlHelper.getClipsCount());
        assertEquals("html 3", sqlHelper.getLastAddedClip().getClipValue());
        assertEquals("html 1", sqlHelper.getClip(1).getClipValue());
    }

    @Test
    public void notificationPagesWrapsCopiesAndOpensDetail() throws Exception {
        addClips("a", "b", "c");
        startService();
        assertEquals("c", notificationTitle());

        // Next steps from the newest toward older clips and wraps. From c it goes to b, then a,
        // then back to c; previous from c wraps to a.
        tapAction(2);
        assertEquals("b", notificationTitle());
        tapAction(2);
        tapAction(2);
        assertEquals("c", notificationTitle());
        tapAction(0);
        assertEquals("a", notificationTitle());
        notification().contentIntent.send();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ClipDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Clip a was added first, so the detail intent carries clip id 1 under the "clipData"
        // extra.
        assertEquals(1, ((Clip) detail.getParcelableExtra("clipData")).getClipId());

        // Copying from the notification puts the clip on the clipboard and raises its use count
        // from 1 to 2 without adding a clip.
        tapAction(1);
        assertEquals("a", clipboardText());
        assertEquals(2, sqlHelper.getClip(1).getClipNoOfTimes());
        assertEquals(3, sqlHelper.getClipsCount());
        // the own copy is counted once: the next copy from another app is saved again
        clipboard().setPrimaryClip(ClipData.newPlainText("", "a"));
        assertEquals(4, sqlHelper.getClipsCount());
    }

    @Test
    public void previousAfterDeletesAndStickyRestartShowRemainingClip() throws Exception {
        addClips("a", "b", "c");
        startService();
        // Two taps on next leave clip a shown. Clips 1 (a) and 2 (b) are then deleted through the
        // detail activity's delete menu item.
        tapAction(2);
        tapAction(2);
        for (int clipId = 1; clipId <= 2; clipId++) {
            Intent detail = new Intent(app, ClipDetailActivity.class).putExtra("clipData", sqlHelper.getClip(clipId));
            Robolectric.buildActivity(ClipDetailActivity.class, detail).setup().get()
                    .onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        }

        // With a and b gone, previous lands on c, the only clip left.
        tapAction(0);
        assertEquals("c", notificationTitle());
        // the system restarts the sticky service without an intent
        ClipManagerService restarted = Robolectric.buildService(ClipManagerService.class).create().get();
        // A null intent must still return START_STICKY and keep showing the remaining clip.
        assertEquals(Service.START_STICKY, restarted.onStartCommand(null, 0, 1));
        assertEquals("c", notificationTitle());
    }

    @Test
    public void emptyListShowsEmptyTextAndCopiesNothing() throws Exception {
        startService();
        // With no clips the title is the empty-list text. Previous leaves it unchanged, and copy
        // sets no clipboard content and saves nothing.
        assertEquals(app.getString(R.string.notification_empty_text), notificationTitle());
        tapAction(0);
        assertEquals(app.getString(R.string.notification_empty_text), notificationTitle());
        tapAction(1);
        assertFalse(clipboard().hasPrimaryClip());
        assertEquals(0, sqlHelper.getClipsCount());
    }

    @Test
    public void expiryAlarmDeletesNewestClipAndShowsNewestLeft() throws Exception {
        startService();
        clipboard().setPrimaryClip(ClipData.newPlainText("", "keep me"));
        clipboard().setPrimaryClip(ClipData.newPlainText("", "secret 4711"));
        // The operation of the next scheduled alarm is expected to delete "secret 4711", the later
        // of the two copies.
        PendingIntent expiry = alarm().operation;

        expiry.send();
        // The expiry broadcast is handled only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, sqlHelper.getClipsCount());
        assertEquals("keep me", sqlHelper.getLastAddedClip().getClipValue());
        assertEquals("keep me", notificationTitle());
        // a second alarm for a clip already gone deletes nothing else
        expiry.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sqlHelper.getClipsCount());
    }

    @Test
    public void bootCompletedStartsService() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot broadcast is delivered on the main looper, after which ClipManagerService must
        // be the next started service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ClipManagerService.class.getName(), started.getComponent().getClassName());
    }
}
