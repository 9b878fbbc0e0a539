/*
 * Decides whether the star rating prompt may appear and keeps the counters that decision reads,
 * all stored as strings in the "RATE_DIALOG" group through PreferenceUtil. recordUse adds one to
 * the use count on every call and clears the per-day tally when the last stored use was not today.
 * shouldShowRate then walks a chain of Firebase Remote Config gates, and only when every gate
 * passes does it advance the total and per-day shown counters itself. As a RateActions
 * implementation, the instance methods turn presenter requests into store, mail and never-show
 * actions using the application context.
 */
package com.video.light.best.callflash.rate;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.video.light.best.callflash.base.BaseApplication;

import org.obvivex.lib.preference.PreferenceUtil;

import java.util.Date;

public class AppUtils implements RateActions {
    /**
     * Preference key whose value "true" ends the prompt for good; setNeverShowRate writes it and
     * hasRated reads it.
     */
    private static String KEY_NEVER_SHOW_RATE_DIALOG = "IS_NEVER_SHOW_RATE_DIALOG";

    /**
     * Key for the running use count; the next key holds the epoch-millisecond time of the latest
     * recordUse call.
     */
    private static String KEY_INAPP = "INAPP";
    private static String KEY_INAPP_DATE = "INAPP_DATE";

    public AppUtils(RatePresenterImpl presenter) {
    }

    /**
     * Total number of prompts shown, as a read-modify-write: a missing value counts as 0, so the
     * first call stores "1".
     */
    public static void incrementRateTimes(Context context) {
        PreferenceUtil.put(context, "RATE_DIALOG", "rate_max_times", String.valueOf(getMaxTimes(context) + 1));
    }

    /**
     * Prompts shown today; resetMaxTimesPerDay sets it back to "0" when recordUse sees that a new
     * day has started.
     */
    public static void incrementRatePerDay(Context context) {
        PreferenceUtil.put(context, "RATE_DIALOG", "rate_max_times_pday",
                String.valueOf(getMaxTimesPerDay(context) + 1));
    }

    /**
     * shouldShowRate refuses to prompt until this counter reaches the remote
     * rate_sharepage_showtime value.
     */
    public static void incrementSharePageTimes(Context context) {
        PreferenceUtil.put(context, "RATE_DIALOG", "rate_sharepage_showtime",
                String.valueOf(getSharePageTimes(context) + 1));
    }

