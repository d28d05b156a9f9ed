/*
 * Runs when the expiry alarm set by the clipboard service fires. It deletes the clip carried in
 * the intent extra, if there is one, then rebuilds the foreground notification from the newest
 * remaining clip.
 */
package com.lorvovia.clipsave.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvovia.clipsave.db.Clip;
import com.lorvovia.clipsave.db.SQLHelper;
import com.lorvovia.clipsave.helpers.Constants;

public class ClipExpireReceiver extends BroadcastReceiver {
    NotificationManager notificationManager;
    SQLHelper sqlHelper;

    @Override
    public void onReceive(Context context, Intent intent) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        sqlHelper = SQLHelper.getInstance(context);
        Clip clipToDelete = intent.getExtras().getParcelable(Constants.IntentExtra.CLIP_DETAIL_EXTRA);
        if (clipToDelete != null) {
            sqlHelper.deleteClip(clipToDelete);
        }
        // This is read after the delete, so the notification moves on to the next newest clip
        // instead of showing the expired one.
        Clip clipToSet = sqlHelper.getLastAddedClip();
        Notification notification = com.lorvovia.clipsave.helpers.Notification.setNotification(context, clipToSet);
        // NOTIFICATION_ID is the service's foreground notification id, so this replaces that
        // notification instead of adding a second one.
        notificationManager.notify(Constants.Notification.NOTIFICATION_ID, notification);
    }
}
