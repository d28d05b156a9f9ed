package com.lorvovia.clipsave;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import dalvik.system.CloseGuard;

import com.lorvovia.clipsave.db.Clip;
import com.lorvovia.clipsave.db.SQLHelper;
import com.lorvovia.clipsave.service.ClipManagerService;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does Android's part for the tests: a device id, a fresh sandbox for the app's statics, and
 * running the services that the app asked Android to start.
 */
public abstract class AppTestBase {

    protected Application app;
    protected SQLHelper sqlHelper;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        CloseGuard.setEnabled(false); // each test drops the open database of the last: keep the output readable
        ReflectionHelpers.setStaticField(SQLHelper.class, "instance", null);
        ClipManagerService.instance = null;
        ClipManagerService.isRunning = false;
        setDeviceId("a1b2c3d4e5f60718");
        sqlHelper = SQLHelper.getInstance(app);
    }

    protected void setDeviceId(String id) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** Stores the clips one after another, each a few ms later, as copies made in turn. */
    protected void addClips(String... values) throws InterruptedException {
        for (String value : values) {
            Thread.sleep(5);
            sqlHelper.addClip(new Clip(value));
        }
    }

    protected void setUsed(int clipId, int times) {
        Clip clip = sqlHelper.getClip(clipId);
        clip.setClipNoOfTimes(times);
        sqlHelper.updateClip(clip);
    }

    protected Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1399);
    }

    protected String notificationTitle() {
        return notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    protected ClipboardManager clipboard() {
        return (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    protected String clipboardText() {
        return clipboard().getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Asks for ClipManagerService as the app does, and runs it. */
    protected void startService() {
        app.startService(new Intent(app, ClipManagerService.class));
        runStartedServices();
    }

    /** Runs, as Android would, every service start that the app has asked for so far. */
    protected void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (ClipManagerService.instance == null) {
                Robolectric.buildService(ClipManagerService.class, intent).create();
            }
            ClipManagerService.instance.onStartCommand(intent, 0, 1);
        }
    }
}
