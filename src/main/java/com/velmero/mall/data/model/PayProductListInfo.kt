package com.velmero.mall.data.model

class PayProductListInfo {
    var ShopId:String?=null//店铺Id
    var ProductData:MutableList<PayProductInfo>?=null
    /**
     * Both fields are non-null, and the quantity is held as a String.
     */
    data class PayProductInfo(
        var ProductId:String,
        var Number:String
    )
}
