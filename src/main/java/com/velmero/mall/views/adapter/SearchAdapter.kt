/*
 * Binds SearchItem rows into search_item_layout: type picks which of des and name goes in the
 * description and shop-name views and whether the shop label shows; imgUrl loads a rounded image
 * or clears it.
 */
package com.velmero.mall.views.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velmero.mall.R
import com.velmero.mall.data.model.SearchItem
import com.velmero.mall.utils.GlideImgManager

/**
 * 搜索的adapter
 */
class SearchAdapter: BaseQuickAdapter<SearchItem, BaseViewHolder>(R.layout.search_item_layout) {

    override fun convert(helper: BaseViewHolder?, item: SearchItem?) {
        // A null item also fails this test and takes the else branch.
        if (item?.type == 0){
            helper?.setText(R.id.search_item_desc, item.des)
            helper?.setText(R.id.search_item_shop_name, item.name)
            helper?.setVisible(R.id.search_item_shop_label, false)
        }else{
            helper?.setText(R.id.search_item_desc, item?.name)?.setText(R.id.search_item_shop_name, item?.des)?.setVisible(R.id.search_item_shop_label, true)
        }

        // Clearing matters because views are recycled and would otherwise keep an earlier row's
        // image.
        if (item?.imgUrl.isNullOrEmpty()) helper?.setImageDrawable(R.id.search_item_img, null)
        else GlideImgManager.loadRoundCornerImage(mContext, item?.imgUrl, 4, helper?.getView<ImageView>(R.id.search_item_img))
    }
}
