/*
 * Pairs a shop Id with a mutable list of product-id and number entries, written with Gson under
 * capitalized JSON keys.
 */
package com.velmero.mall.data.model

import com.google.gson.annotations.SerializedName

class PayProductListInfo {
    @SerializedName("ShopId") var shopId:String?=null//店铺Id
    @SerializedName("ProductData") var productData:MutableList<PayProductInfo>?=null
    data class PayProductInfo(
        @SerializedName("ProductId") var productId:String,
        @SerializedName("Number") var number:String
    )
}
