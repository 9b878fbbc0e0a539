// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout, not served): RefreshLayout, only the members the app calls.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

public interface RefreshLayout {
    /** The refresh layout as a view, e.g. to post header animation frames on it. */
    ViewGroup getLayout();
}
