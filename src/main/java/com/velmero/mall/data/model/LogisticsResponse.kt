package com.velmero.mall.data.model

/**
 * Each entry's Id and Name may be null, so callers must handle missing values.
 */
class LogisticsResponse : BaseResponse<List<LogisticsResponse.LogisticInfo>>() {

    data class LogisticInfo(
        val Id: String?, // 物流主键
        val Name: String? // 物流名称
    )
}
