/*
 * Response type whose payload is a single scanned cart product.
 */
package com.velmero.mall.data.model

class ScanProductResponse : BaseResponse<ScanCartGroup.ScanCartProduct>()
