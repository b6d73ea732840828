/*
 * Binds one order card for each OrderListInfo: shop name, item count, total, date and shop image.
 * Each card also holds a nested RecyclerView of its line items, fed by OrderItemAdapter together
 * with the order state. The state number picks the status label and decides which of three
 * right-hand views (right_0, right_1, right_2) and the delivery panel are shown. setGone(id, true)
 * shows a view and false hides it. The two buttons, the shop name and the card layout are
 * registered as child clicks. The button text depends on the state, so any click handler has to
 * check the order state as well as the view id.
 */
package com.velmero.mall.views.fragment.order.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velmero.mall.R
import com.velmero.mall.data.model.OrderListResponse.Order
import com.velmero.mall.data.model.OrderListResponse.OrderListInfo
import com.velmero.mall.extension.formate2YMD
import com.velmero.mall.utils.GlideImgManager

class OrderAdapter(click: (Int, Order) -> Unit) :
    BaseQuickAdapter<OrderListInfo, BaseViewHolder>(R.layout.fragment_order_item_layout_new) {


    private var mChildClick: (Int, Order) -> Unit

    init {
        mChildClick = click
    }

    override fun convert(helper: BaseViewHolder?, item: OrderListInfo?) {
        val orderState = item?.state
        helper?.setText(R.id.order_item_shop_name, item?.shopName)
        // The count is the size of the sub-order list, so three entries read "3 items in total".
        helper?.setText(R.id.order_item_product_num, "共${item?.orderSubData?.size}件商品")
        helper?.setText(R.id.order_item_product_all_money, " ${item?.orderMoney}")
        helper?.setText(R.id.order_item_time, "订单时间：${item?.createTime?.formate2YMD()}")

        helper?.addOnClickListener(R.id.order_item_group_right_1)
        helper?.addOnClickListener(R.id.order_item_group_right_2)
        helper?.addOnClickListener(R.id.order_item_shop_name)

        // A new child adapter and layout manager are built on every bind, so a recycled holder
        // never shows the previous order's items. setNewData here is the two-argument overload,
        // which also passes the state.
        val orderItemRecycler = helper?.getView<RecyclerView>(R.id.order_item_recycler)
        val childAdapter = OrderItemAdapter()
        orderItemRecycler?.adapter = childAdapter
        orderItemRecycler?.layoutManager = LinearLayoutManager(mContext)
        childAdapter.setNewData(item?.orderSubData,orderState)
        helper?.setNestView(R.id.order_item_child_layout)
        helper?.addOnClickListener(R.id.order_item_layout_ll)
        // Hidden first because holders are reused. Only state 3 with a logistics id other than "1"
        // turns it back on.
        helper?.getView<LinearLayout>(R.id.order_item_delivery_layout)?.visibility = View.GONE
        var imgUrl= item?.headImg
        if (!imgUrl.isNullOrEmpty()){
            GlideImgManager.loadRoundCornerImage(mContext,imgUrl,4,helper?.getView<ImageView>(R.id.order_item_shop_iv))
        }
        when (orderState) {
            //待付款
            1 -> {
                helper?.setText(R.id.order_item_shop_state, "待付款")
                helper?.setText(R.id.order_item_group_right_1, "付款")
                helper?.setText(R.id.order_item_group_right_2, "取消")
                helper?.setBackgroundRes(R.id.order_item_group_right_2, R.drawable.background_ee774a_bound_btn)
                helper?.setTextColor(
                    R.id.order_item_group_right_2, mContext.resources.getColor(R.color.color_ee774a
                    )
                )
                helper?.setGone(R.id.order_item_group_right_1, true)
                helper?.setGone(R.id.order_item_group_right_0, false)
                helper?.setGone(R.id.order_item_group_right_2, true)
                helper?.setGone(R.id.order_item_delivery_layout, false)
            }
            //待收货
            3 -> {
                helper?.setText(R.id.order_item_shop_state, "待收货")
                helper?.setText(R.id.order_item_group_right_1, "确认收货")
                if (item?.logisticsId == "1") {
                    helper?.setGone(R.id.order_item_delivery_layout, false)
                } else {
                    helper?.setGone(R.id.order_item_delivery_layout, true)
                    val delyaeryInfoBuider =
                        StringBuilder().append("收件人： ").append(item?.receiveName).append("  联系方式:")
                            .append(item?.receivePhone).append("  收件地址 ").append(item?.receiveAddress)
                    helper?.setText(R.id.order_item_delivery_info, "快递单号：${item?.expressNo}")
                    helper?.setText(R.id.order_item_delivery_info_2, delyaeryInfoBuider.toString())
                }
                helper?.setGone(R.id.order_item_group_right_1, true)
                helper?.setGone(R.id.order_item_group_right_0, false)
                helper?.setGone(R.id.order_item_group_right_2, false)
            }
            //待发货
            2 -> {
                helper?.setText(R.id.order_item_shop_state, "待发货")
                if (item?.logisticsId == "1") {
                    helper?.setText(R.id.order_item_group_right_0, "需自提")
                } else {
                    helper?.setText(R.id.order_item_group_right_0, "待发货")
                }
                helper?.setGone(R.id.order_item_group_right_1, false)
                helper?.setGone(R.id.order_item_group_right_0, true)
                helper?.setGone(R.id.order_item_group_right_2, false)
                helper?.setGone(R.id.order_item_delivery_layout, false)
            }
            //已完成
            4 -> {
                helper?.setText(R.id.order_item_shop_state, "已完成")
                val state = item?.evaluateState
                helper?.setText(R.id.order_item_group_right_1, "删除订单")
                helper?.setGone(R.id.order_item_group_right_1, true)
                helper?.setGone(R.id.order_item_group_right_0, false)
                helper?.setGone(R.id.order_item_group_right_2, true)
                helper?.setGone(R.id.order_item_delivery_layout, false)
                if (state == 0) {
                    helper?.setText(R.id.order_item_group_right_2, "未评价")
                } else {
                    helper?.setText(R.id.order_item_group_right_2, "已评价")
                    helper?.setGone(R.id.order_item_group_right_2, false)
                }
            }

            //已取消
            0 -> {
                helper?.setText(R.id.order_item_shop_state, "已取消")
                helper?.setText(R.id.order_item_group_right_1, "删除订单")
                helper?.setGone(R.id.order_item_group_right_1, true)
                helper?.setGone(R.id.order_item_group_right_0, false)
                helper?.setGone(R.id.order_item_group_right_2, false)
                helper?.setGone(R.id.order_item_delivery_layout, false)
            }
        }
    }

}
