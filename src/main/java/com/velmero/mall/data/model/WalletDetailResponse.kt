package com.velmero.mall.data.model

/**
 * All fields but Id are nullable, so callers must handle null values.
 */
class WalletDetailResponse : BaseListResponse<WalletDetailResponse.ChangeDetail>() {
    data class ChangeDetail (val Id:Int,val UserId:String?,val Value:String?,val ScoreType:String?,val Remark:String?,val CreateTime:String?)
}
