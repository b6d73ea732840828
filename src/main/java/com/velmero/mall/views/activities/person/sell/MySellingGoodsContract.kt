/*
 * Declares empty view and presenter interfaces for the selling-goods screen, built on the base MVP
 * types.
 */
package com.velmero.mall.views.activities.person.sell

import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView

class MySellingGoodsContract {

    interface View : MvpView {

    }

    interface Present : MvpPresenter<View> {

    }
}
