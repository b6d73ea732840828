/*
 * Connects the scan-to-pay view to the base presenter with a repository and schedulers, adding no
 * behaviour of its own.
 */
package com.velmero.mall.views.activities.scan.pay

import com.velmero.mall.data.AppRepository
import com.velmero.mall.views.base.BasePresenter
import io.reactivex.Scheduler

class ScanPayPresenter(repository: AppRepository, main: Scheduler, io: Scheduler)
    : BasePresenter<ScanPayContract.View>(repository, main, io), ScanPayContract.Present {
}
