/*
 * Pairs presenter and view for topping up the wallet balance: the view supplies amount, pay type
 * and payment option, and receives the created order and a success callback.
 */
package com.velmero.mall.views.activities.person.wallet.topup

import com.velmero.mall.data.model.CreatPayResponse
import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView

/**
 * 作用: 零钱充值
 */
interface TopUpContract {

    interface Present : MvpPresenter<View> {
        fun applyTopUp()
    }


    interface View : MvpView {
        fun getMoney(): String?
        fun getPayType(): String?
        fun getPayment(): String?
        fun showOrderInfo(creatPayInfo : CreatPayResponse.CreatPayInfo ?)
        fun goToWallet()

    }

}
