/*
 * Binds payment choice labels into dialog list rows: the label value picks a payment icon, the
 * name is shown, and the selected flag switches the row border and text colour.
 */
package com.velmero.mall.views.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velmero.mall.R
import com.velmero.mall.data.model.Label

class DialogAdapter(dataList: List<Label>) : BaseQuickAdapter<Label, BaseViewHolder>(R.layout.dialog_list_item_layout, dataList) {
    override fun convert(helper: BaseViewHolder?, item: Label?) {
        // Value "1" selects weixin_pay_img, "2" ali_pay_img and "3" jd_pay_img; any other value or
        // null sets no icon on this row.
        when(item?.value){
            "1"->{
                helper?.setImageResource(R.id.pay_list_item_img,R.drawable.weixin_pay_img)
            }
            "2"->{
                helper?.setImageResource(R.id.pay_list_item_img,R.drawable.ali_pay_img)
            }
            "3"->{
                helper?.setImageResource(R.id.pay_list_item_img,R.drawable.jd_pay_img)
            }
        }
        helper?.setText(R.id.pay_list_item_name,item?.name)
        // Only isSelected == true highlights the row; false or null uses the grey border and black
        // text.
        if (item?.isSelected==true){
            helper?.itemView?.setBackgroundResource(R.drawable.background_ee774a_bound_btn)
            helper?.setTextColor(R.id.pay_list_item_name,mContext.resources.getColor(R.color.color_ee774a))
        }else{
            helper?.itemView?.setBackgroundResource(R.drawable.background_c9c9c9_bound_btn)
            helper?.setTextColor(R.id.pay_list_item_name,mContext.resources.getColor(R.color.black))
        }
    }
}
