/*
 * Runs the splash screen's version check: one request with getParams(), its answer passed to
 * checkCode, and a failure shown as the default error. dealResult acts only on a VersionResponse
 * with non-null data.
 */
package com.velmero.mall.views.activities.splash

import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.BaseResponse
import com.velmero.mall.data.model.VersionResponse
import com.velmero.mall.views.base.BasePresenter
import io.reactivex.Scheduler

class SplashPresent(repository: AppRepository, main: Scheduler, io: Scheduler)
    : BasePresenter<SplashContract.View>(repository, main, io), SplashContract.Present {

    override fun checkVersion() {
        val disposable = repository.checkVersion(getParams())
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe({ checkCode(it) }, { showDefaultError() })
        addDisposable(disposable)
    }

    override fun dealResult(response: BaseResponse<*>) {
        if (response is VersionResponse) {
            response.data?.let { view?.showVersion(it) }
        }
    }
}
