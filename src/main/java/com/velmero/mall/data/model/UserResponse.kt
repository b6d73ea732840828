/*
 * Models the user profile payload that Gson fills in as BaseResponse's data type. SerializedName
 * maps each PascalCase JSON key to a camelCase property. Every value arrives as a string, counts
 * and money included.
 */
package com.velmero.mall.data.model

import com.google.gson.annotations.SerializedName

class UserResponse : BaseResponse<UserResponse.UserInfo>() {
    /**
     * ID has no SerializedName, so Gson reads it from a key spelled exactly ID. Every property is
     * a nullable String except otherNum, which is declared non-null. Numeric-looking values such
     * as Balance or PayNum must be parsed by callers.
     */
    data class UserInfo(
            val ID: String?,
            @SerializedName("LoginName") val loginName: String?,
            @SerializedName("NikeName") val nikeName: String?,
            @SerializedName("Avatar") val avatar: String?,
            @SerializedName("Address") val address: String?,
            @SerializedName("ShopId") val shopId: String?,
            @SerializedName("Exp") val exp: String?,
            @SerializedName("Point") val point: String?,
            @SerializedName("Balance") val balance: String?,
            @SerializedName("Birthday") val birthday: String?,
            @SerializedName("UserId") val userId: String?,
            @SerializedName("Age") val age: String?,
            @SerializedName("Province") val province: String?,
            @SerializedName("City") val city: String?,
            @SerializedName("Area") val area: String?,
            @SerializedName("Sex") val sex: String?,
            @SerializedName("PayNum") val payNum: String?,
            @SerializedName("DeleveryNum") val deleveryNum: String?,
            @SerializedName("ReceiveNum") val receiveNum: String?,
            @SerializedName("CompleteNum") val completeNum: String?,
            @SerializedName("CardNum") val cardNum: String?,
            @SerializedName("BankNum") val bankNum: String?,
            @SerializedName("OtherNum") val otherNum: String
    )
}
