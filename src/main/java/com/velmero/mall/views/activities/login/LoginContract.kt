package com.velmero.mall.views.activities.login

import android.app.Activity

import com.velmero.mall.data.model.UserResponse
import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView

interface LoginContract {
    /**
     * The presenter pulls phone, code, encrypted secret and agreement state from the view instead
     * of receiving them as arguments.
     */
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
        fun doLogin1(oid: String,uid:String)
        /**
         * doLogin2 receives the WeChat unionid and openid, and doLogin4 the QQ uid and openid, in
         * that order.
         */
        fun doLogin2(oid: String,uid:String,act:Activity)
        fun doLogin3(oid: String,uid:String)
        fun doLogin4(oid: String,uid:String,act:Activity)
    }
}
