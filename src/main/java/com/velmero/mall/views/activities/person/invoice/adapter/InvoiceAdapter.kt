/*
 * Binds each order in the invoice order list to a row showing the shop name, item count, total
 * amount and a selection checkbox image. Each row also holds an inner list of that order's
 * sub-items, filled by InvoiceItemAdapter. Taps on the selection area are registered as child
 * clicks for the hosting screen to handle, and the order's isSelect flag picks the checked or
 * unchecked image.
 */
package com.velmero.mall.views.activities.person.invoice.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velmero.mall.R
import com.velmero.mall.data.model.OrderListResponse

class InvoiceAdapter : BaseQuickAdapter<OrderListResponse.OrderListInfo,BaseViewHolder>(R.layout.fragment_order_item_layout) {

    override fun convert(helper: BaseViewHolder?, item: OrderListResponse.OrderListInfo?) {
        helper?.setText(R.id.order_item_shop_name,item?.shopName)
        // When orderSubData is null, the template renders the count as the text "null".
        helper?.setText(R.id.order_item_product_num,"共${item?.orderSubData?.size}件商品")
        helper?.setText(R.id.order_item_product_all_money,"总计 ${item?.orderMoney}元")
        helper?.addOnClickListener(R.id.select_layout)
        helper?.setVisible(R.id.select_layout,true)
        val recyclerView =  helper?.getView<RecyclerView>(R.id.order_item_recycler)
        // A fresh child adapter and layout manager are made on every bind, so a recycled row shows
        // only the current order's sub-items.
        val childAdapter = InvoiceItemAdapter()
        recyclerView?.adapter = childAdapter
        recyclerView?.layoutManager = LinearLayoutManager(mContext)
        childAdapter.setNewData(item?.orderSubData)
        // Both a false and a null isSelect fall to the unchecked image.
        when{
            item?.isSelect == true -> helper?.setImageResource(R.id.select_img,R.drawable.cart_checked)
            else -> helper?.setImageResource(R.id.select_img,R.drawable.cart_uncheck)
        }
    }
}
