/*
 * Drives the PreferenceFragment of SettingsActivity under Robolectric. It checks what each
 * preference changes outside the screen: service starts and stops, manifest receiver states,
 * alarms, stored clips and toasts. open builds the activity and idles so the fragment is attached
 * to android.R.id.content. pref finds a preference by its key string, and click taps it as a user
 * would, so the preference's own listeners run. Each test calls open first, since the fragment
 * field belongs to that test.
 */
package com.lorvovia.clipsave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.lorvovia.clipsave.debug.SQLTestActivity;
import com.lorvovia.clipsave.receiver.BootCompleteReceiver;
import com.lorvovia.clipsave.receiver.ClipExpireReceiver;
import com.lorvovia.clipsave.service.ClipManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends AppTestBase {

    private PreferenceFragment fragment;

    private void open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen uses the platform FragmentManager, not the support one, and the fragment is
        // looked up by the container it was added to.
        fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private Preference pref(int keyId) {
        return fragment.findPreference(app.getString(keyId));
    }

    private void click(int keyId) {
        // performClick with the screen flips a switch and fires its listeners as a tap does.
        pref(keyId).performClick(fragment.getPreferenceScreen());
    }

    private int state(Class<?> receiver) {
        // Robolectric reports DEFAULT for a component whose setting was never changed, so ENABLED
        // or DISABLED here means the app set it.
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, receiver));
    }

    @Test
    public void serviceSwitchStopsAndStartsService() {
        open();
        // The switch starts on, so the first click turns it off, asks Android to stop the service
        // and shows the off summary.
        click(R.string.key_pref_service_toggle);
        assertEquals(ClipManagerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(app.getString(R.string.summary_pref_service_toggle_off), pref(R.string.key_pref_service_toggle).getSummary());

        click(R.string.key_pref_service_toggle);
        assertEquals(ClipManagerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(app.getString(R.string.summary_pref_service_toggle_on), pref(R.string.key_pref_service_toggle).getSummary());
    }

    @Test
    public void autoExpireSwitchAndHoursDriveReceiverAndAlarm() {
        open();
        click(R.string.key_pref_autoexpire_toggle);
        // Turning auto-expire off disables ClipExpireReceiver and the hours list together; turning
        // it on enables both.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(ClipExpireReceiver.class));
        assertFalse(pref(R.string.key_pref_autoexpire_values).isEnabled());
        click(R.string.key_pref_autoexpire_toggle);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(ClipExpireReceiver.class));
        assertTrue(pref(R.string.key_pref_autoexpire_values).isEnabled());

        ((ListPreference) pref(R.string.key_pref_autoexpire_values)).setValue("24");
        // With 24 hours chosen and the service running, a copy made by another app schedules an
        // alarm 24 hours later.
        startService();
        long before = System.currentTimeMillis();
        clipboard().setPrimaryClip(ClipData.newPlainText("", "x"));
        long at = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().triggerAtTime;
        // The bounds bracket the copy: if it happens at time T, the alarm fires at T plus
        // 86,400,000 ms, which must lie between the times read before and after it.
        assertTrue(at >= before + 24 * 3600_000L && at <= System.currentTimeMillis() + 24 * 3600_000L);
    }

    @Test
    public void startAtBootSwitchDisablesAndEnablesBootReceiver() {
        open();
        // The receiver already reads ENABLED rather than DEFAULT, so its state was set before the
        // switch is touched.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(BootCompleteReceiver.class));
        click(R.string.key_pref_start_at_boot_toggle);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(BootCompleteReceiver.class));
        assertEquals(app.getString(R.string.summary_pref_start_at_boot_toggle_off), pref(R.string.key_pref_start_at_boot_toggle).getSummary());
        click(R.string.key_pref_start_at_boot_toggle);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(BootCompleteReceiver.class));
    }

    @Test
    public void deleteAllRemovesEveryClip() throws Exception {
        addClips("a", "b", "c");
        open();
        // One click on the delete-all button empties the table, with no further step.
        click(R.string.key_button_delete_all);
        assertEquals(0, sqlHelper.getClipsCount());
    }

    @Test
    public void aboutSevenTimesUnlocksDebugEntry() {
        open();
        // The first three taps on About show nothing.
        for (int i = 1; i <= 3; i++) {
            click(R.string.key_pref_about);
        }
        assertNull(ShadowToast.getLatestToast());
        // Taps four to six each show a toast with the number of taps left, counting 3, 2, 1.
        for (int left = 3; left >= 1; left--) {
            click(R.string.key_pref_about);
            assertEquals(app.getString(R.string.clicks_to_unlock_developer, String.valueOf(left)), ShadowToast.getTextOfLatestToast());
        }
        assertNull(pref(R.string.key_pref_debug));
        // The seventh tap adds the debug preference and shows no toast, so the toast count stays
        // at 3. Any later tap only says the user is already a developer.
        click(R.string.key_pref_about);
        assertEquals(3, ShadowToast.shownToastCount());
        assertNotNull(pref(R.string.key_pref_debug));
        click(R.string.key_pref_about);
        assertEquals(app.getString(R.string.already_developer), ShadowToast.getTextOfLatestToast());

        // The new debug entry opens SQLTestActivity.
        click(R.string.key_pref_debug);
        assertEquals(SQLTestActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
