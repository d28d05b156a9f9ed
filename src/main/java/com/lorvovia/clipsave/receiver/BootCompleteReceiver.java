package com.lorvovia.clipsave.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvovia.clipsave.service.ClipManagerService;

/**
 * Starts the clipboard service when the phone has booted. SettingsActivity enables or disables
 * this receiver with the start-at-boot switch.
 */
public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            context.startService(new Intent(context, ClipManagerService.class));
        }
    }
}
