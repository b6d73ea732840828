/*
 * Declares the contract between a presenter and its view: each presenter method starts one load,
 * and each show method receives one result list. showPottedGoods alone takes a nullable list plus
 * a beMore flag, and getLoadType lets the presenter read the view's current load type.
 */
package com.velmero.mall.views.fragment.home

import com.velmero.mall.data.model.Banner
import com.velmero.mall.data.model.CategoryResponse
import com.velmero.mall.data.model.ProductListResponse
import com.velmero.mall.data.model.ShopInfoResponse
import com.velmero.mall.data.model.Supplier
import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView

interface HomeContract {

    interface Present : MvpPresenter<View> {

        fun getBanner()

        fun getCategory()

        fun getPottedGoods()

        fun getSupplier()

        fun getStrengthSupplier()

        fun getNewArrivals()

        fun queryProducts()
    }

    interface View : MvpView {
        fun getLoadType(): Int

        fun showBanners(datas: List<Banner>)

        fun showCategory(it: List<CategoryResponse.CategoryInfo>)

        fun showPottedGoods(it: List<ProductListResponse.Product>?, beMore: Boolean)

        fun showSupplier(it: List<Supplier>)

        fun showStengthSupplier(it: List<ShopInfoResponse.ShopInfo>)

        fun showNewArrivals(it: List<ProductListResponse.Product>)
    }
}
