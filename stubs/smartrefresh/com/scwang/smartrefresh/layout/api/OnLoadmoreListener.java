// Stand-in for the SmartRefreshLayout library's old-name OnLoadmoreListener: called when the user pulls up to load more.
package com.scwang.smartrefresh.layout.api;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshLayout);
}
