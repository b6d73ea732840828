/*
 * Binds each label's name into the text view of a shop list row. The optional list passed in
 * becomes the adapter's initial data.
 */
package com.velmero.mall.views.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velmero.mall.R
import com.velmero.mall.data.model.Label

/**
 * 商城分类
 */
class ShopClassifyAdapter(dataList: MutableList<Label>?) :
        BaseQuickAdapter<Label, BaseViewHolder>(R.layout.shop_list_item_layout, dataList) {
    override fun convert(helper: BaseViewHolder?, item: Label?) {
        helper?.setText(R.id.shop_list_item_txt, item?.name)
    }

}
