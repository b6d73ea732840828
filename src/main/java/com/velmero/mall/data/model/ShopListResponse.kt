/*
 * List response whose items are ShopInfoResponse.ShopInfo shop records.
 */
package com.velmero.mall.data.model

class ShopListResponse : BaseListResponse<ShopInfoResponse.ShopInfo>()
