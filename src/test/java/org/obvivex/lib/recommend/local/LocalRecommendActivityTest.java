package org.obvivex.lib.recommend.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import org.obvivex.lib.apps.AppPackages;
import org.obvivex.lib.sysoperation.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The "more apps" pages list the five sister apps, mark the installed one and open it or its store page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalRecommendActivityTest {
    /**
     * Robolectric's application for the current test; setUp installs a package into its package
     * manager.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Only Lidow is installed, which is why it is the one row expected to read "Open" on both
        // screens.
        PackageInfo info = new PackageInfo();
        info.packageName = AppPackages.getLidowPackage();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void localPageListsFiveAppsAndOpensTheInstalledOneOrTheStore() {
        // The colour extra is a String, not an int; String.valueOf(0xFF3F51B5) is a negative
        // decimal because the alpha byte sets the sign bit.
        Intent intent = new Intent(app, LocalRecommendActivity.class).putExtra("topcolor", String.valueOf(0xFF3F51B5));
        // setup() runs create, start and resume, so the list and its adapter exist before they are
        // read.
        LocalRecommendActivity activity = Robolectric.buildActivity(LocalRecommendActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.recommendListView);
        ListAdapter adapter = list.getAdapter();

        assertEquals(5, adapter.getCount());
        // not installed first, the installed one last
        View first = adapter.getView(0, null, list);
        View last = adapter.getView(4, null, list);
        assertEquals("Install", ((TextView) first.findViewById(R.id.txt_install)).getText().toString());
        assertEquals("Open", ((TextView) last.findViewById(R.id.txt_install)).getText().toString());
        // The icon of a not-installed row must be a bitmap-backed drawable.
        assertTrue(((ImageView) first.findViewById(R.id.img_icon)).getDrawable() instanceof BitmapDrawable);

        // getNextStartedActivity pops the oldest recorded intent, so each click is read straight
        // after it and the two launches cannot be confused.
        last.findViewById(R.id.install_btn).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        // An installed app is opened through an explicit component, its package plus its activity
        // class name.
        assertEquals(AppPackages.getLidowPackage(), open.getComponent().getPackageName());
        assertEquals(AppPackages.getLidowActivity(), open.getComponent().getClassName());

        first.findViewById(R.id.install_btn).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Row 0 is InstaSquare, the first not-installed app, so its button opens that app's store
        // page.
        assertEquals("market://details?id=" + AppPackages.getInstaSquarePackage(), store.getDataString());
    }

    @Test
    public void cardPageListsFiveNamedAppsAndOpensTheStoreOnTap() {
        // The card screen takes both a top colour and a text colour, each passed as a decimal
        // string.
        Intent intent = new Intent(app, CardRecommendActivity.class)
                .putExtra("topcolor", String.valueOf(0xFF000000)).putExtra("textcolor", String.valueOf(0xFFFFFFFF));
        CardRecommendActivity activity = Robolectric.buildActivity(CardRecommendActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.recommendListView);
        ListAdapter adapter = list.getAdapter();

        assertEquals(5, adapter.getCount());
        @SuppressWarnings("unchecked")
        Map<String, String> installed = (Map<String, String>) adapter.getItem(4);
        assertEquals(AppPackages.getLidowPackage(), installed.get("packageName"));
        assertEquals("Open", installed.get("txt_install"));

        View row = adapter.getView(0, null, list);
        assertEquals("InstaSquare", ((TextView) row.findViewById(R.id.appName)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.image_main)).getDrawable());
        // On this screen the tap target is the txt_install view itself, not an install_btn.
        row.findViewById(R.id.txt_install).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + AppPackages.getInstaSquarePackage(), store.getDataString());
    }

    @Test
    public void aSisterAppIsNotOfferedToItself() {
        // From InstaBox the filter returns three names in a fixed order, leaving out InstaBox
        // itself and also InstaSquare.
        List<String> fromInstaBox = RecommendPackageFilter.getAvailablePackages(AppPackages.getInstaBoxPackage());
        assertEquals(Arrays.asList(AppPackages.getLidowPackage(), AppPackages.getBlendPicPackage(),
                AppPackages.getPhotoMirrorPackage()), fromInstaBox);
        // An unrelated caller, here the test application's own package, gets all five.
        assertEquals(5, RecommendPackageFilter.getAvailablePackages(app.getPackageName()).size());
    }
}
