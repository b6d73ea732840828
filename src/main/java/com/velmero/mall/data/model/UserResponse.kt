package com.velmero.mall.data.model

class UserResponse : BaseResponse<UserResponse.UserInfo>() {
    /**
     * Every field is nullable except OtherNum. Numeric-looking values such as Point, Balance and
     * PayNum are Strings and need parsing.
     */
    data class UserInfo(
            val ID: String?,
            val LoginName: String?,
            val NikeName: String?,
            val Avatar: String?,
            val Address: String?,
            val ShopId: String?,
            val Exp: String?,
            val Point: String?,
            val Balance: String?,
            val Birthday: String?,
            val UserId: String?,
            val Age: String?,
            val Province: String?,
            val City: String?,
            val Area: String?,
            val Sex: String?,
            val PayNum: String?,
            val DeleveryNum: String?,
            val ReceiveNum: String?,
            val CompleteNum: String?,
            val CardNum: String?,
            val BankNum: String?,
            val OtherNum: String
    )
}
