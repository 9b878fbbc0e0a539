// Stand-in for SmartRefreshLayout 1.x (not served): RefreshKernel, handed to a header in onInitialized.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
