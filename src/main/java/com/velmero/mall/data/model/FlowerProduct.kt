package com.velmero.mall.data.model

/**
 * 花店花的数据
 */
data class FlowerProduct(
    val flowerDesc: String?,
    val flowerImgUrl: String?,
    val oldPrice: String?,
    val nowPrice: String?,
    val shopName: String?
)
