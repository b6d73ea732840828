/*
 * Binds one product line of an order to a child row inside an invoice order row. The row shows a
 * rounded thumbnail, the name, the quantity and an original price struck through beside the
 * current price.
 */
package com.velmero.mall.views.activities.person.invoice.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velmero.mall.R
import com.velmero.mall.data.model.OrderListResponse
import com.velmero.mall.utils.GlideImgManager

class InvoiceItemAdapter : BaseQuickAdapter<OrderListResponse.Order, BaseViewHolder>(R.layout.order_item_child_layout) {

    override fun convert(helper: BaseViewHolder?, item: OrderListResponse.Order?) {
        // The image load runs only for a non-null, non-empty pic. Otherwise no load call is made
        // for this row.
        if (item?.pic?.isNotEmpty() == true){
            // The value 4 is passed straight through to loadRoundCornerImage as its corner
            // argument.
            GlideImgManager.loadRoundCornerImage(mContext,item.pic,4,
                    helper?.getView<ImageView>(R.id.order_item_child_img))
        }
        helper?.setText(R.id.order_item_child_desc,item?.productName)
        helper?.setText(R.id.order_item_child_product_num,"x${item?.pumber}")
        helper?.setText(R.id.order_item_child_old_price,item?.price)
        helper?.setText(R.id.order_item_child_now_price,item?.specialPrice)
        // Assigning the flags replaces any other paint flags, leaving the original price drawn
        // with strike-through alone.
        helper?.getView<TextView>(R.id.order_item_child_old_price)?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
    }


}
