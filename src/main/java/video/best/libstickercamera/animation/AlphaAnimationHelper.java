/*
 * Static helpers that start an alpha animation on a View; fadeOut animates from 1 to 0 over one
 * second, repeats without end (-1 is Animation.INFINITE) and reverses each cycle, so the view
 * pulses.
 */
package video.best.libstickercamera.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AlphaAnimationHelper {


    public static void fadeOut(View view) {
        startAlphaAnimation(view, 1, 0, 1000, Animation.REVERSE, -1);
    }

    public static void startAlphaAnimation(View view, float startAlpha, float endAlpha, long duration, int mode,
                                     int repeatCount) {
        AlphaAnimation fadeOutAnim;
        fadeOutAnim = new AlphaAnimation(startAlpha, endAlpha);
        fadeOutAnim.setDuration(duration);
        fadeOutAnim.setRepeatMode(mode);
        fadeOutAnim.setRepeatCount(repeatCount);
        view.startAnimation(fadeOutAnim);
    }
}
