/*
 * Pairs a list view, which reports its load type and receives pages, with a presenter whose
 * onLoadData fetches a page.
 */
package com.velmero.mall.views.base

interface BaseRecyclerContract {

    interface View<T> : MvpView {
        fun showResult(data: List<T>?, isEnd: Boolean)
        fun getLoadType(): Int
    }

    interface Presenter<T : View<*>> : MvpPresenter<T> {
        fun onLoadData()
    }
}
