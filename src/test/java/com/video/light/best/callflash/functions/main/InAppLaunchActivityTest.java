/*
 * Checks that InAppLaunchActivity waits out its loading delay and then hands its diversion extras
 * to Main2Activity, advancing the clock 3 s to see nothing started yet and then 1 s more to cross
 * the 4 s mark.
 */
package com.video.light.best.callflash.functions.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.video.light.best.callflash.ui.Main2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.video.light.best.callflash.base.ShadowBaseApplication;

import java.time.Duration;

/** The "online theme" page forwards the diversion to the home screen after its 4 s. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class, instrumentedPackages = ShadowBaseApplication.APP_CLASS)
public class InAppLaunchActivityTest {

    @Test
    public void forwardsDiversionToHome_afterLoading() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InAppLaunchActivity.class)
                .putExtra("new_intent_action", "jump_diversion_position")
                .putExtra("position_diversion_jump_name", "Aurora");
        InAppLaunchActivity activity = Robolectric.buildActivity(InAppLaunchActivity.class, intent).setup().get();
        // At 3 s nothing may have started yet, which pins the delay above 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // One more second reaches 4 s; the forwarded Intent must carry both extras unchanged and
        // ask for single-top so an existing home screen is reused, and the loading page must
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), home.getComponent().getClassName());
        assertEquals("jump_diversion_position", home.getStringExtra("new_intent_action"));
        assertEquals("Aurora", home.getStringExtra("position_diversion_jump_name"));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        assertTrue(activity.isFinishing());
    }
}
