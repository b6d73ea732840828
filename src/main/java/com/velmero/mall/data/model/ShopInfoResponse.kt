/*
 * Describes a shop as Gson maps it from capitalized JSON keys; this response carries a list of
 * them, and ShopInfo is reused by the single and list shop responses.
 */
package com.velmero.mall.data.model

import com.google.gson.annotations.SerializedName

class ShopInfoResponse : BaseResponse<List<ShopInfoResponse.ShopInfo>>(){
    data class ShopInfo(
        @SerializedName("Reputation") val reputation: Int?,
        @SerializedName("IsLatest") val isLatest: Boolean,
        val ID: String?,
        @SerializedName("Name") val name: String?,
        @SerializedName("HeadImg") val headImg: String?,
        @SerializedName("Phone") val phone: String?,
        @SerializedName("Address") val address: String?,
        @SerializedName("AreaCode") val areaCode: String?,
        @SerializedName("Longitude") val longitude: String?,
        @SerializedName("Latitude") val latitude: String?,
        @SerializedName("IsAudit") val isAudit: Boolean?,
        @SerializedName("PicUrl") val picUrl: String?,
        @SerializedName("Logo") val logo: String?,
        @SerializedName("BackGroundImg") val backGroundImg: String?
    )
}
