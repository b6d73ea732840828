package com.velmero.mall.data.model

/**
 * The payload is a list of shops, and ShopInfo is shared by the other shop responses.
 */
class ShopInfoResponse : BaseResponse<List<ShopInfoResponse.ShopInfo>>(){
    data class ShopInfo(
        val Reputation: Int?,
        val IsLatest: Boolean,
        val ID: String?,
        val Name: String?,
        val HeadImg: String?,
        val Phone: String?,
        val Address: String?,
        val AreaCode: String?,
        val Longitude: String?,
        val Latitude: String?,
        val IsAudit: Boolean?,
        val PicUrl: String?,
        val Logo: String?,
        val BackGroundImg: String?
    )
}
