/*
 * Defines the payment-password exchange: the presenter pulls the mode and the old, new and
 * confirmation texts from the view on demand, and reports completion through changeSuccess.
 */
package com.velmero.mall.views.activities.person.wallet.password

import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView

interface PayPasswordContract {

    interface View : MvpView {
        // 成功
        fun changeSuccess()
        // 是否有设置过密码
        fun hasSetPwd(): Boolean
        // 获得旧密码
        fun getOldPwd(): String?
        // 获得新密码
        fun getNewPwd(): String?
        // 获得确认密码
        fun getConfirmPwd(): String?
    }

    interface Present : MvpPresenter<View> {
        // 修改密码
        fun doChangePwd()
    }
}
