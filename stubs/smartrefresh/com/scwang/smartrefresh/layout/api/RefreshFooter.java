// Stand-in for the SmartRefreshLayout library's RefreshFooter: marks a view as the layout's pull-up footer.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
