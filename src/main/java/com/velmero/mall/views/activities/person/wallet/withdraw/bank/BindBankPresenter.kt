/*
 * Runs the two network calls behind the bind screen. Each call subscribes on ioScheduler, delivers
 * on mainScheduler, and is tracked with addDisposable. Successful responses go to checkCode,
 * failures to showDefaultError. dealResult tells the two response kinds apart by type.
 */
package com.velmero.mall.views.activities.person.wallet.withdraw.bank

import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.BaseResponse
import com.velmero.mall.data.model.CheckPayPasswordResponse
import com.velmero.mall.views.base.BasePresenter
import io.reactivex.Scheduler

class BindBankPresenter(repository :AppRepository,main:Scheduler,io: Scheduler):
        BasePresenter<BindBankContract.View>(repository, main,io),BindBankContract.Present {
    override fun checkPayPassword() {
        // The token comes from the view and may be null, and it is passed on as it is.
        val disposable = repository
                .checkPayPassword(view?.getToken())
                .observeOn(mainScheduler).subscribeOn(ioScheduler)
                .subscribe({
                    checkCode(it)
                },{
                    showDefaultError()
                })
        addDisposable(disposable)
    }


    override fun bindCard() {
        val realName = view?.getRealName()
        // The checks run in the order name, ID card, card number, phone, then password. The first
        // failure shows its own message and nothing is sent.
        if (realName.isNullOrBlank()){
            view?.showError("请输入正确的姓名")
            return
        }
        val idCard = view?.getIDCard()
        if (idCard.isNullOrBlank()){
            view?.showError("请输入正确的身份证号")
            return
        }

        val bankCard = view?.getBankCard()
        if (bankCard.isNullOrBlank()){
            view?.showError("请输入正确的卡号")
            return
        }

        val phone = view?.getPhone()
        if (phone.isNullOrBlank()){
            view?.showError("请输入正确的手机号")
            return
        }

        val payPwd = view?.getPayPwd()
        // Unlike the fields above, this uses isNullOrEmpty, so a password of only spaces passes.
        if (payPwd.isNullOrEmpty()){
            view?.showToast("请先输入密码")
            return
        }

        val params = hashMapOf<String,String>()
        // Each value passed its blank check above, so it is non-null here.
        params["RealName"] = realName!!
        params["NumberId"] = idCard!!
        params["BankCardNo"] = bankCard!!
        params["Phone"] = phone!!
        params["PayPwd"] = payPwd

        // The loading dialog appears only after every check has passed.
        view?.showLoadingDialog()

        val disposable = repository
                .addBankCard(view?.getToken(),params)
                .observeOn(mainScheduler).subscribeOn(ioScheduler)
                .subscribe({
                    checkCode(it)
                },{
                    showDefaultError()
                })

        addDisposable(disposable)
    }

    override fun dealResult(response: BaseResponse<*>) {
        if (response is CheckPayPasswordResponse){
            // Example: a response with null data gives false, so the view offers to set a
            // password.
            view?.showPayPasswordType(response.data?.isPassword ?: false)
        }else{
            // Any other response counts as a bind success. If data is not a String, the name
            // becomes "".
            view?.showSuccess(response.data as? String ?: "")
        }
    }

}
