/*
 * Binds each action item's title into the text view of a popup list row. Nothing else from the
 * item is shown.
 */
package com.velmero.mall.views.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velmero.mall.R
import com.velmero.mall.data.model.ActionItem

class HomePopAdapter : BaseQuickAdapter<ActionItem, BaseViewHolder>(R.layout.home_pop_item_layout) {
    override fun convert(helper: BaseViewHolder?, item: ActionItem?) {
        helper?.setText(R.id.pop_item_text, item?.mTitle)
    }
}
