/*
 * Checks the invoice form pulled from the view and submits it. applyInvoice reads the fields in a
 * fixed order and stops at the first required field that is empty, showing that field's message.
 * It then builds a map keyed by request field names, shows a loading dialog and calls the
 * repository with the view's token. Work runs on the io scheduler and results arrive on the main
 * one.
 */
package com.velmero.mall.views.activities.person.invoice.apply

import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.BaseResponse
import com.velmero.mall.views.base.BasePresenter

import io.reactivex.Scheduler

class ApplyInvoicePresenter(repository: AppRepository, main: Scheduler, io: Scheduler) :
    BasePresenter<ApplyInvoiceContract.View>(repository, main, io), ApplyInvoiceContract.Present {

    override fun applyInvoice() {
        val headerType = view?.getHeaderType()
        // Check order decides which message appears. If both header type and tax number are blank,
        // only the header-type message is shown.
        if (headerType.isNullOrEmpty()) {
            view?.showError("请填写抬头类型")
            return
        }
        val headerName = view?.getHeaderName()
        if (headerName.isNullOrEmpty()) {
            view?.showError("请填写发票抬头")
            return
        }
        val taxNum = view?.getTaxNum()
        if (taxNum.isNullOrEmpty()) {
            view?.showError("请填写税号")
            return
        }
        val content = view?.getContent()
        if (content.isNullOrEmpty()) {
            view?.showError("请填写发票内容")
            return
        }
        val addressAndPhone = view?.getAddressAndPhone()
        if (addressAndPhone.isNullOrEmpty()) {
            view?.showError("请填写地址和电话")
            return
        }
        val bankInfo = view?.getBankInfo()
        if (bankInfo.isNullOrEmpty()) {
            view?.showError("请填写开户行和账号")
            return
        }
        val email = view?.getEmail()
        if (email.isNullOrEmpty()) {
            view?.showError("请填写电子邮件")
            return
        }
        val remark = view?.getRemark()
        // Values are nullable. OrderIds is not validated, so it may be stored as null.
        val map = HashMap<String,String?>()
        // Remark is optional, and a blank remark leaves the key out of the map rather than sending
        // it empty.
        if (!remark.isNullOrEmpty()){
            map.put("Remark",remark)
        }
        map.put("OrderIds",view?.getOrderIds())
        map.put("HeaderType",headerType)
        map.put("HeaderName",headerName)
        map.put("Content",content)
        map.put("BankInfo",bankInfo)
        map.put("Email",email)
        map.put("AddressAndPhone",addressAndPhone)
        map.put("TaxNumber",taxNum)
        // The dialog appears only once every required field has passed.
        view?.showLoadingDialog()
        val disposable =
                repository.applyInvoice(view?.getToken(), map)
                        .observeOn(mainScheduler)
                        .subscribeOn(ioScheduler)
                        .subscribe({checkCode(it)},{showDefaultError()})
        // The subscription is kept so the base presenter can dispose it later.
        addDisposable(disposable)
    }
    /**
     * This override tells the view the application succeeded and does not read the response body.
     */
    override fun dealResult(response: BaseResponse<*>) {
        view?.showApplySuccess()
    }

}
