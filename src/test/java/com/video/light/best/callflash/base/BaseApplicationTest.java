/*
 * Checks what BaseApplication's start leaves behind under Robolectric, with ShadowBaseApplication
 * making the app take itself for its main process. The first test checks the copied theme videos,
 * the applied theme path, the sync account with its automatic and periodic sync, and a
 * BootReceiver registered for ACTION_USER_PRESENT. The second test removes that account, sends the
 * unlock broadcast and expects the account to be recreated.
 */
package com.video.light.best.callflash.base;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;

import com.video.light.best.callflash.service.account.CallSyncService;
import com.video.light.best.callflash.service.keep.BootReceiver;
import com.video.light.best.callflash.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class, instrumentedPackages = ShadowBaseApplication.APP_CLASS)
public class BaseApplicationTest {

    @Test
    public void bootAppliesTheDefaultThemeAndSetsUpKeepAlive() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

        // The built-in theme videos are copied out of the assets and the first one is applied.
        for (String name : new String[]{"video_001.mp4", "video_002.mp4", "video_003.mp4"}) {
            // File.length() gives 0 for a missing file, so this one check requires each video to
            // exist and to be non-empty.
            assertTrue(name, new File(AppConstants.themeDir, name).length() > 0);
        }
        // After boot, the applied path must be the first built-in video's path.
        assertEquals(AppConstants.video001Path, BaseApplication.getApplyingUriPath());

        // The app's own account syncs on its own, and the boot receiver listens (API 26+ path).
        Account[] accounts = AccountManager.get(app).getAccountsByType(CallSyncService.ACCOUNT_TYPE);
        assertEquals(1, accounts.length);
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], CallSyncService.AUTHORITY));
        assertFalse(ContentResolver.getPeriodicSyncs(accounts[0], CallSyncService.AUTHORITY).isEmpty());
        // Matches by receiver type among the receivers for the unlock intent, so other receivers
        // on the same action do not matter.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_USER_PRESENT)).stream()
                .anyMatch(r -> r instanceof BootReceiver));
    }

    @Test
    public void unlockBroadcastBringsTheSyncAccountBack() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        AccountManager accountManager = AccountManager.get(app);
        // Relies on boot having created the account; index 0 throws if there is none.
        accountManager.removeAccountExplicitly(accountManager.getAccountsByType(CallSyncService.ACCOUNT_TYPE)[0]);

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // The broadcast is delivered through the main looper, so the looper must be idled before
        // the account is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, accountManager.getAccountsByType(CallSyncService.ACCOUNT_TYPE).length);
    }
}
