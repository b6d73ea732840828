/*
 * Pairs the main screen's presenter, which fetches ad info, with its view, which receives the ads
 * to show.
 */
package com.velmero.mall.views.activities.main

import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView
import com.uuch.adlibrary.bean.AdInfo

interface MainContract {
    interface Present : MvpPresenter<View> {
        fun getAdInfo()
    }

    interface View : MvpView {
        fun showAdImage(adInfos: MutableList<out AdInfo>)
    }
}
