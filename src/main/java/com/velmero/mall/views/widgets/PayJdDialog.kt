/*
 * Shows a payment confirmation dialog with the amount, the shop name, a password entry field and
 * either the chosen bank card or a prompt to bind one. The nested Builder writes the amount, shop
 * name, bank and callbacks straight into the fragment's fields. They must be set before the dialog
 * is shown, because onCreateView reads them once while building the view. User actions reach the
 * caller only through the stored lambdas: finished password input, a tap on the bind prompt, a tap
 * on send-code, and close. Once the view exists, initSendCodeLayout can be called again to switch
 * the displayed card.
 */
package com.velmero.mall.views.widgets

import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.velmero.mall.R
import com.velmero.mall.data.model.BankCardListResponse

/**
 * 京东支付确认框
 */
class PayJdDialog : DialogFragment() {
    private var mMsgStr: String? = null
    private var mTipStr: String? = null
    private var mBtnText: String? = null
    private var mMoney: String? = null
    /**
     * The Builder sets neither of these, so both stay false and onCreateDialog makes the dialog
     * ignore outside touches and the back key, which leaves the close button as the in-dialog way
     * out.
     */
    private var mBooTouchOutSide: Boolean = false
    private var mCancelable: Boolean = false
    private var type: String? = null
    private var mShopName: String? = null
    private var mStatus: Int? = null
    private var mInputFinish: ((payword: String) -> Unit)? = null
    private var mCloseClick: (() -> Unit)? = null
    private var mBankClick: (() -> Unit)? = null
    private var mSendCodeLayout: LinearLayout? = null
    private var mGotoBindLayout: LinearLayout? = null

    /**
     * Public, unlike the other views, so callers can reach the send-code button directly;
     * hideCodeBtn hides it.
     */
    var mSendBtn: TextView? = null
    private var mSendCodeClick: (() -> Unit)? = null
    private var mBindTip1: TextView? = null
    private var mBindTip2: TextView? = null
    /**
     * Null means no card is bound, which turns the code row into the binding prompt.
     */
    private var mSlectBank: BankCardListResponse.Bank? = null


    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.setStyle(DialogFragment.STYLE_NO_TITLE, getTheme())
        // The inflater may be null, so view may be null; initView copes with that through safe
        // calls, and every view field then stays null.
        val view = inflater?.inflate(R.layout.dialog_pay_jd_layout, container, false)
        initView(view)
        return view;
    }

    /**
     * 初始化view
     */
    fun initView(view: View?) {
        mGotoBindLayout = view?.findViewById(R.id.dialog_pay_go_binding_layout)
        mSendCodeLayout = view?.findViewById(R.id.dialog_pay_send_code_layout)
        mBindTip1 = view?.findViewById(R.id.dialog_pay_binding_ti1)
        mBindTip2 = view?.findViewById(R.id.dialog_pay_binding_tip2)
        mSendBtn = view?.findViewById(R.id.dialog_pay_send_code)
        //支付金额
        var payMoney = view?.findViewById<TextView>(R.id.dialog_pay_money)
        var payShopName = view?.findViewById<TextView>(R.id.dialog_pay_shop_name)
        var payCode = view?.findViewById<PayPsdInputView>(R.id.dialog_pay_code)
        // Forwards the text that the password view reports on completion to the callback from
        // setOnInputFinish.
        payCode?.setComparePassword(PayPsdInputView.OnFinishInputLisenter {
            mInputFinish?.invoke(it)
        })
        // For example, an mMoney of "12.50" is shown as "￥12.50"; without an amount the layout's
        // own text stays.
        if (mMoney != null && payMoney != null) {
            payMoney.text = "￥" + mMoney
        }
        if (mShopName != null && payShopName != null) {
            payShopName.text = mShopName
        }
        mGotoBindLayout?.setOnClickListener {
            mBankClick?.invoke()
        }
        //初始化发送验证码有关布局

        initSendCodeLayout()
        mSendBtn?.setOnClickListener {
            mSendCodeClick?.invoke()
        }

        val btnClose = view?.findViewById<TextView>(R.id.btn_close)
        btnClose?.setOnClickListener {
            mCloseClick?.invoke()
            // The close callback runs before dismiss, so it still sees the dialog attached.
            dismiss()
        }
    }

    fun hideCodeBtn() {
        mSendBtn?.visibility = View.GONE
    }

    /**
     * With no bank selected, this shows a prompt to bind a card and hides the code row. Otherwise
     * it shows the bank name and the last four digits of the card (the one given, when another is picked).
     */
    fun initSendCodeLayout(bank: BankCardListResponse.Bank? = mSlectBank) {
        // From initView the default argument just re-applies the Builder's bank; before the view
        // exists the tip views are null, so a call only stores the bank.
        mSlectBank = bank
        if (mSlectBank == null) {
            mBindTip2?.text = "现在去绑定"
            mBindTip1?.text = "您现在还没绑定银行卡，"
            mSendCodeLayout?.visibility = View.GONE
        } else {
            // For example, card number "6222020200112233" has length 16, so subSequence(12, 16)
            // gives "2233" and the tip reads "<bankName> (2233)".
            val length = mSlectBank!!.bankCardNo!!.length
            mBindTip2?.text = ""
            mBindTip1?.text = mSlectBank?.bankName + " (" + mSlectBank!!.bankCardNo!!.subSequence(length - 4, length) + ")"
            mSendCodeLayout?.visibility = View.VISIBLE
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // setStyle has to come before super.onCreateDialog, which builds the Dialog with the theme
        // set here.
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.umeng_socialize_popup_dialog)
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(mBooTouchOutSide)//touch sidde not cancelable
        dialog.setCancelable(mCancelable)//back key not cancelable
        return dialog
    }


    class Builder {
        private val mDialog: PayJdDialog

        init {
            mDialog = PayJdDialog()
        }

        /**
         * 交易金额
         */
        fun setMoney(money: String?): Builder {
            mDialog.mMoney = money
            return this
        }

        /**
         * 店铺名字
         */
        fun setShopName(name: String?): Builder {
            mDialog.mShopName = name
            return this
        }

        /**
         * A null bank still stores the send-code callback, but the code row stays hidden and the
         * bind prompt shows instead.
         */
        fun setCodeType(bank: BankCardListResponse.Bank?, click: () -> Unit): Builder {
            mDialog.mSlectBank = bank
            mDialog.mSendCodeClick = click
            return this
        }

        /**
         * 输入完成回调
         */
        fun setOnInputFinish(click: (payword: String) -> Unit): Builder {
            mDialog.mInputFinish = click
            return this
        }

        /**
         * 关闭按钮回调
         */
        fun setOnCloseClick(click: () -> Unit): Builder {
            mDialog.mCloseClick = click
            return this
        }
        fun setBindBankLayoutClick(click: () -> Unit): Builder {
            mDialog.mBankClick = click
            return this
        }

        /**
         * Returns the same instance on every call; the caller shows it.
         */
        fun creat(): PayJdDialog {
            return mDialog
        }
    }
}
