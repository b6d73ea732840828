/*
 * Validates the password-reset form held by the view and sends two repository requests, one to
 * send a verification code and one to set the new password, each subscribed on the io scheduler
 * with results observed on the main scheduler. A loading dialog is shown before each request; a
 * result goes through checkCode, any error through showDefaultError, and each subscription is
 * handed to addDisposable. Both requests end in the single dealResult, which tells them apart by
 * response type.
 */
package com.velmero.mall.views.activities.person.wallet.password.find

import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.BaseResponse
import com.velmero.mall.data.model.CodeResponse
import com.velmero.mall.views.base.BasePresenter
import io.reactivex.Scheduler

class FindPasswordPresenter(repository: AppRepository,
                            main: Scheduler,
                            io: Scheduler)
    : BasePresenter<FindPasswordContract.View>(repository,
                                               main,
                                               io),
        FindPasswordContract.Present {
    override fun doChangePwd() {
        val map = HashMap<String, String>()

        // Checks stop at the first failure, in this order: code, new password, length,
        // confirmation, match; for example "12345" fails on length, and "123456" against "123457"
        // fails on match.
        val code = view?.getCode()
        if (code.isNullOrEmpty()) {
            view?.showError("请输入验证码")
            return
        }
        val newPwd = view?.getNewPwd()
        if (newPwd.isNullOrEmpty()) {
            view?.showError("请输入新密码")
            return
        }
        if (newPwd!!.length < 6) {
            view?.showError("输入密码不能小于6位")
            return
        }
        val confirmPwd = view?.getConfirmPwd()
        if (confirmPwd.isNullOrEmpty()) {
            view?.showError("请再次输入新密码")
            return
        }
        if (newPwd != confirmPwd) {
            view?.showError("两次密码输入不一致，请重新输入")
            return
        }
        // code and newPwd are non-null here because isNullOrEmpty returned false for both;
        // confirmPwd is not sent since it only has to equal newPwd.
        map["VerificationCode"] = code!!
        map["NewPwd"] = newPwd
        map["CustomerType"] = "1"
        view?.showLoadingDialog()

        repository.reSetPwd(view?.getToken(), map).observeOn(mainScheduler).subscribeOn(ioScheduler).subscribe({
                                                                                                                             checkCode(it)
                                                                                                                         }, {
                                                                                                                             showDefaultError()
                                                                                                                         }).let {
            addDisposable(it)
        }
    }

    override fun sendCode() {
        view?.showLoadingDialog()

        repository.sendCode(view?.getSecret(), "1").observeOn(mainScheduler).subscribeOn(ioScheduler).subscribe({
                                                                                                                                             checkCode(it)
                                                                                                                                         }, {
                                                                                                                                             showDefaultError()
                                                                                                                                         }).let {
            addDisposable(it)
        }
    }

    /**
     * A CodeResponse means the code was sent; any other response type is taken as a successful
     * password change.
     */
    override fun dealResult(response: BaseResponse<*>) {
        if (response is CodeResponse) {
            view?.sendCodeSuccess()
        } else {
            view?.changeSuccess()
        }
    }

}
