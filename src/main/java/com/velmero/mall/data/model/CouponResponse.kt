package com.velmero.mall.data.model

/**
 * 优惠券接口返回
 */
class CouponResponse : BaseResponse<CouponResponse.CouponListInfo>() {

    /**
     * isEnd defaults to true, so an instance built without it treats this list as the last page.
     */
    data class CouponListInfo(
        val list: List<Coupon>?,
        val isEnd: Boolean = true
    )

    data class Coupon(
        val Id: String?,
        val State: Int,
        val CardName: String?,
        val FaceValue: String?,
        val EndDate: String?,
        val UseLimit: String?,
        val IsExpired: String?,
        val Category: String?,
        val CategoryName: String?
    )
}
