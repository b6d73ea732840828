/*
 * Binds the shared response wrapper to a plain supplier list payload.
 */
package com.velmero.mall.data.model

class SupplierResponse : BaseResponse<List<Supplier>>()
