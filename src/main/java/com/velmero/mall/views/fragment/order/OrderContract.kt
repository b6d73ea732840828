/*
 * Declares the order-list presenter and view pair on top of the shared recycler contract. The
 * presenter's actions take no arguments, while the view exposes the current order id, payment
 * choice and order type as properties.
 */
package com.velmero.mall.views.fragment.order

import com.velmero.mall.data.model.CreatPayResponse
import com.velmero.mall.data.model.OrderListResponse
import com.velmero.mall.views.base.BaseRecyclerContract

interface OrderContract {

    interface Present : BaseRecyclerContract.Presenter<View> {

        fun confirmReceive()

        fun delOrder()

        fun cancelOrder()

        fun generatePay()

    }

    interface View : BaseRecyclerContract.View<OrderListResponse.OrderListInfo> {

        fun showSuccess()

        val payment: String?

        val orderId: String?

        fun showOrderInfo(creatPayInfo: CreatPayResponse.CreatPayInfo?)

        fun paySuccess()

        val orderType: String
    }

}
