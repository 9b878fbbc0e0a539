/*
 * Follows the rate prompt on Main2Activity down its three branches: love it to five stars and the
 * market page, no way to the feedback mail, and a sampled-out like dialog to stars alone. setUp
 * serves rate keys through RemoteKeys, gives the package manager one activity that accepts both
 * market VIEW and mailto SENDTO intents, and recreates the state applying a theme leaves: one
 * recorded use and pendingRateShow set. Each test builds Main2Activity, finds dialogs by tag
 * through shown, clicks through them and checks the started intent and AppUtils.hasRated. tearDown
 * clears the flag and restores remote keys.
 */
package com.video.light.best.callflash.rate;

import static com.video.light.best.callflash.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.video.light.best.callflash.R;
import com.video.light.best.callflash.base.ShadowBaseApplication;
import com.video.light.best.callflash.ui.Main2Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** A pending rate prompt shows on home; love it → five stars → market page, no way → feedback mail. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class, instrumentedPackages = ShadowBaseApplication.APP_CLASS)
public class RateDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Kept per test instance so a test can add entries and serve the map again, as the sampled-out
     * test does with rate_like_show.
     */
    private final Map<String, String> keys = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        keys.put("rate_time", "1");
        keys.put("rate_sharepage_showtime", "0");
        RemoteKeys.serve(keys);
        // A store and a mail app to hand the intents to.
        ComponentName handler = new ComponentName("com.example.handler", "com.example.handler.Main");
        // One component carries both filters, so the market VIEW intent and the mailto SENDTO
        // intent each resolve to an activity.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter(Intent.ACTION_VIEW, "market"));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter(Intent.ACTION_SENDTO, "mailto"));
        // What applying a theme leaves behind (ThemePresenter.applyTheme, ThemePreviewActivity.showRatePrompt).
        AppUtils.recordUse(app);
        RateConfig.pendingRateShow = true;
    }

    @After
    public void tearDown() throws Exception {
        RateConfig.pendingRateShow = false;
        RemoteKeys.restore();
    }

    /**
     * CATEGORY_DEFAULT is added because implicit activity intents only match filters that declare
     * the default category.
     */
    private static IntentFilter filter(String action, String scheme) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        return filter;
    }

    /**
     * Idles the main looper first so pending fragment transactions and posted work run; returns
     * null when no fragment has the tag.
     */
    private static DialogFragment shown(FragmentActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }


    @Test
    public void loveIt_fiveStars_opensTheMarketPageOfTheApp() throws Exception {
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        DialogFragment like = shown(home, "RateDialog");
        assertNotNull(like);

        like.getView().findViewById(R.id.btn_love).performClick();
        DialogFragment stars = shown(home, "StarRateFragment");
        assertNotNull(stars);
        // Choosing love replaces the like dialog with the star dialog rather than stacking them.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("RateDialog"));
        // Empties the started-activity queue so the next intent read can only come from the star
        // click.
        shadowOf(home).clearNextStartedActivities();

        stars.getView().findViewById(R.id.star5).performClick();
        // The market launch is polled rather than read at once, so it may be started after the
        // click returns.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market URI is built from the app's own package name.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), market.getData());
        assertTrue(AppUtils.hasRated(app));
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("StarRateFragment") == null);
    }

    @Test
    public void noWay_feedbackWithReasons_buildsTheMail() throws Exception {
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        shown(home, "RateDialog").getView().findViewById(R.id.btn_noway).performClick();
        DialogFragment feedback = shown(home, "RateFeedbackFragment");
        assertNotNull(feedback);
        shadowOf(home).clearNextStartedActivities();

        // Two reasons are ticked and free text is typed, so the body must carry all three while
        // the unticked reason stays out.
        feedback.getView().findViewById(R.id.checkbox2).performClick();
        feedback.getView().findViewById(R.id.checkbox4).performClick();
        ((EditText) feedback.getView().findViewById(R.id.other_reason)).setText("Ringtone too quiet");
        feedback.getView().findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        String uri = Uri.decode(mail.getDataString());
        assertTrue(uri, uri.startsWith("mailto:feedback@app.example?subject=call flash feedback&body="));
        assertTrue(uri, uri.contains("Too much ads") && uri.contains("Poor design experience") && uri.contains("Ringtone too quiet"));
        assertTrue(!uri.contains("Crash unexpected"));
        // The body also carries an app version line.
        assertTrue(uri, uri.contains("App Version: 1.0"));
        // Sending feedback counts as rated, just like the five-star path.
        assertTrue(AppUtils.hasRated(app));
        assertNull(shown(home, "RateFeedbackFragment"));
    }

    @Test
    public void likeDialogSampledOut_starsShowAlone_fewerStarsThankWithoutStore() throws Exception {
        // rate_like_show is a sampling percent, and "0" never passes checkPercent, so the like
        // dialog is skipped and the star dialog shows directly.
        keys.put("rate_like_show", "0");
        RemoteKeys.serve(keys);
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        assertNull(shown(home, "RateDialog"));
        DialogFragment stars = shown(home, "StarRateFragment");
        shadowOf(home).clearNextStartedActivities();

        // Three stars closes the dialog with no store launch and without marking the app as rated,
        // unlike five stars.
        stars.getView().findViewById(R.id.star3).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("StarRateFragment") == null);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(!AppUtils.hasRated(app));
    }
}
