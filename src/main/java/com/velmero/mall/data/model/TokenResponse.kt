/*
 * Token fields sit on the response itself, named exactly as their JSON keys.
 */
package com.velmero.mall.data.model

class TokenResponse : BaseResponse<Any>(){
    var   access_token:String?=null
    var   token_type:String?=null
    var   expires_in:String?=null
    var   refresh_token:String?=null
}
