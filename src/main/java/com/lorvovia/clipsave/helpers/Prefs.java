/*
 * Typed getters and setters over one private SharedPreferences file named MyPrefs. Each value has
 * its own key and a default that applies until it is first set. Setters use commit(), which writes
 * synchronously on the calling thread, and the success flag it returns is ignored.
 */
package com.lorvovia.clipsave.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

    private static String MY_PREFS = "MyPrefs";

    private static String IS_FROM_APP = "IsFromApp";

    private static String DOUBLE_COPY = "DoubleCopy";

    private static String ID_OF_CLIP = "IdOfClip";

    private static String SORT_ORDER = "SortOrder";

    private static String INDEX_OF_CLIP_FOR_NOTIFICATION = "IndexForNotification";

    private static String DEVELOPER_MODE_UNLOCKED = "DeveloperModeUnlocked";

    /**
     * Looked up on every call rather than cached, so any Context can be passed.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
    }

    public static boolean getIsFromApp(Context context) {
        return getPrefs(context).getBoolean(IS_FROM_APP, false);
    }

    public static void setDoubleCopy(Context context, boolean doubleCopyFlag) {
        getPrefs(context).edit().putBoolean(DOUBLE_COPY, doubleCopyFlag).commit();
    }

    public static boolean getDoubleCopy(Context context) {
        return getPrefs(context).getBoolean(DOUBLE_COPY, false);
    }

    public static void setIsFromApp(Context context, boolean isFromApp) {
        getPrefs(context).edit().putBoolean(IS_FROM_APP, isFromApp).commit();
    }

    public static int getIdOfClip(Context context) {
        // Returns 1 when no id has been saved.
        return getPrefs(context).getInt(ID_OF_CLIP, 1);
    }

    public static void setIdOfClip(Context context, int idOfClip) {
        getPrefs(context).edit().putInt(ID_OF_CLIP, idOfClip).commit();
    }

    public static String getSortOrder(Context context) {
        // Holds one of the Constants.SortOrder strings; setSortOrder stores whatever string it is
        // given without checking it.
        return getPrefs(context).getString(SORT_ORDER, Constants.SortOrder.SORT_RECENT);
    }

    public static void setSortOrder(Context context, String sortOrder) {
        getPrefs(context).edit().putString(SORT_ORDER, sortOrder).commit();
    }

    public static int getIndexForNotification(Context context) {
        // Starts at 0 until setIndexForNotification is called.
        return getPrefs(context).getInt(INDEX_OF_CLIP_FOR_NOTIFICATION, 0);
    }

    public static void setIndexForNotification(Context context, int indexForNotification) {
        getPrefs(context).edit().putInt(INDEX_OF_CLIP_FOR_NOTIFICATION, indexForNotification).commit();
    }

    public static boolean getDeveloperModeUnlocked(Context context) {
        // False until set, so developer mode starts locked.
        return getPrefs(context).getBoolean(DEVELOPER_MODE_UNLOCKED, false);
    }

    public static void setDeveloperModeUnlocked(Context context, boolean developerModeUnlocked) {
        getPrefs(context).edit().putBoolean(DEVELOPER_MODE_UNLOCKED, developerModeUnlocked).commit();
    }
}
