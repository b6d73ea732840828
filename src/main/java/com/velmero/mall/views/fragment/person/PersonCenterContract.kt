/*
 * Declares the MVP pair for the person center: the presenter fetches user info, and the view shows
 * it, which may be null.
 */
package com.velmero.mall.views.fragment.person

import com.velmero.mall.data.model.UserResponse
import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView

interface PersonCenterContract {
    interface View : MvpView {
        fun showUserInfo(userInfo: UserResponse.UserInfo?)
    }

    interface Present : MvpPresenter<View> {
        fun getUserInfo()
    }
}
