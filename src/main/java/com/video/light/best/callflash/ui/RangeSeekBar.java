/*
 * Implements a trim bar over video frames with a left handle, a right handle and a centre bar
 * between them, all dragged through ViewDragHelper. Every drag rewrites the handles' ConstraintSet
 * margins, and those margins hold the accepted positions. setDuration waits for layout, then
 * derives lockedSpan, the pixels for at most 15000 duration units, and minSpanPx, the pixels for
 * 3000 units. It also places the right handle so the selection starts at 0 to min(duration,
 * 15000). Handle pixels are converted back to start and end times and reported through
 * RangeStateListener on every move and on release.
 */
package com.video.light.best.callflash.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.customview.widget.ViewDragHelper;
import com.video.light.best.callflash.R;

public class RangeSeekBar extends VideoFrameView {

    private ConstraintLayout rootLayout;
    private View leftHandle, centerBar, rightHandle, progressView, overlayView;
    private ViewDragHelper dragHelper;

    private long duration;
    /**
     * lockedSpan is the widest allowed selection in pixels and minSpanPx the narrowest; both stay
     * 0 until setDuration's posted block has run.
     */
    private float lockedSpan, minSpanPx;

    private RangeStateListener rangeListener;

    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return (child == rightHandle || child == leftHandle || child == centerBar);
        }

        @Override
        public int clampViewPositionHorizontal(final View child, int left, int dx) {
            // The right handle stays between the left handle's right edge and the view's right
            // edge. The left handle stays between 0 and one handle width short of the right
            // handle.
            if (child == rightHandle) {
                final int leftBound = leftHandle.getRight();
                final int rightBound = getWidth() - rightHandle.getWidth();
                final int newLeft = Math.min(Math.max(leftBound, left), rightBound);

                return newLeft;
            } else if (child == leftHandle) {
                final int rightBound = rightHandle.getLeft() - leftHandle.getWidth();
                final int newLeft = Math.min(Math.max(left, 0), rightBound);

                return newLeft;
            } else {
                // Keeps the bar at least one left-handle width from the start and leaves one
                // right-handle width after its end, so both handles still fit beside it.
                int newLeft = Math.min(Math.max(leftHandle.getWidth(), left), getWidth() - centerBar.getWidth() - rightHandle.getWidth());

                return newLeft;
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(rootLayout);
            if (changedView == rightHandle) {
                // Example with width 1000, 50 px handles and lockedSpan 450: left handle right
                // edge at 300, right handle dragged to left 800. That gives selectableWidth 500
                // and toReduce 50, so the left handle's start margin grows by 50 and the span
                // stays at 450.
                int rightMargin = getWidth() - rightHandle.getWidth() - left;

                float selectableWidth = left - leftHandle.getRight();
                int toReduce = (int) (selectableWidth - lockedSpan);
                if (toReduce > 0) {
                    constraintSet.setMargin(leftHandle.getId(), ConstraintSet.START, leftHandle.getLeft() + toReduce);
                    constraintSet.setMargin(rightHandle.getId(), ConstraintSet.END, rightMargin);
                } else {
                    // Below minSpanPx no margin changes, so the constraints keep the handle's last
                    // accepted position.
                    if (selectableWidth >= minSpanPx) {
                        constraintSet.setMargin(rightHandle.getId(), ConstraintSet.END, rightMargin);
                    }
                }
            } else if (changedView == leftHandle) {
                // Mirror of the right-handle case: too wide a span pushes the right handle's end
                // margin out by the excess, and too narrow a span leaves the margins untouched.
                float selectableWidth = rightHandle.getLeft() - left - leftHandle.getWidth();
                int toReduce = (int) (selectableWidth - lockedSpan);
                if (toReduce > 0) {
                    constraintSet.setMargin(rightHandle.getId(), ConstraintSet.END, getWidth() - rightHandle.getRight() + toReduce);
                    constraintSet.setMargin(leftHandle.getId(), ConstraintSet.START, left);
                } else {
                    if (selectableWidth >= minSpanPx) {
                        constraintSet.setMargin(leftHandle.getId(), ConstraintSet.START, left);
                    }
                }

            } else if (changedView == centerBar) {
                // The bar's left minus one handle width is the new left-handle position. The right
                // margin shrinks by the same shift, so both handles move together and the span is
                // unchanged.
                left = left - leftHandle.getWidth();
                int dif = left - leftHandle.getLeft();
                int rightMargin = getWidth() - rightHandle.getRight() - dif;
                constraintSet.setMargin(rightHandle.getId(), ConstraintSet.END, rightMargin);
                constraintSet.setMargin(leftHandle.getId(), ConstraintSet.START, left);
            }
            constraintSet.applyTo(rootLayout);

            if (null != rangeListener) {
                // gap is duration units per pixel of the travel left after both handle widths.
                // Example with width 1000, 50 px handles and duration 30000: gap is about 33.3. A
                // left handle at 0 and a right handle ending at 550 give start 0 and end 30000 −
                // 33.3×450 ≈ 15000.
                final float gap = 1f * duration / (getWidth() - leftHandle.getWidth() - rightHandle.getWidth());
                long start = (long) (gap * leftHandle.getLeft());
                long end = duration - (long) (gap * (getWidth() - rightHandle.getRight()));
                rangeListener.onRangeDrag(start, end);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            if (null != rangeListener) {
                // Uses the same mapping as onViewPositionChanged, read from the layout at release
                // time.
                final float gap = 1f * duration / (getWidth() - leftHandle.getWidth() - rightHandle.getWidth());
                long start = (long) (gap * leftHandle.getLeft());
                long end = duration - (long) (gap * (getWidth() - rightHandle.getRight()));
                rangeListener.onRangeReleased(start, end);
            }
        }
    };

    private void initViews(){
        // inflate with attachToRoot true returns the root, which is this view, so rootLayout is
        // this view and the handles are its direct children for ViewDragHelper.
        rootLayout = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_range_seek_bar, this, true);
        overlayView = rootLayout.findViewById(R.id.seek_overlay);
        progressView = rootLayout.findViewById(R.id.seek_progress);
        leftHandle = rootLayout.findViewById(R.id.seek_left_handle);
        rightHandle = rootLayout.findViewById(R.id.seek_right_handle);
        centerBar = rootLayout.findViewById(R.id.seek_center_bar);
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    @Override
    public void onFramesLoaded() {
        // Switch visibility
        leftHandle.setVisibility(VISIBLE);
        overlayView.setVisibility(VISIBLE);
        progressView.setVisibility(VISIBLE);
        rightHandle.setVisibility(VISIBLE);
        rightHandle.setVisibility(VISIBLE);
        centerBar.setVisibility(VISIBLE);
        if (null != rangeListener) {
            // The first reported range is 0 to min(duration, 15000), matching the right-handle
            // margin setDuration applies.
            rangeListener.onRangeInit(0, (duration > 15000) ? 15000 : duration);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting hands gestures that start on a handle to the drag helper before any child
        // sees them.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Always consuming keeps the rest of the gesture coming here so the drag helper can follow
        // it.
        return true;
    }

    public void setDuration(final long duration) {
        this.duration = duration;
        // Posted so the widths are measured before use. Example with width 1000, 50 px handles and
        // duration 30000: t is 900/30000 = 0.03 and fMin is 15000×0.03 = 450, so lockedSpan is
        // 450, minSpanPx is 90, and the right margin is 450. At duration 10000, fMin is 0 and
        // lockedSpan is the full 900 px.
        post(new Runnable() {
            @Override
            public void run() {
                int total = getWidth();
                int minSpan = rightHandle.getWidth() + rightHandle.getWidth();
                long maxDuration = (RangeSeekBar.this.duration <= 15000) ? RangeSeekBar.this.duration : 15000;
                float selWidthTotal = (total - minSpan);
                float t = selWidthTotal / RangeSeekBar.this.duration;
                float fMin = (RangeSeekBar.this.duration - maxDuration) * t;
                lockedSpan = selWidthTotal - fMin;
                minSpanPx = 3000 * t;
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(rootLayout);
                constraintSet.setMargin(rightHandle.getId(), ConstraintSet.END, (int) fMin);
                constraintSet.applyTo(rootLayout);
            }
        });
    }

    public interface RangeStateListener {
        void onRangeInit(long minTime, long maxTime);

        void onRangeDrag(long minTime, long maxTime);

        void onRangeReleased(long minTime, long maxTime);
    }

    public void setRangeStateChangeListener(RangeStateListener listener) {
        rangeListener = listener;
    }

    public RangeSeekBar(Context context) {
        super(context);
        initViews();
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
