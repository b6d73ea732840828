/*
 * Checks the top-up amount and chosen payment option from the view, posts them with the view's
 * token to generatePay on the io scheduler, and passes the created order back to the view on the
 * main scheduler.
 */
package com.velmero.mall.views.activities.person.wallet.topup

import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.BaseResponse
import com.velmero.mall.data.model.CreatPayResponse
import com.velmero.mall.views.base.BasePresenter
import io.reactivex.Scheduler

class TopUpPresenter(repository: AppRepository,
                     main: Scheduler,
                     io: Scheduler)
    : BasePresenter<TopUpContract.View>(repository,
                                        main,
                                        io),
        TopUpContract.Present {

    override fun applyTopUp() {
        val money = view?.getMoney()
        if (money.isNullOrEmpty()) {
            view?.showError("请输入金额")
            return
        }
        // money is non-empty here. The parsed value is compared, so "0", "0.0" and "00" all count
        // as zero, and so does text that is not a number, such as ".".
        if ((money?.toDoubleOrNull() ?: 0.0) == 0.0) {
            view?.showError("充值金额必须大于0")
            return
        }
        // getPayment gives "0" while no option has been picked, since mPayType starts at 0 in
        // TopUpActivity.
        if (view?.getPayment() == "0") {
            view?.showError("请选择充值方式")
            return
        }
        val map = HashMap<String, String?>()
        map["PayType"] = view?.getPayType()
        map["Payment"] = view?.getPayment()
        // Money is read from the view again and sent as the raw text, for example "50.00", not the
        // parsed number used in the check above.
        map["Money"] = view?.getMoney() //价格
        view?.showLoadingDialog()

        repository.generatePay(view?.getToken(), map).observeOn(mainScheduler).subscribeOn(ioScheduler).subscribe({
                                                                                                                                     checkCode(it)
                                                                                                                                 }, {
                                                                                                                                     showDefaultError()
                                                                                                                                 }).let {
            addDisposable(it)
        }
    }

    /**
     * Only a CreatPayResponse reaches the view; any other response type is ignored here.
     */
    override fun dealResult(response: BaseResponse<*>) {
        if (response is CreatPayResponse) {
            view?.showOrderInfo(response.data)
        }

    }
}
