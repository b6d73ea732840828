/*
 * Hands each SupplierResponse emitted by an RxJava stream to HomePresenter.checkCode, leaving all
 * handling of the response to that method.
 */
package com.velmero.mall.views.fragment.home

import com.velmero.mall.data.model.SupplierResponse
import io.reactivex.functions.Consumer

internal class SupplierResponseConsumer<T>(private val presenter: HomePresenter) : Consumer<SupplierResponse> {
    override fun accept(listBaseResponse: SupplierResponse) {
        presenter.checkCode(listBaseResponse)
    }
}
