/*
 * Requests the bank card list with the view's token by handing the repository call to doRequest.
 * dealResult acts only on a BankCardListResponse and passes its card list to the view.
 */
package com.velmero.mall.views.activities.bank

import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.BankCardListResponse
import com.velmero.mall.data.model.BaseResponse
import com.velmero.mall.views.base.BasePresenter

import io.reactivex.Scheduler

class BankPresent(repository: AppRepository, main: Scheduler, io: Scheduler) : BasePresenter<BankContract.View>(
    repository, main, io
), BankContract.Present {
    override fun queryBanks() {
        doRequest(repository.getBankCardList(view?.getToken()))
    }

    override fun dealResult(response: BaseResponse<*>) {
        when (response) {
            is BankCardListResponse -> {
                // A null data or list skips the update, so the view keeps its current items; other
                // response types are ignored.
                response.data?.list?.apply {
                    view?.showBankList(this)
                }
            }
            else -> {
            }
        }
    }

}
