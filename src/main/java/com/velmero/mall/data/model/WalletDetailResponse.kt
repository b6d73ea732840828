/*
 * Declares a list response whose entries are change records that Gson fills from JSON keys written
 * with capital letters.
 */
package com.velmero.mall.data.model

import com.google.gson.annotations.SerializedName

class WalletDetailResponse : BaseListResponse<WalletDetailResponse.ChangeDetail>() {
    /**
     * Value and CreateTime come in as nullable strings, so callers must parse them before any
     * arithmetic or date use.
     */
    data class ChangeDetail (@SerializedName("Id") val id:Int,@SerializedName("UserId") val userId:String?,@SerializedName("Value") val value:String?,@SerializedName("ScoreType") val scoreType:String?,@SerializedName("Remark") val remark:String?,@SerializedName("CreateTime") val createTime:String?)
}
