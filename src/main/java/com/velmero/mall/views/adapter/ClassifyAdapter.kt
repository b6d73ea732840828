/*
 * Binds each category entry to a row of the category layout, showing its name and, when a picture
 * address is present, a circular image loaded through the image helper.
 */
package com.velmero.mall.views.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velmero.mall.R
import com.velmero.mall.data.model.CategoryResponse
import com.velmero.mall.utils.GlideImgManager

class ClassifyAdapter : BaseQuickAdapter<CategoryResponse.CategoryInfo, BaseViewHolder>(R.layout.classify_type_item_layout) {
    override fun convert(helper: BaseViewHolder?, item: CategoryResponse.CategoryInfo?) {
        helper?.setText(R.id.classify_type_item_name, item?.name)
        // The check rules out both null and empty, which is what makes the non-null assertion
        // below hold.
        if (!item?.picture.isNullOrEmpty()) {
            GlideImgManager.loadCircleImage(mContext, item?.picture!!, helper?.getView<ImageView>(R.id.classify_type_item_img))
        }
    }

}
