/*
 * Checks the update prompt that is driven by the remote keys "is_update", "update_version" and
 * "update_info". updateKeys serves the keys through RemoteKeys and runs
 * RemoteConfigManager.fetchRemoteConfig. It then runs the main looper so the values are stored
 * before any screen reads them. The prompt is found among the dialogs shown so far by its
 * update_tips view. The first test opens Main2Activity and follows the button to a market VIEW
 * intent. The second calls ActivityHelper's onContentSet and onViewsReady pair directly on a plain
 * activity to simulate successive launches.
 */
package com.video.light.best.callflash.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.video.light.best.callflash.R;
import com.video.light.best.callflash.base.ShadowBaseApplication;
import com.video.light.best.callflash.rate.RemoteKeys;
import com.video.light.best.callflash.stats.RemoteConfigManager;
import com.video.light.best.callflash.ui.Main2Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** The remote update keys make home show the update prompt, whose button opens the market. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class, instrumentedPackages = ShadowBaseApplication.APP_CLASS)
public class UpdateDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        RemoteKeys.restore();
    }

    /** The remote keys as the app stores them (RemoteConfigManager → sp_update); the installed versionCode is 1. */
    private void updateKeys(String isUpdate, String version) throws Exception {
        Map<String, String> keys = new HashMap<>();
        keys.put("is_update", isUpdate);
        keys.put("update_version", version);
        keys.put("update_info", "<b>New</b> call themes inside");
        RemoteKeys.serve(keys);
        new RemoteConfigManager(app).fetchRemoteConfig();
        // Runs the main-thread work posted by the fetch, so the keys are stored before the next
        // screen reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The update prompt among the dialogs shown so far, if one is showing. */
    private static Dialog updateDialog() {
        // The shadow's list also keeps dialogs that were dismissed, so only one that is still
        // showing counts. If none is showing, the method returns null.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.update_tips) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void updateKeysSet_homeShowsUpdateInfo_andButtonOpensMarket() throws Exception {
        // An update version of 2 is above the installed code, and an is_update of 1 allows the
        // prompt on this launch.
        updateKeys("1", "2");
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();

        Dialog dialog = updateDialog();
        assertTrue(dialog.isShowing());
        TextView tips = dialog.findViewById(R.id.update_tips);
        // The info was served with <b> tags but shows as plain text, so it is rendered as markup
        // rather than printed raw.
        assertEquals("New call themes inside", tips.getText().toString());
        // Clears the activities home started during setup, so the next read returns the one
        // started by the button.
        shadowOf(home).clearNextStartedActivities();
        dialog.findViewById(R.id.update_button).performClick();

        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), market.getData());
        // Pressing the button also dismisses the prompt.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void prompt_onlyEveryNthLaunch_andOnlyBelowTheUpdateVersion() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        updateKeys("2", "2");
        // Each onContentSet and onViewsReady pair counts as one launch of the activity.
        ActivityHelper.onContentSet(activity);
        ActivityHelper.onViewsReady(activity);
        // With is_update 2, the first launch shows no prompt.
        assertNull(updateDialog());
        ActivityHelper.onContentSet(activity);
        ActivityHelper.onViewsReady(activity);
        // The second launch shows it, once every two launches.
        assertTrue(updateDialog().isShowing());
        // It is dismissed so that updateDialog below does not find it still showing.
        updateDialog().dismiss();

        updateKeys("1", "1");
        ActivityHelper.onContentSet(activity);
        ActivityHelper.onViewsReady(activity);
        // An update_version of 1 is not above the installed code, so no prompt appears even though
        // is_update 1 would allow one on every launch.
        assertNull(updateDialog());
    }
}
