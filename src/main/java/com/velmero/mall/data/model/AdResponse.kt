/*
 * Models an ad response whose payload may be null; Gson maps the capitalized JSON keys onto
 * AdInfo, and the two flags default to false when built in code.
 */
package com.velmero.mall.data.model

import com.google.gson.annotations.SerializedName

class AdResponse : BaseResponse<AdResponse.AdInfo?>() {

    data class AdInfo(
        @SerializedName("ActivityName") val activityName: String?,
        @SerializedName("PosterImgUrl") val posterImgUrl: String?,
        @SerializedName("PosterUrl") val posterUrl: String?,
        @SerializedName("IsUse") val isUse: Boolean? = false,
        @SerializedName("IsValid") val isValid: Boolean? = false
    )
}
