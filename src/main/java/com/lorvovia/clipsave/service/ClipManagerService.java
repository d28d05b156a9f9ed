/*
 * Runs a foreground service that watches the system clipboard, saves new text copies to the
 * database and keeps a notification showing one saved clip. When the app itself puts a clip on the
 * clipboard through the COPY action, it sets a flag in Prefs first. The listener then bumps that
 * stored clip's use count instead of inserting a duplicate. After each outside copy, refresh
 * rebuilds the notification from the newest clip and sets an alarm that makes ClipExpireReceiver
 * delete that clip after the configured number of hours. The NEXT and PREV actions step a stored
 * index through the cached clip list, wrapping at both ends.
 */
package com.lorvovia.clipsave.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.lorvovia.clipsave.R;
import com.lorvovia.clipsave.db.Clip;
import com.lorvovia.clipsave.db.SQLHelper;
import com.lorvovia.clipsave.helpers.Constants;
import com.lorvovia.clipsave.helpers.DateHelper;
import com.lorvovia.clipsave.helpers.Prefs;
import com.lorvovia.clipsave.receiver.ClipExpireReceiver;

import java.util.List;

public class ClipManagerService extends Service {

    /**
     * Set true in onCreate and false in onDestroy; instance is assigned in onCreate.
     */
    public static boolean isRunning = false;
    public static ClipManagerService instance;

    /**
     * Holds the clip last copied, added or updated, and is shared by the listener, onStartCommand
     * and the add and update methods.
     */
    Clip clip;

    private NotificationManager notificationManager;
    private ClipboardManager clipboardManager;
    private SQLHelper sqlHelper;
    DateHelper dateHelper;

    /**
     * Newest-first list used for NEXT and PREV navigation. It is reloaded only in onCreate and
     * refresh, so it can lag behind deletes made by the expiry receiver.
     */
    List<Clip> listOfClipsForNotification;

    public ClipManagerService() {
    }

