/*
 * Drives the payment screen. Each Present call reads what it needs from the view and sends one
 * repository request, mostly with the view's token. The inline requests subscribe on the io
 * scheduler, deliver on the main one and register with addDisposable, while queryBanks and payJd
 * go through doRequest. The dealResult override picks a view callback by response type.
 * doOtherResult handles only CreatPayResponse and branches on the payment choice.
 */
package com.velmero.mall.views.activities.pay

import com.velmero.mall.Constants
import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.AddressResponse
import com.velmero.mall.data.model.BankCardListResponse
import com.velmero.mall.data.model.BaseResponse
import com.velmero.mall.data.model.CheckPayPasswordResponse
import com.velmero.mall.data.model.CreatPayResponse
import com.velmero.mall.data.model.LogisticsResponse
import com.velmero.mall.views.base.BasePresenter
import io.reactivex.Scheduler
import io.reactivex.functions.Consumer

class PayPresenter(repository: AppRepository, main: Scheduler, io: Scheduler)
    : BasePresenter<PayContract.View>(repository, main, io), PayContract.Present {


    override fun getAddress() {
    }


    override fun generatePay() {
        val payment = view?.getPayment()
        // Payment is compared as a string; "0" stops before any loading dialog or request.
        if (payment == "0") {
            view?.showError("请先选择支付方式")
            return
        }
        // Values stay nullable: a detached view or an empty field puts null into the map under its
        // key.
        val params = HashMap<String, String?>()

        // Only payment "3" adds QuickBankId; for other methods the key is absent from the map.
        if (payment == "3") {
            params["QuickBankId"] = view?.getQuickId()
        }

        // PayType is always "1"; Payment, OrderNo and openid are sent for every method, with the
        // pay password, goods, address, logistics and coupon the screen holds.
        params["PayType"] = "1"
        params["Payment"] = payment
        params["OrderNo"] = view?.getOrderNo()
        params["openid"] = ""
        params["PayPwd"] = view?.getPwd()
        params["JsonData"] = view?.getJsonData()
        params["AddressId"] = view?.getAddress()
        params["LogisticsId"] = view?.getWuliuId()
        params["CouponId"] = view?.getCouponId()

        view?.showLoadingDialog()

        val disposable = repository.generatePay(view?.getToken(), params)
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe(Consumer {
                checkCode(it, true,true)
            }, Consumer {
                showDefaultError()
            })
        addDisposable(disposable)
    }

    override fun checkPayPassword() {
        // Shows no loading dialog, unlike generatePay and getLogistics.
        val disposable = repository.checkPayPassword(view?.getToken())
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe(Consumer {
                checkCode(it)
            }, Consumer {
                showDefaultError()
            })
        addDisposable(disposable)
    }

    override fun getLogistics() {
        view?.showLoadingDialog()
        val disposable = repository.getLogistics()
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe(Consumer {
                checkCode(it)
            }, Consumer {
                showDefaultError()
            })
        addDisposable(disposable)
    }

    override fun getAddressList() {
        val disposable = repository.getCustomerAddress(view?.getToken())
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe(Consumer {
                checkCode(it)
            }, Consumer {
                showDefaultError()
            })
        addDisposable(disposable)
    }

    override fun queryBanks() {
        // Goes through the base doRequest helper rather than the inline subscribe chain used
        // above.
        doRequest(repository.getBankCardList(view?.getToken()))
    }

    override fun payJd() {
        val params = HashMap<String, String?>()

        // Code, QuickBankId and PayOrderNo are taken from the view unchecked, so null values pass
        // straight into the request.
        params["Code"] = view?.getCode()
        params["QuickBankId"] = view?.getQuickId()
        params["PayOrderNo"] = view?.getJdPayOrder()

        doRequest(repository.payJdBank(view?.getToken(), params))
    }

    override fun dealResult(response: BaseResponse<*>) {
        // Any response type not matched below falls through to paySuccess, so a new request type
        // handled here needs its own branch or it is reported as a successful payment.
        when (response) {
            is CreatPayResponse ->
                view?.showPayOrder(response.data)

            is CheckPayPasswordResponse ->
                view?.showPayPasswordType(response.data?.isPassword?:false)

            is AddressResponse -> {
                // find takes the first address with isDefault set; if none is default, the view
                // gets no call.
                response.data?.find { it.isDefault }?.let {
                    view?.showDefaultAddress(it)
                }

            }
            is LogisticsResponse ->{
                response.data?.let {
                    view?.showLogistics(it)
                }
            }
            is BankCardListResponse ->{
                // Unlike the other branches, a null list is passed on to showBanks.
                view?.showBanks(response.data?.list)
            }
            else ->
                view?.paySuccess()
        }
    }


    /**
     * Responses of any other type are ignored here.
     */
    override fun doOtherResult(response: BaseResponse<*>) {
        if (response is CreatPayResponse) {
            // For payment "4", the loading dialog is closed here and the status picks the
            // callback. PAY_PWD_FALSE shows the message as a plain error. Any other status calls
            // payFail with the message, or with a fallback text when the message is null.
            if (view?.getPayment() == "4") {
                view?.closeLoadingDialog()
                if (response.status == Constants.ResponseCode.PAY_PWD_FALSE) {
                    view?.showError(response.message)
                } else {
                    view?.payFail(response.message ?: "支付失败")
                }
            } else {
                // For other payment choices the server message goes to showDefaultError, with a
                // fallback text when it is null.
                showDefaultError(
                    response.message?: "当前网络不可用，请检查网络设置")
            }
        }
    }
}
