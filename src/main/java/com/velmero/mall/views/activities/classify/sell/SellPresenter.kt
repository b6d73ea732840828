/*
 * Implements the sell presenter by handing the repository and both schedulers straight to
 * BasePresenter, adding no behaviour of its own.
 */
package com.velmero.mall.views.activities.classify.sell

import com.velmero.mall.data.AppRepository
import com.velmero.mall.views.base.BasePresenter

import io.reactivex.Scheduler

class SellPresenter(repository: AppRepository,
                    main: Scheduler,
                    scheduler: Scheduler
): BasePresenter<SellContract.View>(repository, main, scheduler), SellContract.Present {
}
