/*
 * Reports any Throwable from an RxJava stream by calling showDefaultError on the given
 * HomePresenter.
 */
package com.velmero.mall.views.fragment.home

import io.reactivex.functions.Consumer

internal class SupplierErrorConsumer<T>(private val presenter: HomePresenter) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        presenter.showDefaultError()
    }
}
