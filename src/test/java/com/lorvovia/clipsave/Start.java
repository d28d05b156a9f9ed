package com.lorvovia.clipsave;

import android.app.Notification;
import android.content.ClipData;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorvovia.clipsave.db.Clip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: `mvn -q test -Dtest=Start` launches ClipSave under Robolectric as Android would
 * (launcher activity, then the service it asks for), lets another app copy two texts and prints
 * the list the screen shows and the notification the service posts. Not part of the plain suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppTestBase {

    @Test
    public void start() {
        ActivityController<ClipSaveActivity> controller = Robolectric.buildActivity(ClipSaveActivity.class).setup();
        runStartedServices();
        clipboard().setPrimaryClip(ClipData.newPlainText("", "Hello from another app"));
        clipboard().setPrimaryClip(ClipData.newPlainText("", "https://example.org/some/page"));
        controller.pause().resume();

        ListAdapter rows = ((ListView) controller.get().findViewById(R.id.clipsListView)).getAdapter();
        System.out.println("ClipSave list (" + rows.getCount() + " clips):");
        for (int i = 0; i < rows.getCount(); i++) {
            Clip clip = (Clip) rows.getItem(i);
            System.out.println("  " + clip.getClipValue() + "  [" + clip.getClipColor() + ", used " + clip.getClipNoOfTimes() + "x]");
        }
        Notification notification = notification();
        System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        for (Notification.Action action : notification.actions) {
            System.out.println("  action: " + action.title);
        }
    }
}
