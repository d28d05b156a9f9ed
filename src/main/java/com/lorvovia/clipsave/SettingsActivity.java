/*
 * Hosts the app's settings screen, which starts or stops the clip manager service, turns the
 * clip-expiry and boot receivers on or off, deletes all clips, and unlocks a developer entry. The
 * activity builds a shared service intent and swaps in the nested fragment, which loads several
 * preference XML files into one screen. A shared-preference listener reacts to each toggle change,
 * then calls updatePreferenceSummary, which rewrites the switch's summary text and also re-applies
 * the receiver state, so the on-screen switch and the enabled components stay in step. Two static
 * fields link the activity and fragment, so both must be set before the listener fires.
 */
package com.lorvovia.clipsave;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.lorvovia.clipsave.db.SQLHelper;
import com.lorvovia.clipsave.debug.SQLTestActivity;
import com.lorvovia.clipsave.helpers.Prefs;
import com.lorvovia.clipsave.helpers.ReceiverHelper;
import com.lorvovia.clipsave.receiver.BootCompleteReceiver;
import com.lorvovia.clipsave.receiver.ClipExpireReceiver;
import com.lorvovia.clipsave.service.ClipManagerService;

public class SettingsActivity extends AppCompatActivity {
    private ActionBar actionBar;
    /**
     * Static so that the fragment's listener and summary updater can enable or disable the
     * expiry-value list; it is set in the fragment's onCreate.
     */
    public static ListPreference autoExpireValuesPreference;
    /**
     * Static and built once in onCreate, so the fragment can start and stop the same service
     * component without its own reference to the activity.
     */
    public static Intent clipManagerServiceIntent;

    @Override
    /**
     * Activity onCreate(). Called when activity started
     * @param savedInstanceState
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Puts the preference fragment in place of the whole content view, so the fragment is the
        // only visible UI of this activity.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        actionBar = getSupportActionBar();
        clipManagerServiceIntent = new Intent(SettingsActivity.this, ClipManagerService.class);
    }

    /**
     * Fragment with the necessary app preferences. Loaded in the activity as the main view
     * **/
    public static class SettingsFragment extends PreferenceFragment {

