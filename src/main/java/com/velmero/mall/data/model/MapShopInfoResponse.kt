/*
 * Gson-mapped reply for one manufacturer: its profile plus its product list, which reuses
 * ProductListResponse.Product.
 */
package com.velmero.mall.data.model

import com.google.gson.annotations.SerializedName

class MapShopInfoResponse : BaseResponse<MapShopInfoResponse.MapShopInfo>() {
    /**
     * Payload type given to BaseResponse, read from the ManufacturerModel and ProductModel keys.
     */
    data class MapShopInfo(
        @SerializedName("ManufacturerModel") val manufacturerModel: ManufacturerModel, // 生产商资料信息
        @SerializedName("ProductModel") val productModel: List<ProductListResponse.Product> // 商品列表
    )

    data class ManufacturerModel(
        @SerializedName("Name") val name: String?, // 名称
        @SerializedName("HeadImg") val headImg: String?, // 头像
        @SerializedName("Phone") val phone: String?, // 联系电话
        @SerializedName("Address") val address: String?, // 地址
        @SerializedName("AreaCode") val areaCode: String?, // 地区编码
        @SerializedName("Longitude") val longitude: String?, // 经度
        @SerializedName("Latitude") val latitude: String?, // 纬度
        @SerializedName("IsAudit") val isAudit: Boolean?, // 是否认证 false = 未认证,true = 已认证
        val ID: String?
    )
}
