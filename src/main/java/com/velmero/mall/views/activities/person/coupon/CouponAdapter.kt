/*
 * Binds each coupon to a row styled by its state and expiry, and forwards taps on the row's
 * video_layout to a CouponItemListener. The activity sets the listener once. convert installs a
 * fresh click handler every time a row is bound, so the handler uses that row's current item.
 */
package com.velmero.mall.views.activities.person.coupon

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velmero.mall.R
import com.velmero.mall.data.model.CouponResponse
import com.velmero.mall.extension.formate2YMD

class CouponAdapter(dataList: List<CouponResponse.Coupon>?) : BaseQuickAdapter<CouponResponse.Coupon, BaseViewHolder>(R.layout.coupon_item_layout,dataList) {


    /**
     * Stays null until setCouponItemListener is called, and taps do nothing until then.
     */
    var mCouponItemListener:CouponItemListener? = null

    interface CouponItemListener{
        fun couponClicked(id: String,useLimit:String,faceValue:String)
    }
    fun setCouponItemListener(mCouponItemListener:CouponItemListener){
        this.mCouponItemListener=mCouponItemListener


    }
    override fun convert(helper: BaseViewHolder?, item: CouponResponse.Coupon?) {
        helper?.getView<View>(R.id.video_layout)?.setOnClickListener {
            // Only state 0 coupons reach the listener. Their id, useLimit and faceValue are passed
            // on as strings.
            if (item!!.state==0){

                mCouponItemListener?.couponClicked(item.id!!,item.useLimit!!,item.faceValue!!)
            }
        }

        // isExpired "0" and "2" look the same. "1" greys the row and adds an expired suffix to the
        // name. Any other state or isExpired value sets neither the background nor the name.
        when(item?.state){
            0 -> {
                if (item?.isExpired.equals("0")) {
                    helper?.setBackgroundRes(R.id.coupon_item_money_background,R.drawable.can_use_coupon)
                    helper?.setText(R.id.coupon_item_name,"${item?.categoryName}")
                } else if (item?.isExpired.equals("1")) {
                    helper?.setBackgroundColor(R.id.coupon_item_money_background,mContext.resources.getColor(R.color.color_c0c0c0))
                    helper?.setText(R.id.coupon_item_name,"${item?.categoryName} （已过期）")
                } else if (item?.isExpired.equals("2")) {
                    helper?.setBackgroundRes(R.id.coupon_item_money_background,R.drawable.can_use_coupon)
                    helper?.setText(R.id.coupon_item_name,"${item?.categoryName}")
                }
            }
            1 -> {
                // State 1 greys the row and marks the name as used.
                helper?.setBackgroundColor(R.id.coupon_item_money_background,mContext.resources.getColor(R.color.color_c0c0c0))
                helper?.setText(R.id.coupon_item_name,"${item?.categoryName} （已使用）")
            }
        }
        // A null category does not equal "2", so the right text is hidden.
        if(item?.category.equals("2")){
            helper?.setVisible(R.id.coupon_item_right_txt,true)
        }else{
            helper?.setVisible(R.id.coupon_item_right_txt,false)
        }
        // The use limit is placed inside a fixed template, so useLimit "100" shows 100 in that
        // text.
        helper?.setText(R.id.coupon_item_use_limit,"满${item?.useLimit}元可用")
        helper?.setText(R.id.coupon_item_money,item?.faceValue)
        helper?.setText(R.id.coupon_item_overdue,item?.endDate?.formate2YMD())
    }
}
