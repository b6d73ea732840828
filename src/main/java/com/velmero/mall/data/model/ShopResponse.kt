/*
 * Response wrapping one ShopInfo record instead of a list.
 */
package com.velmero.mall.data.model

class ShopResponse : BaseResponse<ShopInfoResponse.ShopInfo>()
