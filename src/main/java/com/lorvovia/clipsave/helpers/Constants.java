/*
 * Holds the app's string and number constants in nested classes: intent action names, intent extra
 * keys, the notification id, and the sort-order keys that SQLHelper.getAllClips and Prefs use.
 */
package com.lorvovia.clipsave.helpers;

public class Constants {
    public class Actions {
        /**
         * Notification.setNotification sets four of these as intent actions. The distinct actions
         * keep its PendingIntents separate even though they share one request code.
         */
        public static final String NEXT_NOTIFICATION_ACTION = "com.lorvovia.clipsave.action.nextnotification";
        public static final String PREV_NOTIFICATION_ACTION = "com.lorvovia.clipsave.action.prevnotification";
        public static final String COPY_NOTIFICATION_ACTION = "com.lorvovia.clipsave.action.copynotification";
        public static final String DETAIL_ACTIVITY_ACTION = "com.lorvovia.clipsave.action.detailactivity";
        public static final String SEND_LOG_ACTION = "com.lorvovia.clipsave.sendlog";
        public static final String CLIP_EXPIRE_ACTION = "com.lorvovia.clipsave.clipexpire";
    }

    public class IntentExtra {
        public static final String CLIP_DETAIL_EXTRA = "clipData";
        public static final String SHARE_EXTRA = "shareClips";
    }

    public class Notification {
        public static final int NOTIFICATION_ID = 1399;
    }

    public class SortOrder {
        /**
         * Stored as plain strings so Prefs can save the choice directly; Prefs.getSortOrder falls
         * back to SORT_RECENT, the same value as DEFAULT_SORT_ORDER.
         */
        public static final String SORT_RECENT = "SortRecent";
        public static final String SORT_STARRED = "SortStarred";
        public static final String SORT_MOST_USED = "SortMostUsed";
        public static final String DEFAULT_SORT_ORDER = SORT_RECENT;
    }
}
