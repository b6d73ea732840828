/*
 * Fetches one page of invoiceable orders for the invoice screen and hands it to the view, keeping
 * the page number the next request will use.
 */
package com.velmero.mall.views.activities.person.invoice

import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.BaseResponse
import com.velmero.mall.data.model.OrderListResponse
import com.velmero.mall.views.base.BasePresenter

import io.reactivex.Scheduler

import java.util.HashMap

class InvoicePresenter(repository: AppRepository,
                  main: Scheduler,
                  io: Scheduler) : BasePresenter<InvoiceContract.View>(repository,
        main, io), InvoiceContract.Present {
    /**
     * Reset to 1 by the activity on refresh.
     */
    var mPage = 1
    private var mPageSize = 10

    override fun queryOrders() {
        view?.showLoadingDialog()
        var params = HashMap<String, String>()
        params.put("OrderType", "4")
        params.put("Page", mPage.toString())
        params.put("PageSize", mPageSize.toString())
        // Runs on the IO scheduler and delivers on the main one; failures go to showDefaultError.
        var disposable = repository.getOrderList(view?.getToken(), params).observeOn(mainScheduler).subscribeOn(ioScheduler).subscribe(
                {
                    checkCode(it)
                },
                {
                    showDefaultError()
                }
        )
        addDisposable(disposable)
    }

    override fun dealResult(response: BaseResponse<*>) {
        when (response) {
            is OrderListResponse -> {
                // Example: page 1 answered with isEnd false moves mPage to 2 for the next
                // load-more; a missing data or isEnd leaves the page as it is, and the view is
                // told the list has ended.
                if (response.data?.isEnd == false)
                    mPage++
                view?.showOrders(response.data?.list?.toMutableList(), response.data?.isEnd ?: true)
            }
        }
    }
}
