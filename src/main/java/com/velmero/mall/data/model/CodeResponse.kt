package com.velmero.mall.data.model

class CodeResponse :BaseResponse<CodeResponse.CodeInfo>(){
    /**
     * IsNewCustomer has no default and may be null, so null must be handled apart from false.
     */
    data class CodeInfo(
        val  IsNewCustomer: Boolean?
    )
}
