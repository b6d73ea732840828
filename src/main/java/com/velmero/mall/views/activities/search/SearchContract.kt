/*
 * Contract for the search screen, where the view supplies query text, category id, tab type and
 * load type, and receives each result page through showProducts.
 */
package com.velmero.mall.views.activities.search

import com.velmero.mall.data.model.SearchItem
import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView

interface SearchContract {
    interface View : MvpView {
        fun getSearchTxt(): String?
        fun getCategoryId(): String
        fun getType(): Int
        fun getLoadType(): Int
        fun showProducts(list: List<SearchItem>?, isEnd: Boolean)

    }

    interface Present : MvpPresenter<View> {
        fun searchProducts()
    }
}
