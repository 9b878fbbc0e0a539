/*
 * Builds the endless vertical bounce animation used on the preview button.
 */
package com.video.light.best.callflash.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.video.light.best.callflash.base.BaseApplication;
import org.obvivex.lib.screen.ScreenInfoUtil;

public class AnimationFactory {

  /**
   * true starts the view 50 dp above its place and false starts it 20 dp above, converted to
   * pixels for the current screen. Each 500 ms leg overshoots the rest position, and a repeat
   * count of -1 with REVERSE makes it go up and down forever.
   */
  public static TranslateAnimation createBounceAnimation(boolean smallBounce) {
    Context context = BaseApplication.getAppContext();
    int offsetDp = 0;
    if (smallBounce) {
      offsetDp = -50;
    } else {
      offsetDp = -20;
    }

    TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F,
        ScreenInfoUtil.dip2px(context, offsetDp),
        0.0F);

    Interpolator interpolator = new OvershootInterpolator();
    animation.setInterpolator(interpolator);
    animation.setDuration(500);
    animation.setRepeatCount(-1);
    animation.setRepeatMode(Animation.REVERSE);

    return animation;
  }
}
