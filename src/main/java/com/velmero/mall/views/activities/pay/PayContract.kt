/*
 * Defines the payment screen's contract. The view exposes the order's inputs as getters: payment
 * choice, order number, password, address, logistics, coupon, quick-pay card and verification
 * code. It receives results through the show and pay callbacks. Each presenter call sends one
 * request built from those getters.
 */
package com.velmero.mall.views.activities.pay

import com.velmero.mall.data.model.AddressResponse
import com.velmero.mall.data.model.BankCardListResponse
import com.velmero.mall.data.model.CreatPayResponse
import com.velmero.mall.data.model.LogisticsResponse
import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView

interface PayContract {
    interface View : MvpView {
        fun getCode(): String?
        fun getJsonData(): String?
        fun getPwd(): String?
        fun getAddress(): String?
        fun getPayment(): String
        fun getQuickId(): String?
        fun getPayType(): String?
        fun getOrderNo(): String?
        fun getJdPayOrder(): String?
        fun getWuliuId(): String?
        fun getCouponId(): String?

        fun paySuccess()
        fun payFail(msg:String)
        fun showBanks(banks: List<BankCardListResponse.Bank>?)
        fun showPayOrder(creatPayInfo: CreatPayResponse.CreatPayInfo?)
        /**
         * PayPresenter passes false when the response has no data or no isPassword value.
         */
        fun showPayPasswordType(isSetPwd: Boolean)
        fun showDefaultAddress(addressInfo: AddressResponse.AddressInfo)
        fun showLogistics(list: List<LogisticsResponse.LogisticInfo>)
    }

    interface Present : MvpPresenter<View> {
        fun generatePay()
        fun checkPayPassword()
        fun getLogistics()
        fun getAddressList()
        fun getAddress()
        fun queryBanks()
        fun payJd()
    }
}
