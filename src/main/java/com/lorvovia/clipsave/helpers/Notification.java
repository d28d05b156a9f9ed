/*
 * Builds the app's ongoing clip notification. The current clip's value is its title and ticker,
 * and tapping it opens ClipDetailActivity with that clip. Three action buttons send previous, copy
 * and next requests to ClipManagerService.
 */
package com.lorvovia.clipsave.helpers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.lorvovia.clipsave.ClipDetailActivity;
import com.lorvovia.clipsave.R;
import com.lorvovia.clipsave.db.Clip;
import com.lorvovia.clipsave.service.ClipManagerService;

public class Notification {
    public static android.app.Notification setNotification(Context context, Clip clipToDisplay) {
        PendingIntent pendingNotificationIntent;
        // A clip id of 0 counts as invalid; the tap intent is then an empty Intent with no target,
        // so no detail screen is opened.
        if (clipToDisplay.getClipId() != 0) { // valid clip
            Intent notificationIntent = new Intent(context, ClipDetailActivity.class);
            notificationIntent.setAction(Constants.Actions.DETAIL_ACTIVITY_ACTION);
            notificationIntent.putExtra(Constants.IntentExtra.CLIP_DETAIL_EXTRA, clipToDisplay);
            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
            // the detail screen gets the clip shown now rather than an earlier one.
            pendingNotificationIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else { // invalid clip
            pendingNotificationIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Intent prevIntent = new Intent(context, ClipManagerService.class);
        prevIntent.setAction(Constants.Actions.PREV_NOTIFICATION_ACTION);

        // Every request code here is 0; the PendingIntents stay distinct because their actions
        // differ. Previous and next carry no extras, so flag 0 simply reuses an existing one.
        PendingIntent prevPendingIntent = PendingIntent.getService(context, 0, prevIntent, 0);

        Intent copyIntent = new Intent(context, ClipManagerService.class);
        copyIntent.setAction(Constants.Actions.COPY_NOTIFICATION_ACTION);
        copyIntent.putExtra(Constants.IntentExtra.CLIP_DETAIL_EXTRA, clipToDisplay);

        // Copy carries the clip as an extra, so FLAG_UPDATE_CURRENT refreshes it each time the
        // notification is rebuilt.
        PendingIntent copyPendingIntent = PendingIntent.getService(context, 0, copyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent nextIntent = new Intent(context, ClipManagerService.class);
        nextIntent.setAction(Constants.Actions.NEXT_NOTIFICATION_ACTION);

        PendingIntent nextPendingIntent = PendingIntent.getService(context, 0, nextIntent, 0);

        // Ongoing and not auto-cancelled, so the user cannot swipe it away and tapping it leaves
        // it in place.
        return new NotificationCompat.Builder(context)
                .setContentTitle(clipToDisplay.getClipValue())
                .setContentText(context.getResources().getString(R.string.notification_text))
                .setTicker(clipToDisplay.getClipValue())
                .setAutoCancel(false)
                .setSmallIcon(R.drawable.ic_content_copy_white_24dp)
                .addAction(0, context.getResources().getString(R.string.notification_previous), prevPendingIntent)
                .addAction(0, context.getResources().getString(R.string.notification_copy), copyPendingIntent)
                .addAction(0, context.getResources().getString(R.string.notification_next), nextPendingIntent)
                .setOngoing(true)
                .setContentIntent(pendingNotificationIntent)
                .build();
    }
}
