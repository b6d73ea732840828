/*
 * Cart count payload, typed into BaseResponse; the count may be null.
 */
package com.velmero.mall.data.model

class ShoppingCartCountResponse : BaseResponse<ShoppingCartCountResponse.ShoppingCartCount>() {

    data class ShoppingCartCount(
        val shoppingCartCount:Int?
    )
}
