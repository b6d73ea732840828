package com.velmero.mall.data.model

class ChangeDetailReponse :BaseListResponse<ChangeDetailReponse.ChangeDetail>(){
    /**
     * Id is the only non-nullable field, and every other field may be null.
     */
    data class ChangeDetail( val Id :Int,
                             val UserId :String?,
                             val Value :String?,
                             val ScoreType :String?,
                             val Remark :String?,
                             val CreateTime :String?)
}
