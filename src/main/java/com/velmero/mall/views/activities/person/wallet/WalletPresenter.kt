/*
 * Loads wallet data for WalletActivity. getUserInfo and checkPayPassword each call the repository
 * with the view's token, run on the io scheduler and deliver on the main one, and register their
 * subscription with addDisposable. Successes go to checkCode and failures to showDefaultError. The
 * dealResult override sends each response to the matching view callback by its type.
 */
package com.velmero.mall.views.activities.person.wallet

import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.BaseResponse
import com.velmero.mall.data.model.CheckPayPasswordResponse
import com.velmero.mall.data.model.UserResponse
import com.velmero.mall.views.base.BasePresenter
import io.reactivex.Scheduler

class WalletPresenter(
        repository: AppRepository,
        main: Scheduler,
        io: Scheduler) : BasePresenter<WalletContract.View>(repository, main, io),WalletContract.Present {

    override fun getUserInfo() {
        // Only this request shows a loading dialog. The password check runs without one.
        view?.showLoadingDialog()
        val disposable = repository.getUserInfo(view?.getToken())
                .observeOn(mainScheduler).subscribeOn(ioScheduler)
                .subscribe({ checkCode(it) }, { showDefaultError() })

        addDisposable(disposable)
    }

    override fun checkPayPassword() {
        val disposable = repository.checkPayPassword(view?.getToken())
                .observeOn(mainScheduler).subscribeOn(ioScheduler)
                .subscribe({ checkCode(it) }, { showDefaultError() })

        addDisposable(disposable)
    }

    override fun dealResult(response: BaseResponse<*>) {
        when(response){
            is UserResponse ->{
                view?.showUserInfo(response.data)
            }
            is CheckPayPasswordResponse ->{
                // A missing data or isPassword value counts as no password set.
                view?.showPayPasswordType(response.data?.isPassword?:false)
            }
        }
    }
}
