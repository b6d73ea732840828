/*
 * Drives the order list screen and the actions on a single order. requestData builds the list
 * request for the base recycler presenter. Cancel, pay, confirm receipt and delete each send one
 * repository call with the view's token and order id. Each call runs on the io scheduler and
 * delivers its result on the main one. Success goes to checkCode, failure goes to
 * showDefaultError, and the subscription is handed to addDisposable. dealOtherResult tells a
 * payment response apart from plain acknowledgements.
 */
package com.velmero.mall.views.fragment.order

import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.BaseResponse
import com.velmero.mall.data.model.CreatPayResponse
import com.velmero.mall.data.model.OrderListResponse
import com.velmero.mall.data.model.OrderListResponse.OrderListInfo
import com.velmero.mall.views.base.BaseRecyclerPresent
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable

class OrderPresenter constructor(repository: AppRepository, main: Scheduler, io: Scheduler) :
    BaseRecyclerPresent<OrderListInfo, OrderListResponse, OrderContract.View>(repository, main, io),
    OrderContract.Present {


    private var mType: Int = 0

    override fun requestData(map: MutableMap<String, String?>): Observable<OrderListResponse>? {
        // Adds the view's current order type to the paging map the caller built, so the same
        // request serves whichever order type the view is showing.
        map.put("OrderType", view?.orderType)
        return repository.getOrderList(view?.getToken(), map)
    }


    /**
     * Shows the loading dialog first, then posts the order number in a map under the key OrderNo.
     */
    override fun cancelOrder() {
        view?.showLoadingDialog()
        val map = HashMap<String, String?>()
        map.put("OrderNo", view?.orderId)
        val disposable: Disposable =
            repository.cancelOrder(view?.getToken(), map)
                .observeOn(mainScheduler).subscribeOn(ioScheduler)
                .subscribe({
                    checkCode(it)
                }, {
                    showDefaultError()
                })
        addDisposable(disposable)
    }

    override fun generatePay() {
        val payment = view?.payment
        // Validation runs before any request: a null or empty payment shows "please select a
        // payment method first" and returns without calling the repository.
        if (payment.isNullOrEmpty()) {
            view?.showError("请先选择支付方式")
            return
        }
        val map = HashMap<String, String?>()
        // PayType is always sent as the fixed string "1", alongside the chosen Payment and the
        // OrderNo.
        map.put("PayType", "1")
        map.put("Payment", payment)
        map.put("OrderNo", view?.orderId)
        val disposable: Disposable =
            repository.generatePay(view?.getToken(), map)
                .observeOn(mainScheduler).subscribeOn(ioScheduler)
                .subscribe({
                    checkCode(it)
                }, {
                    showDefaultError()
                })
        addDisposable(disposable)

    }

    override fun confirmReceive() {
        view?.showLoadingDialog()
        // Unlike cancel and pay, confirm and delete pass the order id as a bare argument rather
        // than inside a map.
        val disposable: Disposable =
            repository.confirmReceive(view?.getToken(), view?.orderId).observeOn(mainScheduler).subscribeOn(ioScheduler)
                .subscribe({
                    checkCode(it)
                }, {
                    showDefaultError()
                })
        addDisposable(disposable)
    }

    override fun delOrder() {
        view?.showLoadingDialog()
        val disposable: Disposable =
            repository.delOrder(view?.getToken(), view?.orderId).observeOn(mainScheduler).subscribeOn(ioScheduler)
                .subscribe({
                    checkCode(it)
                }, {
                    showDefaultError()
                })
        addDisposable(disposable)
    }

    override fun dealOtherResult(response: BaseResponse<*>) {
        // A CreatPayResponse carries payment data that the view has to display, so it goes to
        // showOrderInfo. Every other response from these actions only needs a success notice.
        if (response is CreatPayResponse) {
            view?.showOrderInfo(response.data)
        } else {
            view?.showSuccess()
        }

    }

}
