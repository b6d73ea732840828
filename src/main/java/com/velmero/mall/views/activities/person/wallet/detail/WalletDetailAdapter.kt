/*
 * Binds one wallet change record to a list row: a signed, coloured amount chosen from scoreType,
 * then the record's remark and creation time.
 */
package com.velmero.mall.views.activities.person.wallet.detail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velmero.mall.R
import com.velmero.mall.data.model.WalletDetailResponse

class WalletDetailAdapter : BaseQuickAdapter<WalletDetailResponse.ChangeDetail, BaseViewHolder> {

    constructor(dataList: MutableList<WalletDetailResponse.ChangeDetail>?) : super(R.layout.wallet_detail_item_layout, dataList)

    override fun convert(helper: BaseViewHolder?, item: WalletDetailResponse.ChangeDetail?) {
        // Type "1" is shown as a credit with a plus sign in color_0fa125, and "2" as a debit with
        // a minus sign in color_ee774a. For example, value "5.00" with type "2" shows "-5.00".
        when (item?.scoreType) {
            "1" -> {
                helper?.setText(R.id.wallet_detail_item_money, "+" + item.value)
                helper?.setTextColor(R.id.wallet_detail_item_money, mContext.resources.getColor(R.color.color_0fa125))
            }
            "2" -> {
                helper?.setText(R.id.wallet_detail_item_money, "-" + item.value)
                helper?.setTextColor(R.id.wallet_detail_item_money, mContext.resources.getColor(R.color.color_ee774a))
            }
            else -> {
                // A null item or any other type clears the amount text but leaves its text colour
                // as it was last set on this holder.
                helper?.setText(R.id.wallet_detail_item_money, "")
            }
        }

        helper?.setText(R.id.wallet_detail_item_name, item?.remark)
        helper?.setText(R.id.wallet_detail_item_time, item?.createTime)
    }

}
