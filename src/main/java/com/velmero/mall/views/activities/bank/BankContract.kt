/*
 * Pairs the view that receives loaded bank cards with the presenter operation that starts the
 * query.
 */
package com.velmero.mall.views.activities.bank

import com.velmero.mall.data.model.BankCardListResponse
import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView

interface BankContract {
    interface View : MvpView {
        fun showBankList(list: List<BankCardListResponse.Bank>)
    }

    interface Present : MvpPresenter<View> {
        fun queryBanks()
    }
}
