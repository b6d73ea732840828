/*
 * Maps a product detail JSON payload through Gson: the base response carries a ProductDetailInfo
 * that bundles reused product and manufacturer models with a commissioner record.
 */
package com.velmero.mall.data.model

import com.google.gson.annotations.SerializedName

class ProductDetailResponse : BaseResponse<ProductDetailResponse.ProductDetailInfo>() {
    
    class ProductDetailInfo {
        /**
         * Each section starts as null and stays null when its key is missing from the JSON, so
         * callers must null-check.
         */
        @SerializedName("ProductInfo") var productInfo: ProductListResponse.Product? = null
        @SerializedName("ManufacturerInfo") var manufacturerInfo: MapShopInfoResponse.ManufacturerModel? = null
        @SerializedName("CommissionerInfo") var commissionerInfo: CommissionerInfo? = null
    }

    /**
     * Every field except IsAudit may be null.
     */
    data class CommissionerInfo(
        @SerializedName("Level") val level: String?,
        @SerializedName("CommissionerName") val commissionerName: String?,
        @SerializedName("Phone") val phone: String?,
        @SerializedName("Comment") val comment: String?,
        @SerializedName("Avatar") val avatar: String?,
        @SerializedName("IsAudit") val isAudit: Boolean
    )
}
