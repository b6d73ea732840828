/*
 * Defines how the product-evaluation screen and its presenter talk. The view supplies the
 * sub-order id and the rating, and hears when the submission succeeds.
 */
package com.velmero.mall.views.activities.person.order.evaluation

import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView

interface EvaluateContract {

    interface View : MvpView {

        fun getProductId(): String?

        fun getEvalution(): String

        fun showCommitSuccess()
    }

    interface Present : MvpPresenter<View> {

        fun evaluateProduct()
    }
}
