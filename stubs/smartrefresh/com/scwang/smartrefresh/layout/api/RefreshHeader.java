// Stand-in for the SmartRefreshLayout library's RefreshHeader: marks a view as the layout's pull-down header.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
