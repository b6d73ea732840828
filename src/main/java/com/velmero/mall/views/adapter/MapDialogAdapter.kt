/*
 * Fills map dialog rows with a product's name and its special price after a yuan sign. It also
 * loads the first picture's URL with a corner radius of 4.
 */
package com.velmero.mall.views.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velmero.mall.R
import com.velmero.mall.data.model.ProductListResponse
import com.velmero.mall.utils.GlideImgManager

class MapDialogAdapter(dataList: List<ProductListResponse.Product>?) :
    BaseQuickAdapter<ProductListResponse.Product, BaseViewHolder>(R.layout.map_dialog_item_layout, dataList) {
    override fun convert(helper: BaseViewHolder?, item: ProductListResponse.Product?) {
        helper?.setText(R.id.map_dialog_item_name, item?.name)
        // Null and empty picture lists are both skipped, so index 0 exists whenever the load runs.
        if (!item?.picture.isNullOrEmpty()) {
            GlideImgManager.loadRoundCornerImage(mContext, item?.picture!![0].pictureUrl, 4, helper?.getView<ImageView>(R.id
                    .map_dialog_item_img))
        }
        helper?.setText(R.id.map_dialog_item_price, "¥" + item?.specialPrice)
    }
}
