/*
 * Binds a scan cart list of two row kinds, shop headers and product rows, to their layouts. Each
 * bind sets text, checkbox image and visibility in both branches, because recycled rows keep
 * whatever the previous item left on them. Child views are registered for click forwarding, so the
 * screen handles the taps. The adapter only renders, except that it zeroes the stored quantity of
 * out-of-stock products.
 */
package com.velmero.mall.views.activities.scan.adapter

import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velmero.mall.R
import com.velmero.mall.data.model.ScanCartGroup
import com.velmero.mall.utils.GlideImgManager

class ScanCartAdapter(data: MutableList<MultiItemEntity>?) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    init {
        // Item type 0 picks the shop layout and type 1 the product layout, and the same numbers
        // choose the branch in convert.
        addItemType(0, R.layout.item_shopcat_group)
        addItemType(1, R.layout.item_shopcat_product)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        // With a null holder neither branch matches and nothing is bound.
        when (helper?.itemViewType) {
            0 -> {
                //店铺
                val group = item as? ScanCartGroup
                helper.setText(R.id.store_name, group?.shopName)
                        .addOnClickListener(R.id.store_name)
                        .addOnClickListener(R.id.store_checkbox_layout)

                if (group?.isSelect == true) {
                    helper.setImageResource(R.id.store_checkbox, R.drawable.cart_checked)
                } else {
                    helper.setImageResource(R.id.store_checkbox, R.drawable.cart_uncheck)
                }

            }
            1 -> {

                //商品
                val product = item as ScanCartGroup.ScanCartProduct
                helper.setText(R.id.product_name, product.name)
                        .setText(R.id.product_now_price, product.specialPrice)//特价
                        .setText(R.id.product_num, product.pumber.toString())
                        .setText(R.id.product_type, product.categoryName)
                        .addOnClickListener(R.id.product_btn_increase)
                        .addOnClickListener(R.id.product_btn_minus)
                        .addOnClickListener(R.id.product_num)
                        .addOnClickListener(R.id.product_del_goods)
                        .addOnClickListener(R.id.product_btn_watch_other)
                        .addOnClickListener(R.id.product_checkbox_layout)


                // Out of stock means no stock, or less stock than the minimum order. For example,
                // stock 3 with minimum 5 hides the price and quantity controls and puts the
                // out-of-stock label in the old-price field.
                if (product.stockQuantity == 0 || product.stockQuantity < product.minimum) {
                    helper.setVisible(R.id.product_now_price, false)
                            .setVisible(R.id.product_btn_increase, false)
                            .setVisible(R.id.product_num, false)
                            .setVisible(R.id.product_btn_minus, false)
                            .setVisible(R.id.product_now_price_label, false)
                            .setVisible(R.id.product_btn_watch_other, true)
                            .setText(R.id.product_old_price, "缺货")
                    // The model itself is changed here, so an unavailable product keeps a quantity
                    // of zero after it has been shown.
                    product.pumber = 0
                    // Clearing all paint flags removes the strike-through that the in-stock branch
                    // sets on this recycled view.
                    helper.getView<TextView>(R.id.product_old_price).paint.flags = 0
                } else {
                    helper.setVisible(R.id.product_now_price, true)
                            .setVisible(R.id.product_btn_increase, true)
                            .setVisible(R.id.product_num, true)
                            .setVisible(R.id.product_btn_minus, true)
                            .setVisible(R.id.product_now_price_label, true)
                            .setVisible(R.id.product_btn_watch_other, false)
                            .setText(R.id.product_old_price, "￥${product.price}")
                    // The list price is struck through next to the special price.
                    helper.getView<TextView>(R.id.product_old_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                }

                if (product.isSelect) {
                    helper.setImageResource(R.id.product_checkbox, R.drawable.cart_checked)
                } else {
                    helper.setImageResource(R.id.product_checkbox, R.drawable.cart_uncheck)
                }
                // Only the first picture is shown. A null or empty list loads nothing.
                product.picture?.firstOrNull()?.let {
                    GlideImgManager.loadImage(mContext, it.pictureUrl, helper.getView(R.id.product_img))
                }

            }
        }
    }
}
