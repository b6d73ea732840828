/*
 * Defines the withdraw screen's presenter actions and the view callbacks that the presenter uses
 * to read the amount and pay password and to show cards, password state and results.
 */
package com.velmero.mall.views.activities.person.wallet.withdraw

import com.velmero.mall.data.model.BankCardListResponse
import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView

interface WithdrawContract {
    interface Present: MvpPresenter<View> {
        fun queryBankCardList()
        fun applyWithDraw()
        fun deleteBankCard()
        fun checkPayPassword()
    }

    interface View: MvpView {
        /**
         * The presenter passes type 0 with the first card, and type 1 with null when no card is
         * bound.
         */
        fun refreshBankCard(type: Int, bank: BankCardListResponse.Bank?)
        fun showDialog(msg: String?)
        fun showPayPasswordType(isSetPwd: Boolean)
        fun deleteBankSuccess()
        fun getMoney(): String?
        fun getPayPwd(): String?
    }
}