    /**
     * Returns "" when the Remote Config lookup throws, so callers treat a failure the same way as
     * an unset key.
     */
    public static String getRemoteConfig(String s) {
        String res = "";
        try {
            res = FirebaseRemoteConfig.getInstance().getString(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Only a null or empty remote value falls back; any other string, even one that is not a
     * number, is returned as it is.
     */
    public static String getRemoteConfigOrDefault(String s, String defaultValue) {
        String value = getRemoteConfig(s);

        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return defaultValue;
    }

    /**
     * Must run for each use before shouldShowRate, because the rate_time gate compares against the
     * count stored here.
     */
    public static void recordUse(Context context) {
        PreferenceUtil.put(context, "RATE_DIALOG",
                KEY_INAPP, String.valueOf(getInAppCount(context) + 1));

        // With no stored time this is the first recorded use, so there is no earlier day to
        // compare against.
        String time = PreferenceUtil.get(context, "RATE_DIALOG", KEY_INAPP_DATE);
        if (time == null || time.isEmpty()) {
            PreferenceUtil.put(context, "RATE_DIALOG",
                    KEY_INAPP_DATE, String.valueOf(new Date().getTime()));
        } else {
            // The stored time was written by this method as epoch milliseconds, so it parses back
            // to a long.
            long timeL = Long.parseLong(time);
            // a new day resets the per-day counter
            if (!DateUtils.isToday(timeL)) {
                resetMaxTimesPerDay(context);
            }

            PreferenceUtil.put(context, "RATE_DIALOG",
                    KEY_INAPP_DATE, String.valueOf(new Date().getTime()));
        }


    }

    /**
     * A missing value counts as 0; a stored value that is not a number would make Integer.parseInt
     * throw.
     */
    public static int getInAppCount(Context context) {
        String value = PreferenceUtil.get(context, "RATE_DIALOG", KEY_INAPP);
        if (value == null || value.isEmpty()) {
            value = "0";
        }
        return Integer.parseInt(value);
    }

    /**
     * Only the exact string "true" counts; an absent key gives false.
     */
    public static boolean hasRated(Context context) {
        String value = PreferenceUtil.get(context, "RATE_DIALOG", KEY_NEVER_SHOW_RATE_DIALOG);

        return "true".equals(value);
    }

    /**
     * The remote percentage, or "100" when it is unset or empty, is handed to
     * RatePolicy.checkPercent together with 100.
     */
    public static boolean isToast5StarEnabled(Context context) {
        String config = "rate_toast_5star_show";

        return RatePolicy.checkPercent(100, getRemoteConfigOrDefault(config, "100"));
    }

    /**
     * Gates run in a fixed order and the first one that fails logs its reason and returns false. A
     * true result has side effects: it resets the interval counter and adds one to both shown
     * counters, so calling this twice for one chance to prompt changes the second answer.
     */
    public static boolean shouldShowRate(Context context) {

        String config = "rate_time";

        String valueStr = getRemoteConfig(config);
        int value;
        // A missing or unparsable rate_time means 1, so only the first recorded use qualifies.
        if (valueStr == null || valueStr.isEmpty()) {
            value = 1;
        } else {
            try {
                value = Integer.parseInt(valueStr);
            } catch (Exception e) {
                value = 1;
            }
        }


        boolean shouldShow = false;
        String reason = null;
        // values above 100 mean "from the (value % 100)-th time on", otherwise "exactly at that time"
        if (value > 100) {
            value = value % 100;
            shouldShow = value <= getInAppCount(context);
            reason = "rate_time";
        } else {
            shouldShow = value == getInAppCount(context);
            reason = "rate_time";
        }
        if (!shouldShow) {
            Log.e(AppUtils.class.getSimpleName(), "isShouldNotShowRate: " + reason + " " + value);
            return false;
        }

        // Defaults to 1, so at least one share page view is needed when the key is unset or
        // unparsable.
        String valueStr2 = getRemoteConfig("rate_sharepage_showtime");
        int value2;
        if (valueStr2 == null || valueStr2.isEmpty()) {
            value2 = 1;
        } else {
            try {
                value2 = Integer.parseInt(valueStr2);
            } catch (Exception e) {
                value2 = 1;
            }
        }
        if (getSharePageTimes(context) < value2) {
            Log.e(AppUtils.class.getSimpleName(), "isShouldNotShowRate: rate_sharepage_showtime " + value2);
            return false;
        }

        // A comma-separated list of SDK levels, matched exactly. For example, "28,29" blocks API
        // 28 and API 29; an empty value or "0" turns the rule off.
        String rule = getRemoteConfig("rate_android_version");
        if (rule != null && !rule.isEmpty() && !rule.equals("0")) {
            for (String s : rule.split(",")) {
                if (String.valueOf(Build.VERSION.SDK_INT).equals(s)) {
                    Log.e(AppUtils.class.getSimpleName(), "isShouldNotShowRate: rate_android_version " + s);
                    return false;
                }
            }
        }


        // Model prefixes, also separated by commas. For example, "AB" blocks a model named "AB12";
        // an empty value or "0" turns the rule off.
        String blackList = getRemoteConfig("rate_android_device");
        if (blackList != null && !blackList.isEmpty() && !blackList.equals("0")) {
            for (String s : blackList.split(",")) {
                if (String.valueOf(Build.MODEL).startsWith(s)) {
                    Log.e(AppUtils.class.getSimpleName(), "isShouldNotShowRate: rate_android_device " + s);
                    return false;
                }
            }
        }

        Log.e(AppUtils.class.getSimpleName(), "isShouldShowRate: " + Build.MODEL);


        // -1, which is also the result when the key is missing or unparsable, means there is no
        // lifetime limit.
        String maxTime = getRemoteConfig("rate_max_times");
        int maxTimes;
        if (maxTime == null || maxTime.isEmpty()) {
            maxTimes = -1;
        } else {
            try {
                maxTimes = Integer.parseInt(maxTime);
            } catch (Exception e) {
                maxTimes = -1;
            }
        }

        if (maxTimes != -1 && getMaxTimes(context) >= maxTimes) {
            Log.e(AppUtils.class.getSimpleName(), "isShouldNotShowRate: rate_max_times " + maxTimes);
            return false;
        }

        // The daily limit defaults to 4 and -1 removes it; recordUse clears the daily count when a
        // new day begins.
        String maxTimesPerDay = getRemoteConfig("rate_max_times_pday");
        int maxTimesPerDayInt;
        if (maxTimesPerDay == null || maxTimesPerDay.isEmpty()) {
            maxTimesPerDayInt = 4;
        } else {
            try {
                maxTimesPerDayInt = Integer.parseInt(maxTimesPerDay);
            } catch (Exception e) {
                maxTimesPerDayInt = 4;
            }
        }
        if (maxTimesPerDayInt != -1 && getMaxTimesPerDay(context) >= maxTimesPerDayInt) {
            Log.e(AppUtils.class.getSimpleName(), "isShouldNotShowRate: rate_max_times_pday " + maxTimesPerDayInt);
            return false;
        }

        // The number of qualifying checks needed between two prompts; it defaults to 2.
        String againTime = getRemoteConfig("rate_again_time");
        int againTimeInt = 2;
        if (againTime == null || againTime.isEmpty()) {
            againTimeInt = 2;
        } else {
            try {
                againTimeInt = Integer.parseInt(againTime);
            } catch (Exception e) {
                againTimeInt = 2;
            }
        }

        // The counter is -1 while absent, so the first increment gives 0, which passes. After a
        // prompt it is reset to 0, so with a gap of 2 the next two checks give 1, which is
        // blocked, and then 2, which is allowed. Only checks that reach this line advance the
        // counter.
        incrementIntervalTime(context);

        if (!(getIntervalTime(context) == 0) && getIntervalTime(context) < againTimeInt) {
            Log.e(AppUtils.class.getSimpleName(), "isShouldNotShowRate: rate_again_time " + againTimeInt);
            return false;
        }

        // The reset and both increments happen only when every gate has passed.
        resetIntervalTime(context);

        incrementRateTimes(context);
        incrementRatePerDay(context);
        return true;
    }

    /**
     * The same percentage gate as isToast5StarEnabled, driven by rate_like_show.
     */
    public static boolean isLikeEnabled(Context context) {
        String config = "rate_like_show";

        return RatePolicy.checkPercent(100, getRemoteConfigOrDefault(config, "100"));
    }


    /**
     * The same percentage gate, driven by rate_rate_new.
     */
    public static boolean isRateNewEnabled(Context context) {
        String config = "rate_rate_new";

        return RatePolicy.checkPercent(100, getRemoteConfigOrDefault(config, "100"));
    }


    public static void incrementIntervalTime(Context context) {
        PreferenceUtil.put(context, "RATE_DIALOG", "RATE_INTERVAL_TIME", String.valueOf(getIntervalTime(context) + 1));
    }

    /**
     * -1 means the counter was never incremented, which is distinct from the 0 written after a
     * prompt.
     */
    public static int getIntervalTime(Context context) {
        String value = PreferenceUtil.get(context, "RATE_DIALOG", "RATE_INTERVAL_TIME");
        if (value == null || value.isEmpty()) {
            value = "-1";
        }
        return Integer.parseInt(value);
    }

    public static int getMaxTimes(Context context) {
        String value = PreferenceUtil.get(context, "RATE_DIALOG", "rate_max_times");
        if (value == null || value.isEmpty()) {
            value = "0";
        }
        return Integer.parseInt(value);
    }

    public static int getMaxTimesPerDay(Context context) {
        String value = PreferenceUtil.get(context, "RATE_DIALOG", "rate_max_times_pday");
        if (value == null || value.isEmpty()) {
            value = "0";
        }
        return Integer.parseInt(value);
    }

    public static int getSharePageTimes(Context context) {
        String value = PreferenceUtil.get(context, "RATE_DIALOG", "rate_sharepage_showtime");
        if (value == null || value.isEmpty()) {
            value = "0";
        }
        return Integer.parseInt(value);
    }

    private static void resetIntervalTime(Context context) {
        PreferenceUtil.put(context, "RATE_DIALOG", "RATE_INTERVAL_TIME", "0");
    }

    public static void resetMaxTimesPerDay(Context context) {
        PreferenceUtil.put(context, "RATE_DIALOG", "rate_max_times_pday", "0");
    }

    public static void setNeverShowRate(Context context) {
        PreferenceUtil.put(context, "RATE_DIALOG",
                KEY_NEVER_SHOW_RATE_DIALOG, "true");
    }

    /**
     * An empty market package leaves the choice of store app to the system.
     */
    @Override
    public void openStore() {
        IntentHelper.openMarket(BaseApplication.getAppContext(), BaseApplication.getAppContext().getPackageName(), "");
    }

    @Override
    public void neverShowAgain() {
        setNeverShowRate(BaseApplication.getAppContext());
    }

    @Override
    public void sendFeedback(String feedBack) {
        // Mails the text built by the presenter to a fixed recipient under a fixed subject.
        IntentHelper.sendEmail(BaseApplication.getAppContext(), new String[]{"feedback@app.example"}, "call flash feedback", feedBack);
    }
}
