// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout, not served): a pull-to-refresh
// container holding a RefreshHeader child and one content child. Pulling the content down past the header height and
// letting go starts a refresh (OnRefreshListener); finishRefresh closes it. Only the members the app calls.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * The library layout also implements NestedScrollingParent and takes part in nested scrolling;
 * this stub has no nested scrolling and notices a pull only through its own touch events, while
 * the content can no longer scroll up.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, RefreshKernel {
    private static final float DRAG_RATE = 0.5f;
    private static final float MAX_DRAG_RATE = 2.5f;

    private RefreshHeader header;
    private View content;
    private OnRefreshListener refreshListener;
    private RefreshState state = RefreshState.None;
    private final int headerHeight;
    private final int maxDragHeight;
    private final int touchSlop;
    private int spinner;
    private float downY;
    private boolean dragging;
    private boolean initialized;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // XML attributes such as srlHeaderHeight and srlDragRate are ignored, so the header height
        // stays at 100 dp and the drag rates stay at the library defaults of 0.5 and 2.5.
        headerHeight = (int) (100 * context.getResources().getDisplayMetrics().density);
        maxDragHeight = (int) (headerHeight * MAX_DRAG_RATE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0, true);
    }

    public SmartRefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success);
    }

    public SmartRefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    /** After delayed ms the header shows its end state, then the content springs back. */
    public SmartRefreshLayout finishRefresh(int delayed, final boolean success) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state != RefreshState.Refreshing) {
                    return;
                }
                int endDelay = header != null ? header.onFinish(SmartRefreshLayout.this, success) : 0;
                setState(RefreshState.RefreshFinish);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateSpinner(0, RefreshState.None);
                    }
                }, Math.max(0, endDelay));
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children beyond one header and one content are neither measured nor laid out here, while
        // the library throws when it holds more than three children.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && header == null) {
                header = (RefreshHeader) child;
            } else if (content == null) {
                content = child;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (header != null) {
            header.getView().measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(spinner, 0), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (content != null) {
            content.layout(0, spinner, getMeasuredWidth(), spinner + content.getMeasuredHeight());
        }
        if (header != null) {
            header.getView().layout(0, 0, getMeasuredWidth(), Math.max(spinner, 0));
            if (!initialized) {
                initialized = true;
                header.onInitialized(this, headerHeight, maxDragHeight);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                boolean contentAtTop = content == null || !content.canScrollVertically(-1);
                if (state == RefreshState.None && contentAtTop && ev.getY() - downY > touchSlop) {
                    dragging = true;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return state == RefreshState.None;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && state == RefreshState.None) {
                    dragging = true;
                }
                if (dragging) {
                    // The offset grows in a straight line and stops hard at maxDragHeight, while
                    // the library damps the pull so that it slows down as it nears that limit.
                    int offset = (int) Math.min(maxDragHeight, Math.max(0, (ev.getY() - downY) * DRAG_RATE));
                    setState(offset >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    moveSpinner(offset, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (state == RefreshState.ReleaseToRefresh) {
                        setState(RefreshState.RefreshReleased);
                        if (header != null) {
                            header.onReleased(this, headerHeight, maxDragHeight);
                        }
                        animateSpinner(headerHeight, RefreshState.Refreshing);
                    } else {
                        animateSpinner(0, RefreshState.None);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void moveSpinner(int offset, boolean pulling) {
        spinner = offset;
        if (header != null) {
            float percent = offset * 1f / headerHeight;
            if (pulling) {
                header.onPulling(percent, offset, headerHeight, maxDragHeight);
            } else {
                header.onReleasing(percent, offset, headerHeight, maxDragHeight);
            }
        }
        requestLayout();
    }

    private void animateSpinner(int target, final RefreshState endState) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(spinner, target);
        // The spring back takes 250 ms here, while the library's default rebound duration is 300
        // ms.
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue(), false);
                if (animation.getAnimatedFraction() >= 1f && state != endState) {
                    setState(endState);
                    if (endState == RefreshState.Refreshing) {
                        if (header != null) {
                            header.onStartAnimator(SmartRefreshLayout.this, headerHeight, maxDragHeight);
                        }
                        if (refreshListener != null) {
                            refreshListener.onRefresh(SmartRefreshLayout.this);
                        }
                    }
                }
            }
        });
        animator.start();
    }

    private void setState(RefreshState newState) {
        if (state != newState) {
            RefreshState old = state;
            state = newState;
            if (header != null) {
                header.onStateChanged(this, old, newState);
            }
        }
    }
}
