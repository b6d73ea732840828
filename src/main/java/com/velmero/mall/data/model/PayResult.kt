package com.velmero.mall.data.model

/**
 * Alipay's pay answer (PayTask.payV2 map): resultStatus "9000" means paid.
 */
class PayResult(rawResult: Map<String, String>?) {
    val resultStatus: String? = rawResult?.get("resultStatus")
    val result: String? = rawResult?.get("result")
}