        /**
         * Reacts only to the three switch keys; every other key only gets its summary refreshed
         * through the final call.
         */
        SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if(getString(R.string.key_pref_service_toggle).equals(key)){
                    // A missing value reads as true, matching the default used by
                    // updatePreferenceSummary.
                    boolean run = sharedPreferences.getBoolean(key, true);
                    if(run){
                        // The application context is used so the service's start and stop are not
                        // tied to this activity.
                        getActivity().getApplicationContext().startService(clipManagerServiceIntent);
                    }
                    else{
                        getActivity().getApplicationContext().stopService(clipManagerServiceIntent);
                    }
                }
                else if(getString(R.string.key_pref_autoexpire_toggle).equals(key)){
                    boolean expire = sharedPreferences.getBoolean(key, true);
                    if(expire){
                        // The list of expiry values is only editable while expiry is on.
                        autoExpireValuesPreference.setEnabled(true);
                        ReceiverHelper.enableBroadcastReceiver(getActivity().getApplicationContext(), ClipExpireReceiver.class);
                    }
                    else{
                        autoExpireValuesPreference.setEnabled(false);
                        ReceiverHelper.disableBroadcastReceiver(getActivity().getApplicationContext(), ClipExpireReceiver.class);
                    }
                }
                else if(getString(R.string.key_pref_start_at_boot_toggle).equals(key)){
                    boolean start = sharedPreferences.getBoolean(key, true);
                    if(start){
                        ReceiverHelper.enableBroadcastReceiver(getActivity().getApplicationContext(), BootCompleteReceiver.class);
                    }
                    else{
                        ReceiverHelper.disableBroadcastReceiver(getActivity().getApplicationContext(), BootCompleteReceiver.class);
                    }
                }
                // Runs for every changed key, after any service or receiver change above.
                updatePreferenceSummary(findPreference(key));
            }
        };

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Fetched before super.onCreate and held as final so the delete-all click listener
            // below can capture it.
            final SQLHelper sqlHelper = SQLHelper.getInstance(getActivity().getApplicationContext());

            super.onCreate(savedInstanceState);
            // Each call appends the XML's preferences to the same screen, so the order of these
            // calls sets the order of the sections.
            addPreferencesFromResource(R.xml.pref_clipsave);
            addPreferencesFromResource(R.xml.pref_auto_expire);
            addPreferencesFromResource(R.xml.pref_button_delete_all);
            addPreferencesFromResource(R.xml.pref_version);
            addPreferencesFromResource(R.xml.pref_about);
            // Developer mode is reset to locked each time the fragment is created, so the
            // about-click count must reach 7 again in every new screen.
            Prefs.setDeveloperModeUnlocked(getActivity(), false);

            // Must be assigned before the summary updates below, because the auto-expire branch of
            // updatePreferenceSummary enables or disables this list.
            autoExpireValuesPreference = (ListPreference) findPreference(getString(R.string.key_pref_autoexpire_values));

            // Each call also enables or disables the matching receiver, so opening the screen
            // re-syncs the components with the saved switch values.
            updatePreferenceSummary(getPreferenceScreen().findPreference(getString(R.string.key_pref_service_toggle)));
            updatePreferenceSummary(getPreferenceScreen().findPreference(getString(R.string.key_pref_start_at_boot_toggle)));
            updatePreferenceSummary(getPreferenceScreen().findPreference(getString(R.string.key_pref_autoexpire_toggle)));


            Preference button = findPreference(getString(R.string.key_button_delete_all));
            button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    sqlHelper.deleteAllClips();
                    return true;
                }
            });

            Preference about = findPreference(getString(R.string.key_pref_about));
            about.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                // Counter lives in the listener, so it restarts at 0 whenever the fragment is
                // recreated.
                int developerUnlockCount = 0;
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    developerUnlockCount++;
                    Preference debug = findPreference(getString(R.string.key_pref_debug));
                    // Clicks 4 to 6 show how many remain; for example, on the 5th click 7-5 gives
                    // 2.
                    if(developerUnlockCount > 3 && developerUnlockCount < 7){
                        Toast.makeText(getActivity(), getString(R.string.clicks_to_unlock_developer, String.valueOf(7-developerUnlockCount)), Toast.LENGTH_SHORT).show();
                    }
                    else if(developerUnlockCount == 7){
                        // Only the 7th click unlocks; later clicks leave the count above 7 and
                        // skip both branches.
                        Prefs.setDeveloperModeUnlocked(getActivity() , true);
                    }
                    // The debug preference is added only once; later clicks find it and show the
                    // already-unlocked toast instead.
                    if(Prefs.getDeveloperModeUnlocked(getActivity()) && debug == null){
                        addPreferencesFromResource(R.xml.pref_debug_activity);
                    }
                    else if(Prefs.getDeveloperModeUnlocked(getActivity()) && debug != null){
                        Toast.makeText(getActivity(), getString(R.string.already_developer), Toast.LENGTH_SHORT).show();
                    }
                    if(Prefs.getDeveloperModeUnlocked(getActivity())){
                        // Looked up again because it may have just been added above; the click
                        // listener is set again on each click once unlocked.
                        debug = findPreference(getString(R.string.key_pref_debug));
                        debug.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                            @Override
                            public boolean onPreferenceClick(Preference preference) {
                                Intent sqlTestActivityIntent = new Intent(getActivity(), SQLTestActivity.class);
                                startActivity(sqlTestActivityIntent);
                                return true;
                            }
                        });
                    }
                    return true;
                }
            });
        }

        @Override
        public void onResume(){
            super.onResume();
            // Registered here so switch changes take effect while the screen is shown.
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(listener);

            // Only the first preference on the screen gets its summary refreshed on resume.
            Preference preference = getPreferenceScreen().getPreference(0);
            updatePreferenceSummary(preference);
        }

        @Override
        public void onDestroy(){
            super.onDestroy();
            // Unregistered in onDestroy, the counterpart to the registration done in onResume.
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(listener);
        }

        /**
         * Updates the SummaryText for the shown Preference object to match the value in
         * shared preferences
         * @param preference The preference item to load to screen
         */
        private void updatePreferenceSummary(Preference preference){
            // Besides the summary text, the auto-expire and boot branches also set receiver state,
            // so calling this has side effects beyond display.
            if(getString(R.string.key_pref_service_toggle).equals(preference.getKey())){
                SwitchPreference switchPreference = (SwitchPreference)preference;
                // Reads from the screen's shared preferences with true as the default, so an unset
                // switch counts as on.
                boolean run = getPreferenceScreen().getSharedPreferences().getBoolean(preference.getKey(), true);
                if(run){
                    switchPreference.setSummary(getActivity().getApplicationContext().getResources().getString(R.string.summary_pref_service_toggle_on));
                }
                else{
                    switchPreference.setSummary(getActivity().getApplicationContext().getResources().getString(R.string.summary_pref_service_toggle_off));
                }
            }
            else if(getString(R.string.key_pref_autoexpire_toggle).equals(preference.getKey())){
                SwitchPreference switchPreference = (SwitchPreference)preference;
                boolean expire = getPreferenceScreen().getSharedPreferences().getBoolean(preference.getKey(), true);
                if(expire){
                    switchPreference.setSummary(getString(R.string.summary_pref_autoexpire_toggle_on));
                    // Keeps the expiry-value list editable only while expiry is on, as the change
                    // listener does.
                    autoExpireValuesPreference.setEnabled(true);
                    ReceiverHelper.enableBroadcastReceiver(getActivity().getApplicationContext(), ClipExpireReceiver.class);
                }
                else{
                    switchPreference.setSummary(getString(R.string.summary_pref_autoexpire_toggle_off));
                    autoExpireValuesPreference.setEnabled(false);
                    ReceiverHelper.disableBroadcastReceiver(getActivity().getApplicationContext(), ClipExpireReceiver.class);
                }
            }
            else if (getString(R.string.key_pref_start_at_boot_toggle).equals(preference.getKey())){
                SwitchPreference switchPreference = (SwitchPreference)preference;
                boolean start = getPreferenceScreen().getSharedPreferences().getBoolean(preference.getKey(), true);
                if(start){
                    switchPreference.setSummary(getString(R.string.summary_pref_start_at_boot_toggle_on));
                    ReceiverHelper.enableBroadcastReceiver(getActivity().getApplicationContext(), BootCompleteReceiver.class);
                }
                else {
                    switchPreference.setSummary(getString(R.string.summary_pref_start_at_boot_toggle_off));
                    ReceiverHelper.disableBroadcastReceiver(getActivity().getApplicationContext(), BootCompleteReceiver.class);
                }
            }
        }
    }

}
