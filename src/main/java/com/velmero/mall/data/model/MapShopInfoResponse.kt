package com.velmero.mall.data.model

class MapShopInfoResponse : BaseResponse<MapShopInfoResponse.MapShopInfo>() {
    data class MapShopInfo(
        val ManufacturerModel: ManufacturerModel, // 生产商资料信息
        val ProductModel: List<ProductListResponse.Product> // 商品列表
    )

    /**
     * Coordinates are strings and need parsing before numeric use; a null IsAudit is neither
     * certified nor uncertified.
     */
    data class ManufacturerModel(
        val Name: String?, // 名称
        val HeadImg: String?, // 头像
        val Phone: String?, // 联系电话
        val Address: String?, // 地址
        val AreaCode: String?, // 地区编码
        val Longitude: String?, // 经度
        val Latitude: String?, // 纬度
        val IsAudit: Boolean?, // 是否认证 false = 未认证,true = 已认证
        val ID: String?
    )
}
