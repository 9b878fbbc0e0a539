package com.video.light.best.callflash.service.keep;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.video.light.best.callflash.service.account.CallSyncService;

/**
 * Brings the keep-alive back: below API 26 the boot broadcast (from the manifest) restarts
 * SuspensionService; from 26 on, where background services may not be started, the boot, unlock,
 * date, storage and network broadcasts (the last four registered at start) make sure the periodic
 * sync account that wakes the app is in place.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                context.startService(new Intent(context, SuspensionService.class));
            } catch (Exception e) {
                Log.w("BootReceiver", "cannot start keep-alive service", e);
            }
        } else {
            CallSyncService.createSyncAccount(context);
        }
    }
}
