/*
 * Generic envelope that Gson fills from the Data, Message and Status keys; every field starts
 * null.
 */
package com.velmero.mall.data.model

import com.google.gson.annotations.SerializedName

open class BaseResponse<out T>{
    @SerializedName("Data") var data:@UnsafeVariance T? = null
    @SerializedName("Message") var message:String? = null
    @SerializedName("Status") var status:String? =null
}
