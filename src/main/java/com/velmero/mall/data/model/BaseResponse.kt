package com.velmero.mall.data.model

open class BaseResponse<out T>{
    var Data:@UnsafeVariance T? = null
    var Message:String? = null
    var Status:String? =null
}
