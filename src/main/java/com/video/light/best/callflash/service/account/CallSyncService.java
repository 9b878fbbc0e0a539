package com.video.light.best.callflash.service.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;

import com.video.light.best.callflash.R;
import com.video.light.best.callflash.stats.RemoteConfigManager;

/**
 * Sync-adapter service for the app's own on-device account. The system runs the sync
 * periodically, which also brings the app's process (and its call receiver) back; each sync
 * refreshes the remote config.
 */
public class CallSyncService extends Service {
    public static final String ACCOUNT_TYPE = "com.video.light.best.callflash.account";
    public static final String AUTHORITY = "com.video.light.best.callflash.config";
    private static final long SYNC_INTERVAL_SECONDS = 60 * 60;

    private static final Object lock = new Object();
    private static SyncAdapter syncAdapter;

    /**
     * Adds the account and lets the system sync it automatically every hour. The account and its
     * sync settings persist, so once it exists later calls do nothing.
     */
    public static void createSyncAccount(Context context) {
        Account account = new Account(context.getString(R.string.app_name), ACCOUNT_TYPE);
        AccountManager accountManager = AccountManager.get(context);
        if (accountManager.addAccountExplicitly(account, null, null)) {
            ContentResolver.setIsSyncable(account, AUTHORITY, 1);
            ContentResolver.setSyncAutomatically(account, AUTHORITY, true);
            ContentResolver.addPeriodicSync(account, AUTHORITY, Bundle.EMPTY, SYNC_INTERVAL_SECONDS);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (lock) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }

    static class SyncAdapter extends AbstractThreadedSyncAdapter {

        SyncAdapter(Context context) {
            super(context, true);
        }

        @Override
        public void onPerformSync(Account account, Bundle extras, String authority,
                                  ContentProviderClient provider, SyncResult syncResult) {
            RemoteConfigManager.getInstance(getContext()).fetchRemoteConfig();
        }
    }
}
