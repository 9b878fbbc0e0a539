// Stand-in for SmartRefreshLayout 1.x (not served): RefreshHeader in its 1.0.5 / 1.1.0-alpha shape
// (onPulling/onReleasing + onReleased/onStartAnimator, which SmartRefreshLayout (stubs) calls, and the members WaterDropHeader overrides).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshHeader {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    /** The finger pulls the content down: offset in px, percent = offset / height. */
    void onPulling(float percent, int offset, int height, int maxDragHeight);

    /** The finger has let go and the content springs back (or to the refresh height). */
    void onReleasing(float percent, int offset, int height, int maxDragHeight);

    /** Released past the header height: a refresh is about to start. */
    void onReleased(RefreshLayout layout, int height, int maxDragHeight);

    /** The refresh has started; the header starts its animation. */
    void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight);

    /** The refresh is finished; returns how many ms the header wants to show its end state. */
    int onFinish(RefreshLayout layout, boolean success);

    boolean isSupportHorizontalDrag();

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
