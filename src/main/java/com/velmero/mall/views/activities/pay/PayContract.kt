package com.velmero.mall.views.activities.pay

import com.velmero.mall.data.model.AddressResponse
import com.velmero.mall.data.model.BankCardListResponse
import com.velmero.mall.data.model.CreatPayResponse
import com.velmero.mall.data.model.LogisticsResponse
import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView

interface PayContract {
    interface View : MvpView {
        val code: String?
        val jsonData: String?
        val pwd:String?
        val address:String?
        val payment: String
        /**
         * Sent as QuickBankId by generatePay only when payment is "3", and always by payJd.
         */
        val quickId: String?
        val payType: String?
        val orderNo: String?
        val jdPayOrder: String?
        val wuliuId:String?
        val couponId:String?

        fun paySuccess()
        /**
         * Used only for payment "4" failures other than status "4022"; msg falls back to fixed
         * text.
         */
        fun payFail(msg:String)
        fun showBanks(banks: MutableList<BankCardListResponse.Bank>?)
        fun showPayOrder(creatPayInfo: CreatPayResponse.CreatPayInfo?)
        fun showPayPasswordType(isSetPwd: Boolean)
        fun showDefaultAddress(addressInfo: AddressResponse.AddressInfo)
        fun showLogistics(list: MutableList<LogisticsResponse.LogisticInfo>)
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
