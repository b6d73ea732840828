/*
 * Declares the map screen's view/presenter pair: the view supplies an area code and shop id, and
 * the presenter loads shops for that area or details for one shop and hands them back.
 */
package com.velmero.mall.views.activities.map

import com.velmero.mall.data.model.MapShopInfoResponse
import com.velmero.mall.data.model.ShopInfoResponse
import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView

interface MapContract {
    interface View : MvpView {

        /**
         * Nullable; the presenter treats null or empty as missing location and sends no request.
         */
        fun getAreaCode(): String?
        fun getShopId(): String
        fun showShopInfos(shops: List<ShopInfoResponse.ShopInfo>)
        fun showShopInfoDialog(shopInfo: MapShopInfoResponse.MapShopInfo)
    }

    interface Present : MvpPresenter<View> {
        fun getShops()
        fun getShopInfo()
    }
}
