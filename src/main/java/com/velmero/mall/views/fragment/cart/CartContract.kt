/*
 * Defines the cart screen's contract. The view exposes product ids, the change type and the
 * quantity as properties for the presenter to read. The presenter reports back through list,
 * success and empty callbacks.
 */
package com.velmero.mall.views.fragment.cart

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView

interface CartContract {

    interface View : MvpView {

        val productId: String?

        val delProductIds: String?

        val changeType: Int

        val changeProductNum: Int

        fun showCartProducts(cartProducts: MutableList<MultiItemEntity>)

        fun showChangeNumSuccess()

        fun showDelSuccess()

        fun showEmpty()
    }

    interface Present : MvpPresenter<View> {

        fun getCartProducts()

        fun addOrMinusProductNum()

        fun delProducts()

        fun changeProductNum()

    }
}
