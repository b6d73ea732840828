package com.velmero.mall.data.model

class AdResponse : BaseResponse<AdResponse.AdInfo?>() {

    /**
     * IsUse and IsValid default to false when not passed to the constructor.
     */
    data class AdInfo(
        val ActivityName: String?,
        val PosterImgUrl: String?,
        val PosterUrl: String?,
        val IsUse: Boolean? = false,
        val IsValid: Boolean? = false
    )
}
