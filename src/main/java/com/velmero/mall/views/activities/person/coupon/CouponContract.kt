/*
 * Defines the MVP pair for the coupon screen. The view supplies the request inputs and receives
 * each page, together with an end flag, through showCoupons.
 */
package com.velmero.mall.views.activities.person.coupon

import com.velmero.mall.data.model.CouponResponse
import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView

interface CouponContract {
    interface Present : MvpPresenter<View> {
        fun getCoupons()
    }

    interface View : MvpView {
        fun showCoupons(coupons: MutableList<CouponResponse.Coupon>?, isEnd: Boolean)
        fun getType(): Int
        fun getJsonData(): String?
        fun getOrderNo(): String?
        fun getLoadType(): Int
    }
}
