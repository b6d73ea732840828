package com.velmero.mall.views.base

/**
 * 用于recycleView间刷新操作
 */
interface BaseAdapterInterface<T> {
    /**
     * 调用refresh刷新前条目
     */
    fun refreshItems(items: List<T>?)

    /**
     * 调用concat添加下一页
     */
    fun concatItems(items: List<T>?)
}
