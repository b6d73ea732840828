/*
 * Gson model for the create-order reply. CreatPayInfo holds the payment parameters that come back
 * from it.
 */
package com.velmero.mall.data.model

import com.google.gson.annotations.SerializedName

/**
 * 创建订单接口返回
 */
class CreatPayResponse : BaseResponse<CreatPayResponse.CreatPayInfo>() {

    /**
     * Gson matches keys case-sensitively, so payorderno and PayOrderNo are filled from separate
     * keys. payUrl is var, so it can be set after parsing.
     */
    data class CreatPayInfo(
        val appid: String?,
        val partnerid: String?,
        val device_info: Any,
        val noncestr: String?,
        val sign: String?,
        val trade_type: String?,
        val prepayid: String?,
        val alikey: String?,
        val timestamp: String?,
        val payorderno: String?,
        @SerializedName("PayOrderNo") val payOrderNo: String?,
        var payUrl: String?
    )
}
