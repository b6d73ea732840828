/*
 * Runs the withdraw screen's server calls: loading bank cards, checking whether a pay password is
 * set, applying for a withdrawal and deleting the card. Each call runs on the io scheduler, and
 * its result is observed on the main scheduler and passed to checkCode. dealResult branches on the
 * response type. Three flags carry state between these separate requests. Only the first listed
 * card is used.
 */
package com.velmero.mall.views.activities.person.wallet.withdraw

import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.BankCardListResponse
import com.velmero.mall.data.model.BaseResponse
import com.velmero.mall.data.model.CheckPayPasswordResponse
import com.velmero.mall.views.base.BasePresenter
import io.reactivex.Scheduler

class WithDrawPresenter(
    repository: AppRepository, main: Scheduler,
    io: Scheduler
) : BasePresenter<WithdrawContract.View>(repository, main, io), WithdrawContract.Present {

    /**
     * Id of the first card in the last non-empty card list, kept as a string; both withdraw and
     * delete send it.
     */
    private var mBankCardId: String? = null
    /**
     * True after a card list with a card arrives, and cleared again when a delete succeeds.
     */
    private var isBindCard = false
    /**
     * Marks a withdrawal that was put off because no card id was known yet; dealResult clears it
     * and calls applyWithDraw again.
     */
    private var isApplyWithdraw = false

    // 用于区分删除银行卡和其他
    private var isDeleteBank = false

    override fun queryBankCardList() {
        view?.showLoadingDialog()

        val mDisposable = repository.getBankCardList(view?.getToken())
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe({
                    checkCode(it)
            }, { showDefaultError() })

        addDisposable(mDisposable)
    }

    override fun applyWithDraw() {
        // The checks run in this order: amount, bound card, known card id, then pay password. The
        // first one that fails stops the request.
        val money = view?.getMoney()
        if(money.isNullOrBlank()) {
            view?.showError("请输入提现金额")
            return
        }
        if(!isBindCard) {
            view?.showError("请先绑定银行卡")
            return
        }
        // A card is bound but its id isn't known yet, so no error is shown. The request waits for
        // the next card list response that has a card.
        if(mBankCardId.isNullOrBlank()) {
            isApplyWithdraw = true
            return
        }
        val payPwd = view?.getPayPwd()
        if(payPwd.isNullOrEmpty()) {
            view?.showToast("请先输入密码")
            return
        }
        val params = HashMap<String, String?>()
        params["money"] = money
        params["bankCardId"] = mBankCardId
        params["payPwd"] = payPwd

        view?.showLoadingDialog()

        val mDisposable = repository.applyWithdraw(view?.getToken(), params)
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe({
                // Clear the delete flag so that this reply falls through to the message dialog in
                // dealResult instead of counting as a deletion.
                isDeleteBank = false
                checkCode(it)
            }, { showDefaultError() })
        addDisposable(mDisposable)
    }

    override fun deleteBankCard() {
        if(mBankCardId.isNullOrBlank()) {
            view?.showError("未获取到银行卡信息")
            return
        }
        val payPwd = view?.getPayPwd()
        if(payPwd.isNullOrEmpty()) {
            view?.showToast("请先输入密码")
            return
        }

        val params = HashMap<String, String?>()
        params["Id"] = mBankCardId
        params["PayPwd"] = payPwd

        view?.showLoadingDialog()

        val mDisposable = repository.deleteBankCard(view?.getToken(), params)
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe({
                // Set before checkCode so that dealResult treats this reply as a finished
                // deletion.
                isDeleteBank = true
                checkCode(it)
            }, { showDefaultError() })
        addDisposable(mDisposable)
    }

    override fun checkPayPassword() {
        val mDisposable = repository.checkPayPassword(view?.getToken())
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe({ checkCode(it) }, { showDefaultError() })

        addDisposable(mDisposable)
    }

    override fun dealResult(response: BaseResponse<*>) {
        super.dealResult(response)
        if (response is BankCardListResponse) {
            val bankCardList = response.data?.list
            // 只显示第一张卡
            if (bankCardList.isNullOrEmpty()) {
                isBindCard = false
                view?.refreshBankCard(1, null)
            } else {
                isBindCard = true
                mBankCardId = bankCardList[0].id.toString()
                view?.refreshBankCard(0, bankCardList[0])
                if(isApplyWithdraw) {
                    isApplyWithdraw = false
                    applyWithDraw()
                }
            }
        } else if (response is CheckPayPasswordResponse) {
            val isSetPwd = response.data?.isPassword ?: false
            view?.showPayPasswordType(isSetPwd)
        } else if(isDeleteBank) {
            isDeleteBank = false
            isBindCard = false
            view?.deleteBankSuccess()
        } else {
            view?.showDialog(response.message)
        }
    }
}
