/*
 * Declares one callback method that takes a single string argument.
 */
package com.velmero.mall.views.widgets.search;

/**
 * 将搜索页面中输入框的值传给主页
 */

public interface ICallBack {
    public void SearchAciton(String string);
}
