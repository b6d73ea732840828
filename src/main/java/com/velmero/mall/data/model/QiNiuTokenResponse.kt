/*
 * Response whose data is a single string for the QiNiu token.
 */
package com.velmero.mall.data.model

class QiNiuTokenResponse : BaseResponse<String>()
