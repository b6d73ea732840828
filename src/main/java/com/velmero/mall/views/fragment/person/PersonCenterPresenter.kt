/*
 * Loads the current user's info on the io scheduler and delivers it on the main scheduler; when
 * the result is a UserResponse, its data goes to the view.
 */
package com.velmero.mall.views.fragment.person

import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.BaseResponse
import com.velmero.mall.data.model.UserResponse
import com.velmero.mall.views.base.BasePresenter
import io.reactivex.Scheduler

class PersonCenterPresenter(repository: AppRepository, main: Scheduler, io: Scheduler) : BasePresenter<PersonCenterContract.View>(repository, main, io), PersonCenterContract.Present {
    override fun getUserInfo() {
        // With no view, a null token is passed; any stream error shows the default error, and the
        // disposable is kept by the base presenter.
        repository.getUserInfo(view?.getToken())
                .observeOn(mainScheduler)
                .subscribeOn(ioScheduler)
                .subscribe({ checkCode(it) }, { showDefaultError() })
                .let { addDisposable(it) }
    }

    override fun dealResult(response: BaseResponse<*>) {
        if (response is UserResponse) {
            view?.showUserInfo(response.data)
        }
    }
}
