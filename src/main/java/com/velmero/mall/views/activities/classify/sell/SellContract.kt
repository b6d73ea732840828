/*
 * Groups the sell screen's view and presenter interfaces, neither adding anything to MvpView or
 * MvpPresenter.
 */
package com.velmero.mall.views.activities.classify.sell

import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView

interface SellContract {
    interface View: MvpView {

    }

    interface Present: MvpPresenter<View> {

    }
}
