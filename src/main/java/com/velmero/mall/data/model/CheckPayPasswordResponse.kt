package com.velmero.mall.data.model

class CheckPayPasswordResponse :BaseResponse<CheckPayPasswordResponse.PayPasswordInfo>() {
    /**
     * IsPassword defaults to false when omitted, but it can still be set to null.
     */
    data class PayPasswordInfo(
        val  IsPassword: Boolean? = false
    )
}
