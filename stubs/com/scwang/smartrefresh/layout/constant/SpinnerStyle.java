// Stand-in for SmartRefreshLayout 1.x (not served): SpinnerStyle. Scale = the header is laid out as tall as the pull.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Scale
}
