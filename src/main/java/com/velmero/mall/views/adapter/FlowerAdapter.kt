/*
 * Binds product entries into home list cells: name, a square image sized to half the screen width,
 * the first picture loaded with the "-m180" suffix and corner radius 0, an optimised-goods badge,
 * and review count, special price and rating texts.
 */
package com.velmero.mall.views.adapter

import android.view.View
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velmero.mall.R
import com.velmero.mall.data.model.ProductListResponse
import com.velmero.mall.utils.GlideImgManager

class FlowerAdapter : BaseQuickAdapter<ProductListResponse.Product, BaseViewHolder>(R.layout.home_list_second_item_layout) {
    override fun convert(helper: BaseViewHolder?, item: ProductListResponse.Product?) {
        helper?.setText(R.id.home_list_second_item_name,item?.name)
        val params=helper?.getView<View>(R.id.home_list_second_item_img)?.layoutParams
        // The image is made square at half the screen width, e.g. a 1080 px wide screen gives a
        // 540 x 540 image; the layout params are edited in place.
        if (params != null) {
            params.height=ScreenUtils.getScreenWidth()/2
        }
        if (params != null) {
            params.width=ScreenUtils.getScreenWidth()/2
        }

        // Only the first picture is loaded; a null or empty list skips loading.
        if (item?.picture!=null&&(item.picture?.isNotEmpty()==true)){
            GlideImgManager.loadRoundCornerImage(mContext,item.picture!![0].pictureUrl+"-m180",0,helper?.getView(R.id.home_list_second_item_img))
        }

        val iv=helper?.getView<View>(R.id.preference_goods_iv)
        //是否优品
        if (item?.isOptimize.equals("0")){
            iv?.visibility = View.GONE
        }else if (item?.isOptimize.equals("1")){
            iv?.visibility = View.VISIBLE
        }



        //评论
        helper?.setText(R.id.home_list_second_item_Count,"${item?.evaluateCount}条评论")
        //价格
        helper?.setText(R.id.home_list_second_item_Price,"￥${item?.specialPrice}")
        //好评
        helper?.setText(R.id.home_list_second_item_Rating,"${item?.rating}%好评")
    }
}
