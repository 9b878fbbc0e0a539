/*
 * Static Firebase Analytics helpers with a first-day split. checkFirstDate saves the first-seen
 * date under temp/firstdate and sets firstDayFlag when today matches that date. logEventWithSuffix
 * then adds _new or _old to the event name. checkFirstDate must run earlier in the same process
 * for the _new suffix to appear, since the flag starts false and this class only ever sets it to
 * true.
 */
package com.video.light.best.callflash.stats;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.video.light.best.callflash.base.BaseApplication;

import org.obvivex.lib.preference.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StatsUtil {
    public static boolean firstDayFlag = false;

    /**
     * Unlike logEventWithSuffix, this method does not check for a null context first.
     */
    public static void logEvent(String eventId) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.logEvent(eventId, null);
    }

    public static void logParams(String eventId, String paramsKey, String paramsValue) {
    }

    public static void logEventWithSuffix(String prefix) {
        // Example: logEventWithSuffix("open") sends open_new on the first calendar day and
        // open_old on any later day, or whenever checkFirstDate has not run.
        String suffix = isFirstDay() ? "_new" : "_old";
        if (getContext() == null) {
            return;
        }
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.logEvent(prefix + suffix, null);
    }

    /**
     * 格式化时间
     */
    private static String formatDate(Date date, String format) {
        // Uses the default locale and time zone, so the day boundary is local midnight.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String dateStr = sdf.format(date);
        return dateStr;
    }

    private static Context getContext() {
        return BaseApplication.getAppContext();
    }

    private static boolean isFirstDay() {
        return firstDayFlag;
    }

    public static void checkFirstDate(Context context) {
        String date = formatDate(new Date(), "yyyy-MM-dd");
        String firstDate = PreferenceUtil.get(context, "temp", "firstdate");
        // A null entry means the first run: today's date is saved and the flag is set.
        if (firstDate == null) {
            firstDayFlag = true;
            PreferenceUtil.put(context, "temp", "firstdate", date);
        } else {
            // Later runs on the saved day also count as new. From the next day the flag stays
            // false and events get _old.
            if (date.equals(firstDate)) {
                firstDayFlag = true;
            }
        }
    }
}
