/*
 * Fetches the main screen's ad for the current token and turns a usable ad into a one-item list
 * that it hands to the view.
 */
package com.velmero.mall.views.activities.main

import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.AdResponse
import com.velmero.mall.data.model.BaseResponse
import com.velmero.mall.views.base.BasePresenter
import com.uuch.adlibrary.bean.AdInfo

import io.reactivex.Scheduler
import io.reactivex.functions.Consumer

class MainPresent : BasePresenter<MainContract.View>, MainContract.Present {
    constructor(repository: AppRepository, main: Scheduler, io: Scheduler) : super(repository, main, io)

    override fun getAdInfo() {
        // The token comes from the attached view, or is null when none is attached. Responses go
        // to checkCode, errors show the default error, and the disposable is registered with the
        // base presenter.
        val disposable = repository.getAdImage(view?.getToken())
                .observeOn(mainScheduler)
                .subscribeOn(ioScheduler)
                .subscribe(Consumer {
                    checkCode(it)
                }, Consumer {
                    showDefaultError()
                })
        addDisposable(disposable)
    }

    override fun dealResult(response: BaseResponse<*>) {
        if (response is AdResponse) {
            val data = response.data
            // Only valid ads not yet used reach the view. A null isValid or isUse fails these
            // comparisons, so no dialog is shown.
            if (data != null && data.isValid == true && data.isUse == false) {
                val info = AdInfo()
                info.activityImg = data.posterImgUrl
                info.url = data.posterUrl
                info.title = data.activityName
                val list: MutableList<AdInfo> = mutableListOf()
                list.add(info)
                view?.showAdImage(list)
            }
        }
    }
}
