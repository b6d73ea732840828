/*
 * Defines the apply-invoice screen's view and presenter roles. The view hands over raw form values
 * as nullable strings and is told of success, while the presenter exposes one action that pulls
 * and submits them.
 */
package com.velmero.mall.views.activities.person.invoice.apply

import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView

interface ApplyInvoiceContract {
   interface View : MvpView {
        fun showApplySuccess()
        fun getHeaderType():String?
        fun getHeaderName():String?
        fun getTaxNum():String?
        fun getContent():String?
        fun getAddressAndPhone():String?
        fun getBankInfo():String?
        fun getEmail():String?
        fun getOrderIds():String?
        fun getRemark():String?

   }

    interface Present : MvpPresenter<View>{
        fun applyInvoice()
    }
}
