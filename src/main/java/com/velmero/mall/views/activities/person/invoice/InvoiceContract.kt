/*
 * Pairs the invoice screen with its presenter: queryOrders fetches a page, and showOrders returns
 * it with a flag marking the last page.
 */
package com.velmero.mall.views.activities.person.invoice

import com.velmero.mall.data.model.OrderListResponse
import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView

interface InvoiceContract {
    interface View : MvpView {
        fun showOrders(orders: MutableList<OrderListResponse.OrderListInfo>?, isEnd: Boolean)
    }

    interface Present : MvpPresenter<View> {
        fun queryOrders()

    }
}
