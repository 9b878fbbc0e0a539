/*
 * Turns raw touches into gesture callbacks and draws the tap-focus square, which hides itself
 * after one second. State is reset on each first finger down. Once a second finger lands, the
 * gesture counts only as a zoom until it ends. With one finger, horizontal travel past the slop
 * starts a slide and vertical travel marks the touch as moved. On release, an unmoved touch is a
 * tap, and otherwise the larger of the horizontal and vertical travel picks a filter slide or a
 * switch. Without a listener, touches fall through to the default View handling.
 */
package video.best.libstickercamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Transparent layer over the preview that reads the gestures and draws the focus square.
 * A tap focuses there (onTap, onCameraTouch, onAutoFocus); a sideways swipe changes the filter
 * (onMove while moving, then onFilterSlide and onFlip; onSlidingChanged around it); an upward or
 * downward swipe reports onSwitch; two fingers zoom (onZoomDelta in pixels of finger distance,
 * onScale as the distance ratio). onStateChanged tells whether a finger is down; onCameraReady
 * comes once the layer has its size.
 */
public class RectOnCamera extends View {
    private static final long FOCUS_SHOW_MILLIS = 1000L;

    /** Gesture and focus callbacks of the camera screen; each screen takes the ones it uses. */
    public interface AutoFocusListener {
        default void onAutoFocus() {
        }

        default void onTap(MotionEvent event) {
        }

        default void onCameraTouch(MotionEvent event) {
        }

        default void onMove(MotionEvent event, boolean toPrevious) {
        }

        default void onFilterSlide(MotionEvent event, boolean toPrevious) {
        }

        default void onFlip(boolean toPrevious) {
        }

        default void onSlidingChanged(boolean sliding) {
        }

        default void onSwitch(boolean upward) {
        }

        default void onZoomDelta(double delta) {
        }

        default void onScale(double scale) {
        }

        default void onStateChanged(boolean touching) {
        }

        default void onCameraReady() {
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF focusRect = new RectF();
    private final int touchSlop;
    private final float focusHalfSize;
    private AutoFocusListener listener;
    private boolean showFocus;
    private float downX;
    private float downY;
    private boolean moved;
    private boolean sliding;
    private boolean multiTouch;
    private double lastDistance;
    private final Runnable hideFocus = new Runnable() {
        @Override
        public void run() {
            showFocus = false;
            invalidate();
        }
    };

    public RectOnCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        float density = context.getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2 * density);
        focusHalfSize = 35 * density;
        // Three times the system touch slop is used, so small drift still counts as a tap. With a
        // scaled slop of 16px the threshold is 48px.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
    }

    /** The camera screen passes itself; it must implement AutoFocusListener. */
    public void setIAutoFocus(Context context) {
        // The cast throws ClassCastException if the passed context does not implement
        // AutoFocusListener. This call must come before the first size change for onCameraReady to
        // be heard.
        listener = (AutoFocusListener) context;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fires on every size change to a non-zero size, not only the first, and only when a
        // listener is already set.
        if (listener != null && w > 0 && h > 0) {
            listener.onCameraReady();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                sliding = false;
                multiTouch = false;
                listener.onStateChanged(true);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // multiTouch stays true until the next ACTION_DOWN, so lifting back to one finger
                // neither slides nor taps.
                multiTouch = true;
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (multiTouch && event.getPointerCount() > 1) {
                    double distance = distance(event);
                    // Both zoom forms are reported. Fingers moving from 200px to 220px apart give
                    // a delta of 20 and a scale of 1.1.
                    listener.onZoomDelta(distance - lastDistance);
                    // When both fingers start at the same point, lastDistance is 0 and the ratio
                    // is skipped to avoid dividing by zero.
                    if (lastDistance > 0) {
                        listener.onScale(distance / lastDistance);
                    }
                    lastDistance = distance;
                } else if (!multiTouch) {
                    float dx = event.getX() - downX;
                    // Sliding can only start while moved is false. Once vertical travel has set
                    // moved, horizontal travel no longer starts a slide, and onMove is not sent
                    // for that gesture.
                    if (!moved && Math.abs(dx) > touchSlop) {
                        moved = true;
                        sliding = true;
                        listener.onSlidingChanged(true);
                    }
                    if (sliding) {
                        // dx > 0 means the finger is right of where it went down, which is
                        // reported as toPrevious.
                        listener.onMove(event, dx > 0);
                    } else if (Math.abs(event.getY() - downY) > touchSlop) {
                        moved = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                listener.onStateChanged(false);
                if (multiTouch) {
                    break;
                }
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (!moved) {
                    // The focus square is drawn at the release point, and all four tap callbacks
                    // receive the same up event.
                    showFocusAt(event.getX(), event.getY());
                    listener.onTap(event);
                    listener.onCameraTouch(event);
                    listener.onAutoFocus();
                } else if (Math.abs(dx) >= Math.abs(dy)) {
                    listener.onFilterSlide(event, dx > 0);
                    listener.onFlip(dx > 0);
                    listener.onSlidingChanged(false);
                } else {
                    // Screen y grows downward, so a negative dy means the finger travelled up.
                    listener.onSwitch(dy < 0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                listener.onStateChanged(false);
                // A cancelled gesture that had moved still gets onSlidingChanged(false), so a
                // slide started earlier is closed.
                if (moved) {
                    listener.onSlidingChanged(false);
                }
                break;
            default:
                break;
        }
        // Returning true consumes ACTION_DOWN, which is required for this view to receive the rest
        // of the gesture.
        return true;
    }

    private void showFocusAt(float x, float y) {
        focusRect.set(x - focusHalfSize, y - focusHalfSize, x + focusHalfSize, y + focusHalfSize);
        showFocus = true;
        invalidate();
        // Removing the pending hide first means a new tap restarts the full second instead of
        // being cut short by an earlier tap's timer.
        removeCallbacks(hideFocus);
        postDelayed(hideFocus, FOCUS_SHOW_MILLIS);
    }

    /**
     * Uses only pointer indices 0 and 1; any third finger is ignored. Pointers at (0,0) and
     * (30,40) are 50px apart.
     */
    private static double distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showFocus) {
            canvas.drawRect(focusRect, paint);
        }
    }
}
