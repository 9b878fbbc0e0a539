package com.video.light.best.callflash.service.keep;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keep-alive service (started below API 26): it holds the process so the call receiver stays
 * responsive, and asks to be restarted if the system kills it.
 */
public class SuspensionService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
