/*
 * Defines the wallet screen's contract. The presenter loads user info and the pay-password state,
 * and the view receives the user data and whether a password is set.
 */
package com.velmero.mall.views.activities.person.wallet

import com.velmero.mall.data.model.UserResponse
import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView

interface WalletContract {

    interface View : MvpView {

        fun showUserInfo(userInfo: UserResponse.UserInfo?)

        fun showPayPasswordType(isSetPwd: Boolean)

    }

    interface Present : MvpPresenter<View> {

        fun getUserInfo()

        fun checkPayPassword()
    }
}
