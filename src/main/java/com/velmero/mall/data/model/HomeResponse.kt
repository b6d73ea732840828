/*
 * Gson model for the home reply. The HomeProduct payload holds an optional list of Product
 * entries.
 */
package com.velmero.mall.data.model

/**
 * 首页接口返回
 *
 */
class HomeResponse : BaseResponse<HomeResponse.HomeProduct>(){

    class HomeProduct {
        var products : List<Product>? = null
    }

    data class Product(
        val id: Int,
        val productImg: String?,
        val productName: String
    )
}
