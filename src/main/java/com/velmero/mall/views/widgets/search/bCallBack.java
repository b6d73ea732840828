/*
 * Declares one callback method that takes no arguments and returns nothing.
 */
package com.velmero.mall.views.widgets.search;

/**
 * 将搜索页面中取消按钮的作用传给主页
 */

public interface bCallBack {
    public void BackAciton();
}
