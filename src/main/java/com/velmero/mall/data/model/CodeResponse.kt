/*
 * Response flagging a new customer; a missing IsNewCustomer key leaves it null.
 */
package com.velmero.mall.data.model

import com.google.gson.annotations.SerializedName

class CodeResponse :BaseResponse<CodeResponse.CodeInfo>(){
    data class CodeInfo(
        @SerializedName("IsNewCustomer") val isNewCustomer: Boolean?
    )
}
