// Stand-in for SmartRefreshLayout 1.x (not served): SpinnerStyle, the value WaterDropHeader returns (the stand-in layout always lays the header out as tall as the pull).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Scale
}
