package com.velmero.mall.data.model

class ProductDetailResponse : BaseResponse<ProductDetailResponse.ProductDetailInfo>() {
    
    /**
     * Each part starts as null and stays null unless set.
     */
    class ProductDetailInfo {
        var ProductInfo: ProductListResponse.Product? = null
        var ManufacturerInfo: MapShopInfoResponse.ManufacturerModel? = null
        var CommissionerInfo: CommissionerInfo? = null
    }

    /**
     * IsAudit is the only non-nullable field; every text field may be null.
     */
    data class CommissionerInfo(
        val Level: String?,
        val CommissionerName: String?,
        val Phone: String?,
        val Comment: String?,
        val Avatar: String?,
        val IsAudit: Boolean
    )
}
