/*
 * Response saying whether a pay password is set; isPassword defaults to false but stays nullable.
 */
package com.velmero.mall.data.model

import com.google.gson.annotations.SerializedName

class CheckPayPasswordResponse :BaseResponse<CheckPayPasswordResponse.PayPasswordInfo>() {
    data class PayPasswordInfo(
        @SerializedName("IsPassword") val isPassword: Boolean? = false
    )
}
