/*
 * Declares both sides of the login screen. The View supplies form input and the agreement flag and
 * receives the code-send, token and profile results. The Present side carries code sending, phone
 * login, profile fetch, and the WeChat and QQ login and phone-binding calls.
 */
package com.velmero.mall.views.activities.login

import android.app.Activity

import com.velmero.mall.data.model.UserResponse
import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView

interface LoginContract {
    interface View: MvpView {
        fun sendCodeSuccess(isNew: Boolean)
        fun getPhone(): String?
        fun getCode(): String?
        fun loginSuccess(token:String)
        fun getSecret(): String?
        fun showUserInfo(userInfo: UserResponse.UserInfo?)
        fun getAgreeType():Int
    }

    interface Present: MvpPresenter<View> {
        fun sendCode()
        fun doLogin()
        fun getUserInfo()
        fun bindPhoneToWeixin(oid: String,uid:String)
        /**
         * loginWithWeixin receives the WeChat unionid and openid, and loginWithQQ the QQ uid and openid, in
         * that order.
         */
        fun loginWithWeixin(oid: String,uid:String,act:Activity)
        fun bindPhoneToQQ(oid: String,uid:String)
        fun loginWithQQ(oid: String,uid:String,act:Activity)
    }
}
