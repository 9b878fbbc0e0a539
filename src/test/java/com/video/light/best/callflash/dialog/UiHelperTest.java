/*
 * Exercises UiHelper's first-run consent flow, on a bare AppCompatActivity and once on
 * Main2Activity. Building a UiHelper shows the privacy dialog unless consent is already stored.
 * Agreeing stores "true" through PreferenceUtil under the names "is_authorized" and "authorized".
 * Disagreeing opens a terms dialog: its agree button stores consent and its disagree button
 * finishes the activity. Dialogs are looked up through ShadowDialog after the main looper is
 * idled, so any work posted to it runs first.
 */
package com.video.light.best.callflash.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.video.light.best.callflash.R;
import com.video.light.best.callflash.base.ShadowBaseApplication;
import com.video.light.best.callflash.ui.Main2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.preference.PreferenceUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** First-run consent: privacy dialog, then terms on refusal; agreement is stored once. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class, instrumentedPackages = ShadowBaseApplication.APP_CLASS)
public class UiHelperTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // A plain AppCompatActivity is enough to host the dialogs; a new one is built for each
        // test.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Returns the latest dialog only while it is showing, so a dismissed dialog reads as null.
     */
    private static Dialog shownDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void agree_storesConsentAndNeverAsksAgain() {
        new UiHelper(activity, "Color Call Flash");
        Dialog privacy = shownDialog();
        assertNotNull(privacy);

        privacy.findViewById(R.id.dialog_pp_agree).performClick();

        assertFalse(privacy.isShowing());
        // The stored value is the string "true", not a boolean.
        assertEquals("true", PreferenceUtil.get(activity, "is_authorized", "authorized"));
        assertTrue(UiHelper.isAuthorized());
        // Now that consent is stored, a second helper on the same activity must show nothing.
        new UiHelper(activity, "Color Call Flash");
        assertNull(shownDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void disagreeThenDecline_closesTheApp() {
        new UiHelper(activity, "Color Call Flash");
        // Refusing the privacy dialog brings up the terms dialog, which is then the latest dialog.
        shownDialog().findViewById(R.id.dialog_pp_disagree).performClick();

        Dialog terms = shownDialog();
        assertNotNull(terms.findViewById(R.id.dialog_terms_text));
        terms.findViewById(R.id.dialog_terms_disagree).performClick();

        assertTrue(activity.isFinishing());
        // Declining both dialogs stores nothing, so the key reads null.
        assertNull(PreferenceUtil.get(activity, "is_authorized", "authorized"));
    }

    @Test
    public void disagreeThenAcceptTerms_storesConsent() {
        new UiHelper(activity, "Color Call Flash");
        shownDialog().findViewById(R.id.dialog_pp_disagree).performClick();

        shownDialog().findViewById(R.id.dialog_terms_agree).performClick();

        assertTrue(UiHelper.isAuthorized());
        assertFalse(activity.isFinishing());
    }

    /** Home may show other dialogs too (the rate prompt): pick the privacy one. */
    private static Dialog shownPrivacyDialog() {
        // Scans every shown dialog, not just the latest, since another dialog may be on top; the
        // privacy dialog is the one that holds dialog_pp_agree.
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.dialog_pp_agree) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void firstHomeStart_asksForConsent_notAgainOnceAgreed() {
        // Building Main2Activity is what triggers the consent check on the home screen.
        Robolectric.buildActivity(Main2Activity.class).setup();
        Dialog privacy = shownPrivacyDialog();
        assertNotNull(privacy);
        privacy.findViewById(R.id.dialog_pp_agree).performClick();
        assertNull(shownPrivacyDialog());

        // A second home start after agreeing must neither ask again nor close itself.
        Main2Activity again = Robolectric.buildActivity(Main2Activity.class).setup().get();

        assertNull(shownPrivacyDialog());
        assertFalse(again.isFinishing());
    }
}
