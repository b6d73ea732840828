/*
 * Wraps a nullable item list and end flag as response payload.
 */
package com.velmero.mall.data.model

open class BaseListResponse<T> : BaseResponse<BaseListResponse.BaseListInfo<T>>() {
    data class BaseListInfo<A>(val list: List<A>?, val isEnd: Boolean = true)
}
