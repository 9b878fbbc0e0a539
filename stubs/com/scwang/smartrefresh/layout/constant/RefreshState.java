// Stand-in for SmartRefreshLayout 1.x (not served): RefreshState, the states SmartRefreshLayout (stubs) goes through.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, RefreshReleased, Refreshing, RefreshFinish
}
