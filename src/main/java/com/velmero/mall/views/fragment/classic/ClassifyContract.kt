/*
 * Declares what the classify screen's presenter and view exchange: four data requests on one side,
 * and on the other side categories, hot goods, paged potted goods and the load type of the current
 * request.
 */
package com.velmero.mall.views.fragment.classic

import com.velmero.mall.data.model.CategoryResponse
import com.velmero.mall.data.model.ProductListResponse
import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView

interface ClassifyContract {
    interface Present : MvpPresenter<View>{
        fun queryProducts()
        fun getCategory()
        fun getPottedGoods()
        fun getHotGoods()
    }

    interface View : MvpView{
        fun showCategory(goods:List<CategoryResponse.CategoryInfo>?)
        fun showHotGoods(goods:List<ProductListResponse.Product>?)
        fun showPottedGoods(goods:List<ProductListResponse.Product>?,isEnd:Boolean)
        /**
         * Lets the presenter ask whether the current request is an initial load, a pull-to-refresh
         * or a load-more.
         */
        fun getLoadType():Int
    }
}