    ClipboardManager.OnPrimaryClipChangedListener listener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            // The flag is consumed once and cleared. refresh is not called on this branch, so the
            // notification and the expiry alarm stay as they were.
            if (Prefs.getIsFromApp(getApplicationContext())) {
                updateClipData();
                Prefs.setIsFromApp(getApplicationContext(), false);
            } else {
                // Only the first item of the clip is read. Other MIME types save nothing but still
                // trigger refresh.
                if (clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    addClipData(clipboardManager.getPrimaryClip().getItemAt(0).getText().toString());
                } else if (clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)) {
                    // Only every other HTML copy is saved.
                    if (!Prefs.getDoubleCopy(getApplicationContext())) {
                        addClipData(clipboardManager.getPrimaryClip().getItemAt(0).getText().toString());
                    }
                    // Example: the flag starts false, so the first HTML copy is saved and the flag
                    // becomes true. The next HTML copy is skipped and the flag goes back to false.
                    Prefs.setDoubleCopy(getApplicationContext(), !Prefs.getDoubleCopy(getApplicationContext()));
                }
                refresh();
            }
        }
    };

    /**
     * The newest clip is read, the list is reloaded, the foreground notification is replaced, and
     * then the expiry alarm is rescheduled for that clip.
     */
    public void refresh() {
        Clip clipToSet = sqlHelper.getLastAddedClip();
        listOfClipsForNotification = sqlHelper.getAllClips(Constants.SortOrder.SORT_RECENT);
        Notification notification = com.lorvovia.clipsave.helpers.Notification.setNotification(getApplicationContext(), clipToSet);
        startForeground(Constants.Notification.NOTIFICATION_ID, notification);
        setLastAddedClipExpiry(clipToSet);
    }

    /**
     * The same component, action and request code 0 give one PendingIntent, which
     * FLAG_UPDATE_CURRENT refreshes with the new extra. Each call therefore replaces the earlier
     * alarm, and only the newest clip has an expiry pending.
     */
    private void setLastAddedClipExpiry(Clip clipToSet) {
        Intent intent = new Intent(this, ClipExpireReceiver.class);
        intent.setAction(Constants.Actions.CLIP_EXPIRE_ACTION);
        intent.putExtra(Constants.IntentExtra.CLIP_DETAIL_EXTRA, clipToSet);
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
        // The preference holds hours as a string, with a default of "168". For example, 168 * 60 *
        // 60 * 1000 = 604,800,000 ms, which is seven days.
        long timeToExpireInMS = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.key_pref_autoexpire_values), "168")) * 60 * 60 * 1000;
        // RTC alarms take an absolute wall-clock time
        long expireAtMS = System.currentTimeMillis() + timeToExpireInMS;
        // From API 19, set() is inexact, so setExact keeps the expiry on time; on older versions
        // set() fires at the given time.
        if (Build.VERSION.SDK_INT >= 19) {
            am.setExact(AlarmManager.RTC_WAKEUP, expireAtMS, pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, expireAtMS, pi);
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only ever started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        // Setup errors are logged and not rethrown, so the service keeps going with whatever
        // fields were assigned before the failure.
        try {
            isRunning = true;
            instance = this;
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboardManager.addPrimaryClipChangedListener(listener);
            sqlHelper = SQLHelper.getInstance(this);
            dateHelper = new DateHelper(getApplicationContext());
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.service_started), Toast.LENGTH_SHORT).show();
            listOfClipsForNotification = sqlHelper.getAllClips(Constants.SortOrder.SORT_RECENT);

        } catch (Exception ex) {
            Log.e("ClipSave", "exception", ex);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ClipData clipToCopy;
        Clip clipToSet = new Clip();
        int index = 0;

        // A sticky restart after the process was killed passes a null intent.
        if (intent != null && intent.getAction() != null) {
            // COPY stores the clip id in Prefs before setting the clipboard, so the listener's
            // updateClipData can find that clip. It returns without touching the notification. A
            // clip id of 0 is not copied.
            if (intent.getAction().equals(Constants.Actions.COPY_NOTIFICATION_ACTION)) {
                clip = intent.getExtras().getParcelable(Constants.IntentExtra.CLIP_DETAIL_EXTRA);
                if (clip.getClipId() != 0) {
                    Prefs.setIsFromApp(getApplicationContext(), true);
                    Prefs.setIdOfClip(getApplicationContext(), clip.getClipId());
                    clipToCopy = ClipData.newPlainText("", clip.getClipValue());
                    clipboardManager.setPrimaryClip(clipToCopy);
                }
                return START_STICKY;
            } else if (intent.getAction().equals(Constants.Actions.NEXT_NOTIFICATION_ACTION)) {
                // Example: with 3 clips and a stored index of 2, the next index is 3, which wraps
                // to 0.
                index = Prefs.getIndexForNotification(getApplicationContext()) + 1;
                if (index >= listOfClipsForNotification.size()) {
                    index = 0;
                }
            } else if (intent.getAction().equals(Constants.Actions.PREV_NOTIFICATION_ACTION)) {
                // Example: with 3 clips and a stored index of 0, the next index is -1, which
                // becomes 2.
                index = Prefs.getIndexForNotification(getApplicationContext()) - 1;
                // An index left past the end by deletes also goes to the last entry.
                if (index < 0 || index >= listOfClipsForNotification.size()) {
                    index = listOfClipsForNotification.size() - 1;
                }
            }
        }

        // Any other action, a null action or a null intent resets the index to the first entry.
        Prefs.setIndexForNotification(getApplicationContext(), index);
        // With no clips, a blank Clip carrying the empty-list text is shown and the index stays 0.
        if (listOfClipsForNotification.size() == 0) {
            clipToSet.setClipValue(getResources().getString(R.string.notification_empty_text));
        } else {
            clipToSet = listOfClipsForNotification.get(index);
        }
        Notification notification = com.lorvovia.clipsave.helpers.Notification.setNotification(getApplicationContext(), clipToSet);
        startForeground(Constants.Notification.NOTIFICATION_ID, notification);

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        clipboardManager.removePrimaryClipChangedListener(listener);
        Prefs.setIsFromApp(getApplicationContext(), false);
        isRunning = false;
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.service_stopped), Toast.LENGTH_SHORT).show();
    }

    /**
     * Both the save time and the last-used time are set to now. If the insert fails, the error is
     * logged and the clip is not saved.
     */
    private void addClipData(String clipValue) {
        try {
            clip = new Clip();
            clip.setClipLastUsedTime(DateHelper.getCurrentDateString());
            clip.setClipSaveTime(DateHelper.getCurrentDateString());

            clip.setClipValue(clipValue);
            sqlHelper.addClip(clip);
        } catch (Exception ex) {
            Log.e("ClipSave", "exception", ex);
        }
    }

    /**
     * Uses the id stored by the COPY action to increment the clip's use count and set its
     * last-used time to now.
     */
    private void updateClipData() {
        try {
            clip = sqlHelper.getClip(Prefs.getIdOfClip(getApplicationContext()));
            clip.setClipLastUsedTime(DateHelper.getCurrentDateString());
            clip.setClipNoOfTimes(clip.getClipNoOfTimes() + 1);
            sqlHelper.updateClip(clip);
        } catch (Exception ex) {
            Log.e("ClipSave", "exception", ex);
        }
    }
}
