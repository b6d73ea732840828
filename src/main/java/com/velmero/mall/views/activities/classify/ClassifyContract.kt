/*
 * Declares the MVP contract for the category screen. The presenter fetches categories, hot goods
 * and new goods. The view shows each list and supplies the category id through getId.
 */
package com.velmero.mall.views.activities.classify

import com.velmero.mall.data.model.CategoryResponse
import com.velmero.mall.data.model.ProductListResponse
import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView

interface ClassifyContract {

    interface View : MvpView {

        fun showProducts(goods: MutableList<ProductListResponse.Product>?)


        fun getId() : String
        fun showCategory(goods: MutableList<CategoryResponse.CategoryInfo>?)
        fun showHotGoods(goods: MutableList<ProductListResponse.Product>?)
        fun showNewGoods(goods: MutableList<ProductListResponse.Product>?)

    }

    interface Present : MvpPresenter<ClassifyContract.View> {

        fun getHotGoods()
        fun getNewGoods()
        fun getCategory()


        /**
         * The activity calls this for both the first load and every pull-to-refresh.
         */
        fun queryAllDatas()
    }
}
