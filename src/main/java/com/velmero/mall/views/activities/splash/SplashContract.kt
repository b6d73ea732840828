/*
 * Pairs the splash view, which receives version data, with a presenter that starts the version
 * check.
 */
package com.velmero.mall.views.activities.splash

import com.velmero.mall.data.model.VersionResponse
import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView

interface SplashContract {

    interface View: MvpView{
        fun showVersion(versionModel: VersionResponse.Version)
    }

    interface Present : MvpPresenter<View>{
        fun checkVersion()
    }
}
