/*
 * Gson models for the coupon list reply. CouponResponse binds BaseResponse to CouponListInfo as
 * its payload type. CouponListInfo carries a nullable list of Coupon entries and an isEnd flag.
 */
package com.velmero.mall.data.model

import com.google.gson.annotations.SerializedName

/**
 * 优惠券接口返回
 */
class CouponResponse : BaseResponse<CouponResponse.CouponListInfo>() {

    data class CouponListInfo(
        val list: List<Coupon>?,
        val isEnd: Boolean = true
    )

    data class Coupon(
        @SerializedName("Id") val id: String?,
        @SerializedName("State") val state: Int,
        @SerializedName("CardName") val cardName: String?,
        @SerializedName("FaceValue") val faceValue: String?,
        @SerializedName("EndDate") val endDate: String?,
        @SerializedName("UseLimit") val useLimit: String?,
        @SerializedName("IsExpired") val isExpired: String?,
        @SerializedName("Category") val category: String?,
        @SerializedName("CategoryName") val categoryName: String?
    )
}
