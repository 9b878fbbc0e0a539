/*
 * Covers ThemeGalleryActivity in two ways. One test runs the activity with two built-in themes and
 * a start index passed in a Bundle, taps Apply, then checks the applied path in BaseApplication
 * and in preferences and the OK result. The other tests call the static getThemesAroundCenter
 * directly and check which neighbours come back around a tapped theme. builtin makes image-less
 * beans, and names turns a window into a printable list for compact comparisons.
 */
package com.video.light.best.callflash.functions.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.video.light.best.callflash.R;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.util.AppConstants;
import com.video.light.best.callflash.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.video.light.best.callflash.base.ShadowBaseApplication;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The gallery opened on a theme with its neighbours; Apply stores it and returns it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class, instrumentedPackages = ShadowBaseApplication.APP_CLASS)
public class ThemeGalleryActivityTest {

    @Test
    public void apply_storesThemeAsApplied_andReturnsIt() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.ANSWER_PHONE_CALLS);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/.Listener");
        ArrayList<ThemesBean> themes = new ArrayList<>();
        themes.add(builtin("Love", AppConstants.video001Path));
        themes.add(builtin("Marquee", AppConstants.video002Path));
        Intent intent = new Intent(app, ThemeGalleryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("theme_beans_extra", themes);
        // The gallery reads the list and index from a Bundle nested under intent_bundle; index 1
        // opens on Marquee, the theme that Apply stores.
        bundle.putInt("main_theme_show_index", 1);
        intent.putExtra("intent_bundle", bundle);

        ActivityController<ThemeGalleryActivity> controller = Robolectric.buildActivity(ThemeGalleryActivity.class, intent).setup();
        ThemeGalleryActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView label = activity.findViewById(R.id.apply_label);
        assertEquals("Apply", label.getText().toString());

        activity.findViewById(R.id.apply_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Apply stores the path both in memory and in preferences under applyingUriPath.
        assertEquals(AppConstants.video002Path, BaseApplication.getApplyingUriPath());
        assertEquals(AppConstants.video002Path, PrefsHelper.getInstance(app).getString2("applyingUriPath", ""));
        ShadowActivity shadow = shadowOf(activity);
        // The result Intent carries the applied bean back to the caller.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ThemesBean result = shadow.getResultIntent().getParcelableExtra("theme_result_string");
        assertEquals("Marquee", result.getItem_name());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void neighbours_areAWindowAroundTheTappedTheme() {
        List<ThemesBean> ten = new ArrayList<>();
        for (int i = 0; i < 10; i++) ten.add(builtin("t" + i, "/v" + i));

        // Windows of 7 in ten themes: around index 5 the window runs from t2 to t8 with the centre
        // inside, and near either end it is shifted to stay within the list (t0..t6, t3..t9)
        // rather than shrinking.
        assertEquals("[t0, t1, t2, t3, t4, t5, t6]", names(ThemeGalleryActivity.getThemesAroundCenter(ten, 0, 7)));
        assertEquals("[t2, t3, t4, t5, t6, t7, t8]", names(ThemeGalleryActivity.getThemesAroundCenter(ten, 5, 7)));
        assertEquals("[t3, t4, t5, t6, t7, t8, t9]", names(ThemeGalleryActivity.getThemesAroundCenter(ten, 9, 7)));
        // With size 4 around index 5 the window is t4..t7; at index 9 it shifts back to t6..t9.
        assertEquals("[t4, t5, t6, t7]", names(ThemeGalleryActivity.getThemesAroundCenter(ten, 5, 4)));
        assertEquals("[t6, t7, t8, t9]", names(ThemeGalleryActivity.getThemesAroundCenter(ten, 9, 4)));
        // a window that ends exactly at the list's end keeps its full size
        assertEquals("[t3, t4, t5, t6, t7, t8, t9]", names(ThemeGalleryActivity.getThemesAroundCenter(ten, 7, 7)));
        assertEquals("[t6, t7, t8, t9]", names(ThemeGalleryActivity.getThemesAroundCenter(ten, 8, 4)));
        // When the list is shorter than the window, all 3 themes come back.
        assertEquals(3, ThemeGalleryActivity.getThemesAroundCenter(ten.subList(0, 3), 1, 7).size());
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void neighbours_ofAThemeOutsideTheList_throw() {
        List<ThemesBean> two = new ArrayList<>();
        two.add(builtin("a", "/a"));
        two.add(builtin("b", "/b"));
        // Index 2 in a two-item list is out of range and must throw.
        ThemeGalleryActivity.getThemesAroundCenter(two, 2, 7);
    }

    /** No image: the gallery blurs it with RenderScript, which has no native library under Robolectric. */
    private static ThemesBean builtin(String name, String video) {
        ThemesBean bean = new ThemesBean();
        bean.setItem_name(name);
        bean.setVideo_url(video);
        bean.setType(1);
        return bean;
    }

    private static String names(List<ThemesBean> themes) {
        // Item names in list order, printed by List.toString in the form [a, b].
        List<String> names = new ArrayList<>();
        for (ThemesBean theme : themes) names.add(theme.getItem_name());
        return names.toString();
    }
}
