/*
 * Gson-mapped reply whose payload is a list of logistics entries, each with an id and a name.
 */
package com.velmero.mall.data.model

import com.google.gson.annotations.SerializedName

/**
 * Keeps the payload's generic type free of wildcards in the Java signature.
 */
class LogisticsResponse : BaseResponse<List<@JvmSuppressWildcards LogisticsResponse.LogisticInfo>>() {

    data class LogisticInfo(
        @SerializedName("Id") val id: String?, // 物流主键
        @SerializedName("Name") val name: String? // 物流名称
    )
}
