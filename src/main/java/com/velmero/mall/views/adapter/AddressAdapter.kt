/*
 * Binds each delivery address entry into a list row: name, formatted mobile number and one
 * combined address line. Three clickable areas send their clicks to the adapter's child-click
 * listener, and a checkbox image marks the default address.
 */
package com.velmero.mall.views.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velmero.mall.R
import com.velmero.mall.data.model.AddressResponse
import com.velmero.mall.extension.phoneFormat

class AddressAdapter : BaseQuickAdapter<AddressResponse.AddressInfo, BaseViewHolder>(R.layout.manager_address_item_layout) {
    override fun convert(helper: BaseViewHolder?, item: AddressResponse.AddressInfo?) {
        helper?.setText(R.id.manager_address_item_name,item?.customerName)
        helper?.setText(R.id.manager_address_item_phone,item?.customerMobile?.phoneFormat())
        // Joins province, city, area and street address with single spaces, e.g. "P C A 12 Road".
        helper?.setText(R.id.manager_address_item_address,"${item?.province} ${item?.city} ${item?.area} ${item?.address}")
        helper?.addOnClickListener(R.id.manager_address_checkbox_layout)
                ?.addOnClickListener(R.id.manager_address_item_edit_btn)
                ?.addOnClickListener(R.id.manager_address_item_del_btn)
        // Only an explicit true marks the default; false or null shows the unchecked image.
        if (item?.isDefault==true){
            helper?.setImageResource(R.id.manager_address_item_checkbox,R.drawable.cart_checked)
        }else{
            helper?.setImageResource(R.id.manager_address_item_checkbox,R.drawable.cart_uncheck)
        }
    }
}
