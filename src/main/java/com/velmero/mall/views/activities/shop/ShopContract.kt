/*
 * Pairs the shop page view with its presenter. The presenter fetches shop info, the shop's own
 * products and the paged product list, then pushes each back through the show methods, taking
 * parameters from the view's getters.
 */
package com.velmero.mall.views.activities.shop

import com.velmero.mall.data.model.ProductListResponse
import com.velmero.mall.data.model.ShopInfoResponse
import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView

interface ShopContract {
    
    interface View : MvpView {
        
        fun showShopInfo(shopInfo: ShopInfoResponse.ShopInfo)
        
        fun showSelfFlowers(flowers:List<ProductListResponse.Product>?)
        
        /**
         * isEnd marks the last page, and the view uses it to stop further load-more.
         */
        fun showFlowers(flowers:List<ProductListResponse.Product>?,isEnd:Boolean)
        
        fun getLoadType():Int
        
        fun getShopId():String
        
        fun getCategoryId():String?
        
        fun getFlowerType():String?
    }
    
    interface Present : MvpPresenter<View> {
        
        fun getShopInfo()
        
        fun getShopProducts()
        
        fun getProducts()
    }
}
