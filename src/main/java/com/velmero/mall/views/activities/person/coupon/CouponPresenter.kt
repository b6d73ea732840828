/*
 * Loads coupons page by page and hands them to the view. getCoupons sends the all-coupons request
 * when the view's type is 0 and the usable-coupons request otherwise. Both requests reset the page
 * unless the view is loading more, run on the io scheduler, and deliver their results through
 * checkCode to dealResult. dealResult moves to the next page only when the response says more data
 * remain.
 */
package com.velmero.mall.views.activities.person.coupon

import com.velmero.mall.Constants
import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.BaseResponse
import com.velmero.mall.data.model.CouponResponse
import com.velmero.mall.views.base.BasePresenter
import io.reactivex.Scheduler

class CouponPresenter(repository: AppRepository, main: Scheduler, io: Scheduler) : BasePresenter<CouponContract.View>(repository, main, io), CouponContract.Present {

    /**
     * This 1-based page persists between calls, so load more can continue from it.
     */
    private var mPage = 1
    private var mPageSize = 10

    override fun getCoupons() {
        // A null view does not equal 0, so it takes the usable-coupons path.
        if (view?.getType() == 0) {
            queryAllCoupons()
        } else {
            getUseableCoupons()
        }
    }

    private fun queryAllCoupons() {
        // A normal load or a refresh restarts from page 1.
        if (view?.getLoadType() != Constants.LoadType.LOAD_MORE_LOADING) {
            mPage = 1
        }
        val options = HashMap<String, String>()
        options["Page"] = mPage.toString()
        options["PageSize"] = mPageSize.toString()
        view?.showLoadingDialog()
        val disposable = repository.getCoupons(view?.getToken(), options)
                .observeOn(mainScheduler).subscribeOn(ioScheduler)
                .subscribe({ this.checkCode(it) }, { showDefaultError() })
        addDisposable(disposable)
    }

    private fun getUseableCoupons() {
        if (view?.getLoadType() != Constants.LoadType.LOAD_MORE_LOADING) {
            mPage = 1
        }
        val options = HashMap<String, String?>()
        options["Page"] = mPage.toString()
        options["PageSize"] = mPageSize.toString()
        val type = view?.getType()
        // Type 1 sends JsonData, and any other nonzero type sends OrderNo instead.
        when (type) {
            1 -> {
                options["JsonData"] = view?.getJsonData()
            }
        else -> {
            options["OrderNo"] = view?.getOrderNo()
        }
        }
        // The type is sent as text, for example "2".
        options["Type"] = type?.toString()
        view?.showLoadingDialog()
        val disposable = repository.getUseableCouponList(view?.getToken(), options)
                .observeOn(mainScheduler).subscribeOn(ioScheduler)
                .subscribe({ this.checkCode(it) }, { showDefaultError() })
        addDisposable(disposable)
    }

    override fun dealResult(response: BaseResponse<*>) {
        // Responses of any other type are ignored.
        if (response is CouponResponse) {
            //还有更多数据时页码加一
            if (response.data?.isEnd==false){
                mPage++
            }
            // A missing isEnd counts as the end. For example, if page 1 is not the end, mPage
            // becomes 2 and the next load more asks for Page=2.
            view?.showCoupons(response.data?.list?.toMutableList(), response.data?.isEnd?:true)
        }
    }
}
