/*
 * Checks the rules behind AppUtils.shouldShowRate, using remote keys served through RemoteKeys and
 * the counters kept in the "RATE_DIALOG" preference group, plus the percent parsing in
 * RatePolicy.checkPercent. keys builds each key map with a baseline share-page entry, and tearDown
 * restores the stub remote config. Worked counts cover an exact use count, a threshold above 100,
 * spacing between shows, and daily and total caps.
 */
package com.video.light.best.callflash.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.video.light.best.callflash.base.ShadowBaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.preference.PreferenceUtil;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** The rules that decide whether the rate dialog may show (remote rate_* keys, RATE_DIALOG counters). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class, instrumentedPackages = ShadowBaseApplication.APP_CLASS)
public class RateGatingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        RemoteKeys.restore();
    }

    /**
     * Reads pairs as alternating key and value and may override the baseline entry; an odd count
     * throws on pairs[i + 1].
     */
    private static Map<String, String> keys(String... pairs) {
        Map<String, String> map = new HashMap<>();
        map.put("rate_sharepage_showtime", "0");
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void rateTime_isAnExactUseCount_orFromThatCountOnAbove100() throws Exception {
        // With rate_time 2, one use gives false, two give true and three give false again, so only
        // the exact count shows.
        RemoteKeys.serve(keys("rate_time", "2", "rate_again_time", "0"));
        AppUtils.recordUse(context);
        assertFalse(AppUtils.shouldShowRate(context));
        AppUtils.recordUse(context);
        assertTrue(AppUtils.shouldShowRate(context));
        AppUtils.recordUse(context);
        assertFalse(AppUtils.shouldShowRate(context));

        // After three uses, 102 reads as "from use 2 on", and 3 is at least 2, so it shows.
        RemoteKeys.serve(keys("rate_time", "102", "rate_again_time", "0"));
        assertTrue(AppUtils.shouldShowRate(context));
    }

    @Test
    public void againTime_leavesGapsBetweenShows() throws Exception {
        // rate_time 101 allows every use from the first; with rate_again_time 2 the successive
        // calls give show, skip, show.
        RemoteKeys.serve(keys("rate_time", "101", "rate_again_time", "2"));
        AppUtils.recordUse(context);
        assertTrue(AppUtils.shouldShowRate(context));
        assertFalse(AppUtils.shouldShowRate(context));
        assertTrue(AppUtils.shouldShowRate(context));
    }

    @Test
    public void dailyCap_stopsShowsUntilTheNextDay_andTheTotalCapForGood() throws Exception {
        // A daily cap of 1 lets the first call show and blocks the second on the same day.
        RemoteKeys.serve(keys("rate_time", "101", "rate_again_time", "0", "rate_max_times_pday", "1", "rate_max_times", "2"));
        AppUtils.recordUse(context);
        assertTrue(AppUtils.shouldShowRate(context));
        assertFalse(AppUtils.shouldShowRate(context));

        // The next use on a later day starts the daily count over.
        long yesterday = System.currentTimeMillis() - 24L * 60 * 60 * 1000;
        // Backdating INAPP_DATE by a day makes the next recordUse treat it as a new day, resetting
        // the daily count; getMaxTimes then reads 2, matching the two shows so far.
        PreferenceUtil.put(context, "RATE_DIALOG", "INAPP_DATE", String.valueOf(yesterday));
        AppUtils.recordUse(context);
        assertTrue(AppUtils.shouldShowRate(context));
        assertEquals(2, AppUtils.getMaxTimes(context));

        // On another new day the daily count resets again, but the total of 2 has been reached, so
        // no further show.
        PreferenceUtil.put(context, "RATE_DIALOG", "INAPP_DATE", String.valueOf(yesterday));
        AppUtils.recordUse(context);
        assertFalse(AppUtils.shouldShowRate(context));
    }

    @Test
    public void samplingPercent() {
        // Repeated because checkPercent samples; 100 and 0 sit at the ends where the outcome must
        // not vary. Non-numeric, negative and empty inputs also give false.
        for (int i = 0; i < 50; i++) {
            assertTrue(RatePolicy.checkPercent(100, "100"));
            assertFalse(RatePolicy.checkPercent(100, "0"));
        }
        assertFalse(RatePolicy.checkPercent(100, "abc"));
        assertFalse(RatePolicy.checkPercent(100, "-5"));
        assertFalse(RatePolicy.checkPercent(100, ""));
    }
}
