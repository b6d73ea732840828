/*
 * Pairs presenter and view for resetting the wallet password: the view supplies the secret, code
 * and both password entries and is told when sending or changing succeeds.
 */
package com.velmero.mall.views.activities.person.wallet.password.find

import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView

/**
 * 作用: 找回钱包密码
 */
interface FindPasswordContract {

    interface Present : MvpPresenter<View> {
        fun sendCode()
        fun doChangePwd()
    }


    interface View : MvpView {
        fun getSecret(): String?
        fun getCode(): String?
        fun getNewPwd(): String?
        fun getConfirmPwd(): String?
        fun sendCodeSuccess()
        fun changeSuccess()

    }

}
