/*
 * Forwards each phone broadcast's action and incoming number to
 * PhoneStateReceiverForegroundService over its binder interface. With no cached proxy it binds
 * with BIND_AUTO_CREATE, makes the single call once connected, and then unbinds and drops the
 * proxy. With a cached proxy it calls straight away.
 */
package com.video.light.best.callflash.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.video.light.best.callflash.service.IPhoneStateReceiver;
import com.video.light.best.callflash.service.PhoneStateReceiverForegroundService;

public class PhoneStateReceiver extends BroadcastReceiver {

    /**
     * Set only while a binding made by this receiver is connected; release clears it.
     */
    private IPhoneStateReceiver remoteService;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("mika", "onReceive: " + context.getApplicationContext());
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        String action = intent.getAction();

        // The same intent names the service to bind and carries the number and action, but only
        // the binder call passes them on.
        Intent startIntent = new Intent(context.getApplicationContext(), PhoneStateReceiverForegroundService.class);
        startIntent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        startIntent.setAction(action);

        if (remoteService == null) {
            context.getApplicationContext().bindService(startIntent, new ServiceConnection() {
                // Guards unbindService so it runs at most once, even if a disconnect follows the
                // release in onServiceConnected.
                private boolean bound = true;

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    Log.e("mika", "onServiceConnected: " + service);
                    remoteService = IPhoneStateReceiver.Stub.asInterface(service);
                    try {
                        // The captured action and number belong to the broadcast that started this
                        // bind.
                        remoteService.onPhoneStateChanged(action, number);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } finally {
                        release();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Log.e("mika", "onServiceDisconnected: ");
                    release();
                }

                private void release() {
                    if (bound) {
                        bound = false;
                        context.getApplicationContext().unbindService(this);
                    }
                    // Cleared on every release, so the next broadcast binds anew.
                    remoteService = null;
                }
            }, Context.BIND_AUTO_CREATE);
        } else {
            try {
                remoteService.onPhoneStateChanged(action, number);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
