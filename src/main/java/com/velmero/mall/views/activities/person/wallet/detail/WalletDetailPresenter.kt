/*
 * Gives the recycler base presenter its data source, so that each request fetches the wallet
 * change list for the view's token.
 */
package com.velmero.mall.views.activities.person.wallet.detail

import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.WalletDetailResponse
import com.velmero.mall.views.base.BaseRecyclerPresent
import io.reactivex.Observable
import io.reactivex.Scheduler

class WalletDetailPresenter(repository: AppRepository, main: Scheduler, scheduler: Scheduler) :
        BaseRecyclerPresent<WalletDetailResponse.ChangeDetail, WalletDetailResponse, WalletDetailContract.View>(repository, main, scheduler),
        WalletDetailContract.Present {
    /**
     * Forwards the given query map unchanged together with the token. If no view is attached, the
     * token is null and is still passed on.
     */
    override fun requestData(map: MutableMap<String, String?>): Observable<WalletDetailResponse>? {
        return repository.getChangeList(view?.getToken(), map)
    }

}
