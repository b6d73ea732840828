/*
 * Presenter lifecycle: attachView binds a view, detachView releases it, and getParams supplies
 * string request parameters.
 */
package com.velmero.mall.views.base

interface MvpPresenter<V : MvpView> {
    fun attachView(mvpView: V)

    fun getParams(): Map<String, String>

    fun detachView()
}
