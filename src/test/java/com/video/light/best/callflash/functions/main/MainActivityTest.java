package com.video.light.best.callflash.functions.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.widget.ToggleButton;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.video.light.best.callflash.R;
import com.video.light.best.callflash.base.ShadowBaseApplication;
import com.video.light.best.callflash.util.PrefsHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The older home screen opens with its two-column grid of built-in themes, its drawer and the flash toggle. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class, instrumentedPackages = ShadowBaseApplication.APP_CLASS)
public class MainActivityTest {

    @Test
    public void opensWithGridDrawerAndFlashToggle() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        RecyclerView grid = activity.findViewById(R.id.main_recycle);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The two built-in themes, plus the adapter's DIY tile.
        assertEquals(3, grid.getAdapter().getItemCount());

        DrawerLayout drawer = activity.findViewById(R.id.main_drawerlayout);
        activity.findViewById(R.id.simple_drawer_menu).performClick();
        // The drawer slides in over the frames the screen draws; nothing draws here, so step it.
        for (int i = 0; i < 50 && !drawer.isDrawerOpen(Gravity.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        ToggleButton toggle = activity.findViewById(R.id.id_switch_enable_flash);
        assertFalse(toggle.isChecked());
        toggle.performClick();
        assertTrue(PrefsHelper.getInstance(activity).getBooleanOrFalse("enable"));
    }
}
