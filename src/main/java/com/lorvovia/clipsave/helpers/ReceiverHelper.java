package com.lorvovia.clipsave.helpers;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Turns a manifest receiver on or off through PackageManager. The setting outlives the process,
 * so a disabled receiver gets no broadcasts until it is enabled again.
 */
public class ReceiverHelper {

    public static void enableBroadcastReceiver(Context context, Class<?> receiver) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, receiver),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public static void disableBroadcastReceiver(Context context, Class<?> receiver) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, receiver),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
}
