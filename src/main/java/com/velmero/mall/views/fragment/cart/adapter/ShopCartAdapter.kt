/*
 * Binds the rows of the cart list: shop group headers and product rows, chosen per item by its
 * multi-item type. Group rows show the shop name and a checked or unchecked box. Product rows show
 * name, prices, quantity and category, and register click listeners on their buttons. Those clicks
 * are handled outside this adapter. Stock below 1 switches a product row to an out-of-stock layout
 * and sets its quantity to zero.
 */
package com.velmero.mall.views.fragment.cart.adapter

import android.graphics.Paint
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velmero.mall.R
import com.velmero.mall.data.model.CartProductResponse
import com.velmero.mall.utils.GlideImgManager

class ShopCartAdapter(data: MutableList<MultiItemEntity>?) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    companion object {
        /**
         * These item type numbers are mapped to layouts in init. An item's type must equal one of
         * them for its row to be bound here.
         */
        val TYPE_LEVEL_0 = 0
        var TYPE_LEVEL_1 = 1
            private set
    }

    init {
        addItemType(TYPE_LEVEL_0, R.layout.item_shopcat_group)
        addItemType(TYPE_LEVEL_1, R.layout.item_shopcat_product)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        // A null helper gives a null type that matches no branch, so the !! calls below run only
        // with a non-null helper.
        when (helper?.itemViewType) {
            TYPE_LEVEL_0 -> {
                // This is a safe cast. A non-group item here gives a null shop name and an
                // unchecked box instead of throwing.
                val shopGroup: CartProductResponse.ShopGroup? =
                    item as? CartProductResponse.ShopGroup

                helper!!.setText(R.id.store_name, shopGroup?.shopName)
                    .addOnClickListener(R.id.store_name)
                    .addOnClickListener(R.id.store_checkbox_layout)

                if (shopGroup != null && shopGroup.isSelect) {
                    helper.setImageResource(R.id.store_checkbox, R.drawable.cart_checked)
                } else {
                    helper.setImageResource(R.id.store_checkbox, R.drawable.cart_uncheck)
                }
            }
            TYPE_LEVEL_1 -> {
                // This is a hard cast: an item of another class throws ClassCastException.
                val product = item as CartProductResponse.CartProduct
                helper!!.setText(R.id.product_name, product.productName)
                    .setText(R.id.product_now_price, product.specialPrice)
                    .setText(R.id.product_num, product.pumber.toString() + "")
                    .setText(R.id.product_type, product.categoryName)
                    .addOnClickListener(R.id.product_btn_increase)
                    .addOnClickListener(R.id.product_btn_minus)
                    .addOnClickListener(R.id.product_num)
                    .addOnClickListener(R.id.product_del_goods)
                    .addOnClickListener(R.id.product_btn_watch_other)
                    .addOnClickListener(R.id.product_checkbox_layout)
                    .addOnClickListener(R.id.content)

                // Both tests come down to stock below 1, so 0 or -3 both take this branch.
                if (product.stockQuantity == 0 || product.stockQuantity < 1) {

                    // 缺货，不显示增减控件
                    helper.setVisible(R.id.product_now_price, false)
                        .setVisible(R.id.product_btn_increase, false)
                        .setVisible(R.id.product_num, false)
                        .setVisible(R.id.product_btn_minus, false)
                        .setVisible(R.id.product_now_price_label, false)
                        .setVisible(R.id.product_btn_watch_other, false)
                        .setText(R.id.product_old_price, "缺货")
                    // This writes 0 into the model itself, so later reads see the changed
                    // quantity, not only the screen.
                    product.pumber = 0
                    // Clears all paint flags, which removes a strike-through left over from a
                    // recycled row that last showed an in-stock product.
                    helper.getView<TextView>(R.id.product_old_price).paint
                        .flags = 0
                } else {
                    helper.setVisible(R.id.product_now_price, true)
                        .setVisible(R.id.product_btn_increase, true)
                        .setVisible(R.id.product_num, true)
                        .setVisible(R.id.product_btn_minus, true)
                        .setVisible(R.id.product_now_price_label, true)
                        .setVisible(R.id.product_btn_watch_other, false)
                        .setText(R.id.product_old_price, "￥"+product.price)
                    // Strikes through the regular price, which is shown beside the special price
                    // as the current one.
                    helper.getView<TextView>(R.id.product_old_price).paint
                        .flags = Paint.STRIKE_THRU_TEXT_FLAG
                }
                if (product.isSelect) {
                    helper.setImageResource(R.id.product_checkbox, R.drawable.cart_checked)
                } else {
                    helper.setImageResource(R.id.product_checkbox, R.drawable.cart_uncheck)
                }
                product.pictureUrl?.apply {
                    GlideImgManager.loadImage(mContext, this, helper.getView(R.id.product_img))
                }
            }
        }
    }
}
