/*
 * Binds product entries into the second flower card layout: name, first picture with corner radius
 * 4, an optimised-goods badge, and the original price struck through next to the special price.
 */
package com.velmero.mall.views.adapter

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velmero.mall.R
import com.velmero.mall.data.model.ProductListResponse
import com.velmero.mall.utils.GlideImgManager

class FlowerAdapter2 : BaseQuickAdapter<ProductListResponse.Product, BaseViewHolder>(R.layout.common_flower_item_layout2) {

    override fun convert(helper: BaseViewHolder?, item: ProductListResponse.Product?) {
        helper?.setText(R.id.common_flower_item_name,item?.name)
        if (item?.picture!=null&&(item.picture?.isNotEmpty()==true)){
            GlideImgManager.loadRoundCornerImage(mContext,item.picture!![0].pictureUrl,4,helper?.getView(R.id.common_flower_item_img))
        }

        //是否优品
        val iv=helper?.getView<View>(R.id.preference_goods_iv)
        // "0" hides the badge and "1" shows it; any other value leaves its current visibility
        // unchanged.
        if (item?.isOptimize.equals("0")){
            iv?.visibility = View.GONE
        }else if (item?.isOptimize.equals("1")){
            iv?.visibility = View.VISIBLE
        }

        // Assigning flags replaces every paint flag with strike-through alone.
        helper?.getView<TextView>(R.id.common_flower_item_old_price)?.paint?.flags= Paint.STRIKE_THRU_TEXT_FLAG
        helper?.setText(R.id.common_flower_item_old_price,item?.price)
        helper?.setText(R.id.common_flower_item_now_price,item?.specialPrice)

    }
}
