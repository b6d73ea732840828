/*
 * Binds product entries into the same home list cell layout as FlowerAdapter, but keeps the
 * layout's own image size, uses corner radius 4 on the first picture's plain url, and shows the
 * regular price instead of the special price.
 */
package com.velmero.mall.views.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velmero.mall.R
import com.velmero.mall.data.model.ProductListResponse
import com.velmero.mall.utils.GlideImgManager

class FlowerAdapter3 : BaseQuickAdapter<ProductListResponse.Product, BaseViewHolder>(R.layout.home_list_second_item_layout) {
    override fun convert(helper: BaseViewHolder?, item: ProductListResponse.Product?) {
        helper?.setText(R.id.home_list_second_item_name,item?.name)
        // A null or empty picture list skips the image load.
        if (item?.picture!=null&&(item.picture?.isNotEmpty()==true)){
            GlideImgManager.loadRoundCornerImage(mContext,item.picture!![0].pictureUrl,4,helper?.getView(R.id.home_list_second_item_img))
        }
        helper?.setText(R.id.home_list_second_item_Price,"￥${item?.price}")
        helper?.setText(R.id.home_list_second_item_Count,"${item?.evaluateCount}条评论")
        helper?.setText(R.id.home_list_second_item_Rating,"${item?.rating}%好评")
    }
}
