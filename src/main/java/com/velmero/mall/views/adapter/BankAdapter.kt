/*
 * Binds bank card entries into list rows, showing the bank name and the formatted card number on a
 * background that alternates.
 */
package com.velmero.mall.views.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velmero.mall.R
import com.velmero.mall.data.model.BankCardListResponse
import com.velmero.mall.extension.formatBank

class BankAdapter : BaseQuickAdapter<BankCardListResponse.Bank, BaseViewHolder>(R.layout.item_bank_layout) {
    override fun convert(helper: BaseViewHolder?, item: BankCardListResponse.Bank?) {
        helper?.setText(R.id.item_bank_name,item?.bankName)?.setText(R.id.item_bank_card,item?.bankCardNo?.formatBank())
        // Even index values (0, 2, ...) get one background and odd ones the other, following the
        // item's own index field rather than its adapter position.
        if (item!!.index % 2 == 0){
            helper?.setBackgroundRes(R.id.item_bank_layout, R.drawable.btn_1866a4_background)
        }else{
            helper?.setBackgroundRes(R.id.item_bank_layout, R.drawable.btn_c75054_background)
        }
    }
}
