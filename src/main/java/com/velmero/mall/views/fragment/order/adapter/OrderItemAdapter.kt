/*
 * Binds one line item of an order: image, product name, quantity, original price drawn with a
 * strike-through, and special price. The parent order's state is stored in mState by the
 * two-argument setNewData before the base adapter receives the list, so the state is in place
 * before any row binds.
 */
package com.velmero.mall.views.fragment.order.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velmero.mall.R
import com.velmero.mall.data.model.OrderListResponse.Order
import com.velmero.mall.utils.GlideImgManager

class OrderItemAdapter : BaseQuickAdapter<Order, BaseViewHolder>(R.layout.order_item_child_layout) {

    /**
     * Parent order state. It stays null until setNewData(data, state) is called and is replaced on
     * each later call.
     */
    private var mState: Int? = null


    override fun convert(helper: BaseViewHolder?, item: Order?) {

        val childImgUrl = item?.pic
        if (!childImgUrl.isNullOrEmpty()) {
            GlideImgManager.loadRoundCornerImage(mContext, childImgUrl, 4, helper?.getView<ImageView>(R.id.order_item_child_img))
        }
        helper?.setText(R.id.order_item_child_desc, item?.productName)
        helper?.setText(R.id.order_item_child_product_num, "x${item?.pumber}")
        helper?.setText(R.id.order_item_child_old_price, item?.price)
        helper?.setText(R.id.order_item_child_now_price, item?.specialPrice)
        // Sets the paint flag so the original price appears crossed out next to the special price.
        helper?.getView<TextView>(R.id.order_item_child_old_price)?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG

        when (mState) {
            //已完成
            4 -> {
                val state = item?.evaluateState
            }

            //已取消
            0 -> {
            }
        }

    }


    /**
     * Use this overload rather than the one-argument base setNewData, which would keep mState from
     * an earlier call.
     */
    fun setNewData(data: List<Order>?, state: Int?) {
        mState = state
        super.setNewData(data)
    }

}
