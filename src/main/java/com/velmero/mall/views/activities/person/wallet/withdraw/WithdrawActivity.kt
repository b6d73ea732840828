/*
 * Runs the withdrawal screen, which shows the bound bank card and lets the user delete it or
 * withdraw money. Both actions are gated by the payment password. A button first records the
 * action in mClickIndex and calls checkPayPassword. The presenter answers through
 * showPayPasswordType with either the password dialog or a prompt to set one. Confirming the
 * dialog stores mPayPwd and calls deleteBankCard or applyWithDraw according to mClickIndex. mType,
 * set by refreshBankCard and deleteBankSuccess, decides whether the card button deletes the card
 * or opens the bind-card screen.
 */
package com.velmero.mall.views.activities.person.wallet.withdraw

import android.view.View

import com.velmero.mall.Constants
import com.velmero.mall.NavigationManager
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.data.model.BankCardListResponse
import com.velmero.mall.utils.AppManager
import com.velmero.mall.utils.MyUtils
import com.velmero.mall.views.base.BackBaseActivity
import com.velmero.mall.views.widgets.CallBackDialog
import com.velmero.mall.views.widgets.CustomDialogFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_withdraw_layout.*

class WithdrawActivity : BackBaseActivity<WithdrawContract.View, WithDrawPresenter>(), WithdrawContract.View {
    // 0: a bank card is bound, otherwise none
    private var mType: Int = 1
    // 1: password confirms deleting the card, 2: password confirms the withdrawal
    private var mClickIndex: Int = 0
    // Holds the password typed in the dialog for getPayPwd; it is cleared after a deletion or when
    // the withdrawal result dialog appears.
    private var mPayPwd: String? = null
    private var mDialog: CustomDialogFragment? = null
    override fun initView() {
        super.initView()
        setTitle("提现")
        AppManager.addOtherRemove(this)
        withdraw_btn_add_bank?.setOnClickListener {
            if (MyUtils.isFastClick()) {
                // With mType 0 a card is bound, so the button asks for the password to delete it.
                // Any other value opens the bind-card screen with type 1 in mDeliveryData.
                if (mType == 0) {
                    mClickIndex = 1
                    mPresenter?.checkPayPassword()
                } else {
                    mDeliveryData?.putInt("type", 1)
                    NavigationManager.goToBindCardActivity(this, mDeliveryData)
                }
            }
        }

        withdraw_bottom_btn?.setOnClickListener {
            // Marks the action as a withdrawal, so the password dialog routes to applyWithDraw.
            mClickIndex = 2
            mPresenter?.checkPayPassword()
        }

        // The result comes back through refreshBankCard, which sets mType; until then mType keeps
        // its initial value 1.
        mPresenter?.queryBankCardList()
    }

    override fun getMoney(): String? {
        return withdraw_money_edit?.text?.toString()
    }

    override fun getPayPwd(): String? {
        return mPayPwd
    }

    // The card button is made visible only once a result arrives. Type 0 shows the card's name and
    // number; any other type hides the card layout.
    override fun refreshBankCard(type: Int, bank: BankCardListResponse.Bank?) {
        mType = type
        withdraw_btn_add_bank?.visibility = View.VISIBLE
        if (type == 0) {
            withdraw_card_layout?.visibility = View.VISIBLE
            withdraw_card_name?.text = bank?.bankName
            withdraw_card_num?.text = bank?.bankCardNo
            withdraw_btn_add_bank?.text = "删除银行卡"
        } else {
            withdraw_card_layout?.visibility = View.GONE
            withdraw_btn_add_bank?.text = "添加银行卡"
        }
    }

    override fun deleteBankSuccess() {
        // Returns to the unbound state, so the next tap on the card button opens the bind-card
        // screen instead of deleting.
        mType = 1
        mPayPwd = null
        withdraw_card_layout?.visibility = View.GONE
        withdraw_btn_add_bank?.text = "添加银行卡"
    }

    override fun showDialog(msg: String?) {
        mPayPwd = null
        // Flags that wallet data must be reloaded. A null msg falls back to the default success
        // text, and the button handler does nothing further.
        Constants.wallet_need_refresh = true
        CallBackDialog.Builder().setTip(msg ?: "提现成功,请等待审批").setStatus(1)
                .setOnBtnClick("确定") {

                }.creat().show(fragmentManager, "withdraw")
    }

    override fun showPayPasswordType(isSetPwd: Boolean) {
        if (isSetPwd) {
            showPayDialog()
        } else {
            showSetPwdDialog()
        }
    }

    private fun showPayDialog() {
        mDialog = CustomDialogFragment.Builder()
                .setTitle("填写支付密码")
                .setShowEditLayout()
                .setPositiveButton("确定") {
                    // The password is read at confirm time. mClickIndex 1 deletes the card, and
                    // any other value submits the withdrawal.
                    mPayPwd = mDialog?.mEditText1?.text?.toString()
                    if (mClickIndex == 1) {
                        mPresenter?.deleteBankCard()
                    } else {
                        mPresenter?.applyWithDraw()
                    }
                }.setNegativeButton("取消")
                .create()
        // Both dialogs share the tag "pwd" and the mDialog field, so the field always refers to
        // the dialog shown last.
        mDialog?.show(supportFragmentManager, "pwd")
    }

    private fun showSetPwdDialog() {
        mDialog = CustomDialogFragment.Builder()
                .setTitle("提示")
                .setMessage("您还未设置支付密码，请先设置支付密码")
                .setPositiveButton("设置") {
                    // Puts false under "type" in mDeliveryData before opening the payment-password
                    // screen.
                    mDeliveryData?.putBoolean("type", false)
                    NavigationManager.goToPayPasswordActivity(this, mDeliveryData)
                }.setNegativeButton("取消")
                .create()
        mDialog?.show(supportFragmentManager, "pwd")
    }

    override fun getChildPresent(): WithDrawPresenter {
        return WithDrawPresenter(Injection.provideAppRepo(), AndroidSchedulers.mainThread(), Schedulers.io())
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_withdraw_layout
    }

}
