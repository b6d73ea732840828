/*
 * Validates the payment-password form read from the view and, if it passes, submits the old and
 * new passwords with the user's token. Checks run in the order old, new, confirmation and stop at
 * the first failure with an error message. The request runs on the IO scheduler, its response is
 * handed to the base checkCode, and the overridden dealResult tells the view it succeeded.
 */
package com.velmero.mall.views.activities.person.wallet.password

import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.BaseResponse
import com.velmero.mall.views.base.BasePresenter
import io.reactivex.Scheduler
import io.reactivex.functions.Consumer
import java.util.HashMap

class PayPasswordPresenter(repository: AppRepository, main: Scheduler, scheduler: Scheduler) :
        BasePresenter<PayPasswordContract.View>(repository, main, scheduler),
        PayPasswordContract.Present {

    override fun doChangePwd() {
        val map = HashMap<String, String?>()
        val oldPwd = view?.getOldPwd()

        if (view?.hasSetPwd() == true) {
            if (oldPwd.isNullOrEmpty()) {
                view?.showError("请输入旧密码")
                return
            } else if (oldPwd?.length ?: 0 < 6) {
                view?.showError("输入密码不能小于6位")
                return
            }
        }

        val newPwd = view?.getNewPwd()
        if (newPwd.isNullOrEmpty()) {
            view?.showError("请输入新密码")
            return
        } else if (newPwd?.length ?: 0 < 6) {
            view?.showError("输入密码不能小于6位")
            return
        }

        val confirmPwd = view?.getConfirmPwd()
        if (confirmPwd.isNullOrEmpty()) {
            view?.showError("请再次输入新密码")
            return
        } else if (newPwd != confirmPwd) {
            view?.showError("两次密码输入不一致，请重新输入")
            return
        }
        // In set mode the old password skipped validation, yet whatever text its field holds is
        // still sent.
        map["OldPayPassword"] = oldPwd
        map["PayPassword"] = newPwd
        view?.showLoadingDialog()
        // Any error in the stream shows the default error. The disposable is stored with the
        // presenter's others through addDisposable.
        val disposable = repository.changePayPassword(view?.getToken(), map)
                .observeOn(mainScheduler)
                .subscribeOn(ioScheduler)
                .subscribe(Consumer { checkCode(it) }, Consumer { showDefaultError() })
        addDisposable(disposable)
    }

    /**
     * The response body is not read here; reaching this method only tells the view to finish.
     */
    override fun dealResult(response: BaseResponse<*>) {
        view?.changeSuccess()
    }

}
