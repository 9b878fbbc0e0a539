/*
 * Follows Main2Activity's back-press path under Robolectric. While permissions are missing, the
 * first back shows at least one dialog containing the go-to-settings text and keeps home open. The
 * second back shows no further dialog, starts AdCleanComponentTwo and finishes home. Two separate
 * instances of that exit page are then built from the same intent, so the yes and no buttons are
 * each checked on a fresh page.
 */
package com.video.light.best.callflash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.video.light.best.callflash.R;
import com.video.light.best.callflash.base.ShadowBaseApplication;
import com.video.light.best.callflash.ad.AdCleanComponentTwo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Back on home nags once about the missing permissions, then the exit page asks; Yes goes home, No back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class, instrumentedPackages = ShadowBaseApplication.APP_CLASS)
public class ExitFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Searches the view tree depth-first for a TextView whose text equals the string exactly.
     * contentEquals compares against any CharSequence, spanned text included.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void back_nagsOnce_thenExitPage_yesGoesHome_noReturns() {
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // Dialogs shown during setup are counted first, so only those raised by back presses are
        // measured.
        int before = ShadowDialog.getShownDialogs().size();
        // Starts queued during setup are cleared, so getNextStartedActivity later returns the exit
        // page.
        shadowOf(home).clearNextStartedActivities();

        home.onBackPressed();
        // Idling runs posted work, so dialogs shown asynchronously are counted too.
        shadowOf(Looper.getMainLooper()).idle();
        int nags = ShadowDialog.getShownDialogs().size() - before;
        assertTrue(nags > 0);
        View nag = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(hasText(nag, app.getString(R.string.nag_go_settings)));
        assertFalse(home.isFinishing());

        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The total must still be before + nags, meaning the second back raised no new dialog: the
        // nag appears only once.
        assertEquals(before + nags, ShadowDialog.getShownDialogs().size());
        Intent exit = shadowOf(home).getNextStartedActivity();
        assertEquals(AdCleanComponentTwo.class.getName(), exit.getComponent().getClassName());
        assertTrue(home.isFinishing());

        AdCleanComponentTwo yesPage = Robolectric.buildActivity(AdCleanComponentTwo.class, exit).setup().get();
        yesPage.findViewById(R.id.layout_yes).performClick();
        Intent launcher = shadowOf(yesPage).getNextStartedActivity();
        // Yes must launch the home screen (ACTION_MAIN with CATEGORY_HOME) and finish the exit
        // page.
        assertEquals(Intent.ACTION_MAIN, launcher.getAction());
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(yesPage.isFinishing());

        AdCleanComponentTwo noPage = Robolectric.buildActivity(AdCleanComponentTwo.class, exit).setup().get();
        noPage.findViewById(R.id.layout_no).performClick();
        Intent back = shadowOf(noPage).getNextStartedActivity();
        // No must go back to Main2Activity and also finish the exit page.
        assertEquals(Main2Activity.class.getName(), back.getComponent().getClassName());
        assertTrue(noPage.isFinishing());
    }
}
