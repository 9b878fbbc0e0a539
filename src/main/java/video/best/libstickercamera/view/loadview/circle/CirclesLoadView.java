/*
 * Draws eight circles spaced evenly around a ring inside the view and pulses each one's size and
 * opacity on a staggered delay, so the pulse travels around the ring. createAnimators builds two
 * endlessly repeating animators per circle, and their listeners write into the shared scales and
 * alphas arrays and call postInvalidate. draw reads both arrays on every pass, so a circle's look
 * depends only on the latest values its two animators stored.
 */
package video.best.libstickercamera.view.loadview.circle;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

import video.best.libstickercamera.view.loadview.BaseLoadIndicator;

/**
 * Show several Circle as Loading Effect
 */
public class CirclesLoadView extends BaseLoadIndicator {
    /**
     * One entry per circle, indexed 0 to 7 by angle; every entry starts at 1 so the circles are
     * drawn full size and fully opaque before any animator runs.
     */
    float[] scales = {1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f};
    int[] alphas = {255, 255, 255, 255, 255, 255, 255, 255};
    @Override
    public void draw(Canvas canvas, Paint renderPaint) {
        // getWidth() / 10 is integer division done before the float conversion, so a width of 105
        // gives a radius of 10.
        final float RADIUS = getWidth() / 10;
        for (int i = 0; i < 8; i++) {
            canvas.save();
            // The ring radius is half the width minus one circle radius, which keeps each circle
            // inside the view horizontally; for width 100 that is 40, and i = 2 gives angle π/2,
            // which places the circle below the centre because canvas y grows downward.
            Point2 point = getPointOnCircle(getWidth(), getHeight(), getWidth() / 2 - RADIUS, Math.PI / 4 * i);
            canvas.translate(point.x, point.y);
            // Scaling after the translate shrinks the circle about its own centre rather than
            // about the view's origin.
            canvas.scale(scales[i], scales[i]);
            renderPaint.setColor(Color.parseColor("#ff4569"));
            // 增加透明度
            renderPaint.setAlpha(alphas[i]);
            canvas.drawCircle(0, 0, RADIUS, renderPaint);
            // Restoring undoes this circle's translate and scale, so the next circle is placed
            // from the untouched canvas.
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> createAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            // The loop counter is copied into a final local so that each anonymous listener
            // captures the index of its own circle.
            final int index = i;
            // Circle i waits delay[i] ms before its first cycle; for example circle 3 starts 360
            // ms after circle 0.
            int[] delay = {0, 120, 240, 360, 480, 600, 720, 780, 840};
            // Each cycle runs from full size down to 40% and back over 1000 ms, and a repeat count
            // of -1 makes it repeat without end.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1f, 0.4f, 1f);
            scaleAnim.setDuration(1000);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delay[i]);
            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            // Opacity follows the same 1000 ms cycle and bottoms out at 77 of 255, which is about
            // 30%.
            ValueAnimator alphaAnim = ValueAnimator.ofInt(255, 77, 255);
            alphaAnim.setDuration(1000);
            alphaAnim.setRepeatCount(-1);
            alphaAnim.setStartDelay(delay[i]);
            addUpdateListener(alphaAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    alphas[index] = (int) animation.getAnimatedValue();
                    postInvalidate();
                }
            });

            animators.add(scaleAnim);
            animators.add(alphaAnim);
        }
        return animators;
    }

    Point2 getPointOnCircle(int renderViewWidth, int renderViewHeight, float circleHeight, double degrees) {
        // Returns the view centre plus a polar offset; with a 100×100 view, a radius of 40 and
        // angle 0 this gives (90, 50).
        return new Point2((float) (renderViewWidth / 2 + circleHeight * Math.cos(degrees)), (float) (renderViewHeight / 2 + circleHeight * Math.sin(degrees)));
    }

    final class Point2 {
        public Point2(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float x;
        public float y;
    }
}
