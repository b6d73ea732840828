/*
 * Paging presenter shared by the list screens. onLoadData builds page parameters, shows loading,
 * and subscribes to the subclass's requestData on the io scheduler, observing on main. dealResult
 * advances the page when more data remains and passes the list to the view. Responses that are not
 * list responses go to dealOtherResult.
 */
package com.velmero.mall.views.base

import com.velmero.mall.Constants
import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.BaseListResponse
import com.velmero.mall.data.model.BaseResponse
import io.reactivex.Observable
import io.reactivex.Scheduler
import java.util.HashMap

abstract class BaseRecyclerPresent<A, B : BaseListResponse<A>, T : BaseRecyclerContract.View<A>>(repository: AppRepository,
                                                                                                 main: Scheduler,
                                                                                                 io: Scheduler) :
        BasePresenter<T>(repository, main, io), BaseRecyclerContract.Presenter<T> {

    /**
     * One-based page number that is sent with the next request; it is reset before any load that
     * is not load-more.
     */
    private var mPage = 1
    private var mPageSize = 10

    override fun onLoadData() {

        if (view?.getLoadType() != Constants.LoadType.LOAD_MORE_LOADING) {
            mPage = 1
        }
        val params = HashMap<String, String?>()
        // The same number goes out under both Page and PageIndex. For example, after a first page
        // whose isEnd is false, a load-more sends 2 in both keys.
        params["Page"] = mPage.toString()
        params["PageIndex"] = mPage.toString()
        params["PageSize"] = mPageSize.toString()

        view?.showLoadingDialog()

        // If requestData returns null, the chain below ends in a thrown NullPointerException.
        val request: Observable<B>? = requestData(params)

        addDisposable(request?.subscribeOn(ioScheduler)
                ?.observeOn(mainScheduler)
                ?.subscribe({ response -> checkCode(response) }, {
                    showDefaultError()
                }) ?: throw NullPointerException())
    }

    abstract fun requestData(map: MutableMap<String, String?>): Observable<B>?

    override fun dealResult(response: BaseResponse<*>) {
        super.dealResult(response)

        if (response is BaseListResponse<*>) {
            // The page goes up only when the response says more remains, so a repeated load-more
            // after the end asks for the same page again.
            if (response.data?.isEnd == false) {
                mPage++
            }
            val list = response.data?.list
            // A list that is not a MutableList reaches the view as null, and a missing isEnd
            // counts as the end.
            view?.showResult(if (list is MutableList<*>) list as MutableList<A> else null, response.data?.isEnd ?: true)
        }else{
            dealOtherResult(response)
        }
    }

    /**
     * Hook for subclasses that handle responses other than list pages; it does nothing by default.
     */
    open fun dealOtherResult(response: BaseResponse<*>){

    }

}
