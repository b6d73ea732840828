/*
 * Handles phone login with an SMS code, plus WeChat and QQ login and binding. sendCode checks the
 * phone, then asks for a code, and the answer sets isNew. login sends the phone, the code and
 * optional third-party ids to getToken. A token answer calls loginSuccess and then getUserInfo,
 * whose answer goes to showUserInfo. otherLogin handles the unbound case itself before passing
 * anything to checkCode1. Type "1" means WeChat, "2" means QQ, and null means a plain phone login.
 */
package com.velmero.mall.views.activities.login

import android.app.Activity
import android.content.Intent
import com.velmero.mall.Constants
import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.BaseResponse
import com.velmero.mall.data.model.CodeResponse
import com.velmero.mall.data.model.TokenResponse
import com.velmero.mall.data.model.UserResponse
import com.velmero.mall.views.base.BasePresenter
import io.reactivex.Scheduler

class LoginPresenter(repository: AppRepository, main: Scheduler, io: Scheduler)
    : BasePresenter<LoginContract.View>(repository, main, io), LoginContract.Present {

    // Set by the last sent code; a new customer must agree to the agreement before logging in.
    private var isNew = false

    override fun sendCode() {
        val phone = view?.getPhone()
        // Only the length is checked: a 10-digit number is rejected, and 11 or more characters
        // pass.
        if (phone.isNullOrEmpty() || phone.length < 11) {
            view?.showError("请输入正确的手机号")
            return
        }
        doRequest(repository.sendCode(view?.getSecret(), "1"))
    }

    override fun doLogin() {
        // Plain phone login: Type and both third-party ids are sent as null.
        login(null, null, null)
    }

    override fun getUserInfo() {
        doRequest(repository.getUserInfo(view?.getToken()))
    }

    /** Binds the phone to a WeChat account (unionid, openid). */
    override fun bindPhoneToWeixin(oid: String, uid: String) {
        login("1", oid, uid)
    }

    override fun loginWithWeixin(oid: String, uid: String, act: Activity) {
        otherLogin("1", oid, uid, act)
    }

    /** Binds the phone to a QQ account (uid, openid). */
    override fun bindPhoneToQQ(oid: String, uid: String) {
        login("2", oid, uid)
    }

    override fun loginWithQQ(oid: String, uid: String, act: Activity) {
        otherLogin("2", oid, uid, act)
    }

    private fun login(type: String?, oid: String?, uid: String?) {
        if (view?.getPhone().isNullOrEmpty()) {
            view?.showError("请输入正确的手机号")
            return
        }
        if (view?.getCode().isNullOrEmpty()) {
            view?.showError("请输入验证码")
            return
        }
        // Stays false until a code answer marks a new customer, so this check applies only after
        // such an answer. getAgreeType 1 means the user agreed.
        if (isNew && view?.getAgreeType() != 1) {
            view?.showError("请阅读并同意用户注册协议")
            return
        }
        // For both WeChat and QQ, oid goes in as WxUnionId and uid as WxOpenId; Type tells the
        // server which platform it is.
        doRequest(repository.getToken(hashMapOf("Mobile" to view?.getPhone(), "VerificationCode" to view?.getCode(),
                "Type" to type, "WxUnionId" to oid, "WxOpenId" to uid)))
    }

    /**
     * Logs in with the third-party ids alone; an account not bound yet ("4014") opens the screen that
     * binds a phone to them (wxLoginActivity for WeChat, qqLoginActivity for QQ).
     */
    private fun otherLogin(type: String, oid: String, uid: String, act: Activity) {
        view?.showLoadingDialog()
        val disposable = repository.getToken(hashMapOf("Type" to type, "WxUnionId" to oid, "WxOpenId" to uid))
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe({
                // For an unbound account, this branch closes the dialog and opens the binding
                // screen with the ids as extras "oid" and "uid", without calling checkCode1.
                if (it.status == Constants.ResponseCode.OTHER_LOGIN_NOT_BING) {
                    view?.closeLoadingDialog()
                    act.startActivity(Intent(act, if (type == "1") wxLoginActivity::class.java else qqLoginActivity::class.java)
                            .putExtra("oid", oid).putExtra("uid", uid))
                } else {
                    // checkCode1 takes uid before oid, the reverse of the order used by the other
                    // calls.
                    checkCode1(it, act, uid, oid)
                }
            }, { checkException(it) })
        addDisposable(disposable)
    }

    override fun dealResult(response: BaseResponse<*>) {
        when (response) {
            is CodeResponse -> {
                // A null data or a null isNewCustomer counts as not new.
                isNew = response.data?.isNewCustomer == true
                view?.sendCodeSuccess(isNew)
            }
            is TokenResponse -> {
                // loginSuccess runs first, because getUserInfo reads the token back from the view;
                // a null token is passed as "".
                view?.loginSuccess(response.access_token ?: "")
                getUserInfo()
            }
            is UserResponse -> view?.showUserInfo(response.data)
        }
    }
}
