/*
 * Adapts a loading animation to a Drawable. Subclasses supply one frame of drawing and a list of
 * ValueAnimators, and register an update listener per animator, usually one that calls
 * postInvalidate. The animator list is built once on the first start. Each start re-attaches the
 * stored listeners and starts every animator. Each stop detaches them and ends the animators, so
 * frames update only between start and stop. Colour, alpha and colour filter all go to one shared
 * paint.
 */
package video.best.libstickercamera.view.loadview;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Drawable of a loading animation: a subclass draws one frame with draw(Canvas, Paint) and builds
 * its animators in createAnimators, registering each update listener with addUpdateListener so
 * the animators run only while the drawable is started.
 */
public abstract class BaseLoadIndicator extends Drawable implements Animatable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Listeners are kept apart from the animators so stop can remove them and start can add them
     * back. Keys must be the same instances that createAnimators returns.
     */
    private final Map<ValueAnimator, ValueAnimator.AnimatorUpdateListener> updateListeners =
            new HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener>();
    /**
     * Stays null until the first start, which is why stop and isRunning treat null as not running.
     */
    private ArrayList<ValueAnimator> animators;

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract ArrayList<ValueAnimator> createAnimators();

    public void setColor(int color) {
        paint.setColor(color);
    }

    public int getWidth() {
        return getBounds().width();
    }

    public int getHeight() {
        return getBounds().height();
    }

    public void postInvalidate() {
        invalidateSelf();
    }

    public void addUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener listener) {
        updateListeners.put(animator, listener);
    }

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, paint);
    }

    @Override
    public void start() {
        if (animators == null) {
            // createAnimators runs only once, so any addUpdateListener calls it makes are
            // registered before the loop below looks them up.
            animators = createAnimators();
        }
        // Returning while running stops a second start from attaching each listener twice, which
        // would double the updates per frame.
        if (isRunning()) {
            return;
        }
        for (ValueAnimator animator : animators) {
            ValueAnimator.AnimatorUpdateListener listener = updateListeners.get(animator);
            // An animator without a registered listener still runs, but its updates cause no
            // redraw.
            if (listener != null) {
                animator.addUpdateListener(listener);
            }
            animator.start();
        }
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (animators == null) {
            return;
        }
        for (ValueAnimator animator : animators) {
            // Listeners are removed before end, so the jump to the final value that end performs
            // is not passed on to the subclass.
            animator.removeAllUpdateListeners();
            animator.end();
        }
    }

    @Override
    public boolean isRunning() {
        if (animators == null) {
            return false;
        }
        for (ValueAnimator animator : animators) {
            // The animation counts as running if any one animator has started.
            if (animator.isStarted()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the animation draws on a partly transparent background.
        return PixelFormat.TRANSLUCENT;
    }
}
