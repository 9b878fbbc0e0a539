/*
 * Animates progress from 0 to 1 linearly over the given seconds, redrawing on each update. It
 * draws a faint full track with a white arc sweeping clockwise from the top. onTimerOver fires
 * only when an animation runs to its end. start first stops any running animation, and stop
 * cancels it and resets the ring to empty, but leaves the view visible.
 */
package video.best.libstickercamera.view.circleProgress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Ring that fills over a number of seconds (the delay before the next shot) and then reports
 * onTimerOver. A stopped timer reports nothing.
 */
public class CircleTimer extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float progress;
    private ValueAnimator animator;
    private OnTimerOverListener timerOverListener;

    public interface OnTimerOverListener {
        void onTimerOver();
    }

    public CircleTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 4 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.argb(80, 255, 255, 255));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.WHITE);
    }

    public void setCircleTimerOver(OnTimerOverListener listener) {
        timerOverListener = listener;
    }

    public void start(float seconds) {
        // Stopping first prevents two animators from driving progress at once. The old one is
        // cancelled, so its end callback stays silent.
        stop();
        setVisibility(VISIBLE);
        animator = ValueAnimator.ofFloat(0f, 1f);
        // Seconds are converted to milliseconds and truncated: 2.5 becomes 2500 ms.
        animator.setDuration((long) (seconds * 1000));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Each start gets its own listener with its own flag, so cancelling one run cannot
            // silence a later run.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                // ValueAnimator.cancel also calls onAnimationEnd afterwards, so this flag is what
                // keeps a stopped timer from reporting onTimerOver.
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && timerOverListener != null) {
                    timerOverListener.onTimerOver();
                }
            }
        });
        animator.start();
    }

    public void startTimer(float seconds) {
        start(seconds);
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0f;
        invalidate();
    }

    public void stopTimer() {
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The inset is a full stroke width, which keeps the centred stroke well inside the view on
        // every side.
        float inset = trackPaint.getStrokeWidth();
        arcBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(arcBounds, 0, 360, false, trackPaint);
        // -90 degrees is twelve o'clock, and the sweep is proportional: progress 0.25 draws a
        // 90-degree arc from top to the right side.
        canvas.drawArc(arcBounds, -90, 360 * progress, false, progressPaint);
    }
}
