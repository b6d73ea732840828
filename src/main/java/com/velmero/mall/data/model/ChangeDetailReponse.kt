/*
 * Response whose items are score change records.
 */
package com.velmero.mall.data.model

import com.google.gson.annotations.SerializedName

class ChangeDetailReponse :BaseListResponse<ChangeDetailReponse.ChangeDetail>(){
    /**
     * Only id is non-null; value and createTime arrive as strings, so callers must parse any
     * numbers or dates themselves.
     */
    data class ChangeDetail( @SerializedName("Id") val id :Int,
                             @SerializedName("UserId") val userId :String?,
                             @SerializedName("Value") val value :String?,
                             @SerializedName("ScoreType") val scoreType :String?,
                             @SerializedName("Remark") val remark :String?,
                             @SerializedName("CreateTime") val createTime :String?)
}
