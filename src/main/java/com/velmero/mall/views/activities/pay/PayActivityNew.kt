/*
 * Runs the checkout screen for one order. The order number, amount and pay type come from the
 * launching intent, and the user picks one of four channels, stored in mPayment as the codes "2",
 * "1", "3" and "4". The confirm button sends the presenter down a different path for each channel.
 * Results come back through the View callbacks: showPayOrder hands off to the Alipay SDK, sends a
 * WeChat request whose result arrives later as a WxPayEvent, feeds a prepay number to the JD card
 * dialog, or treats a wallet order as paid. The getters are the fields the presenter reads when it
 * builds requests. EventBus is registered in initData and unregistered in onDestroy.
 */
package com.velmero.mall.views.activities.pay

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.velmero.mall.Constants
import com.velmero.mall.NavigationManager
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.data.model.AddressResponse
import com.velmero.mall.data.model.BankCardListResponse
import com.velmero.mall.data.model.CreatPayResponse
import com.velmero.mall.data.model.LogisticsResponse
import com.velmero.mall.data.model.PayResult
import com.velmero.mall.data.model.event.WxPayEvent
import com.velmero.mall.utils.CountTimeUtils
import com.velmero.mall.utils.LogUtils
import com.velmero.mall.utils.MyUtils
import com.velmero.mall.views.base.BackBaseActivity
import com.velmero.mall.views.widgets.CustomDialogFragment
import com.velmero.mall.views.widgets.PayJdDialog
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync

/**
 * 支付界面
 */
class PayActivityNew : BackBaseActivity<PayContract.View, PayPresenter>(), PayContract.View {

    /**
     * Raw "pay_type" intent extra; when it equals the weixin code, logistics and address are not
     * loaded.
     */
    private var mPayType: String? = null
    private var mOrderNo: String? = null// 需要支付的订单号
    private var mWxApi: IWXAPI? = null
    private var mMoney: String? = null
    private var mCouponId: String? = null
    /**
     * Card used for JD payment. showBanks sets it to the default card, or else the first card; the
     * bank picker result in onActivityResult replaces it.
     */
    private var mSelectBank: BankCardListResponse.Bank? = null

    private var mPayJdDialog: PayJdDialog? = null

    private var mDialog: CustomDialogFragment? = null
    /**
     * Text typed into the password dialog, read by the presenter through getPwd when generatePay
     * runs.
     */
    private var mPayPwd: String? = null
    /**
     * JD prepay order number, set by showPayOrder. While it is null or empty, the dialog rejects
     * code input. Once it is set, the card can no longer be changed and closing the dialog
     * finishes the activity.
     */
    private var mPayJdOrder: String? = null
    /**
     * SMS code from the JD dialog, stored before payJd so the presenter can read it through
     * getCode.
     */
    private var mCode: String? = null

    private var mShopName: String? = null

    private var mLogistics: List<LogisticsResponse.LogisticInfo>? = null
    private var mCurrLogistic: LogisticsResponse.LogisticInfo? = null
    private var mAddressId: String? = null
    private var mJsonData: String? = null


    /**
     * Channel codes. They are compared with ==, which is content equality for Kotlin Strings, so
     * any equal string matches.
     */
    private var zhifubao = "2"
    private var weixin = "1"
    private var jd = "3"
    private var lingqian = "4"
    /**
     * Alipay is preselected; only the four layout click handlers change this value afterwards.
     */
    private var mPayment = zhifubao//  微信 支付宝

    override fun getLayoutID(): Int {
        return R.layout.activity_pay_new
    }

    override fun initView() {
        super.initView()
        setTitle("结算")
    }

    override fun initData() {
        super.initData()
        mPayType = intent.getStringExtra("pay_type")
        mOrderNo = intent.getStringExtra("orderId")
        mMoney = intent.getStringExtra("money")
        // The raw extra is concatenated into the label, so money "12.50" gives "支付12.50元" and a
        // missing extra gives "支付null元".
        findViewById<TextView>(R.id.pay_btn_confirm)?.setText("支付" + mMoney + "元")
        initClick()

        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        // Needed so onTimeDownEvent receives WeChat results. EventBus throws if the same
        // subscriber registers twice, so this must run once per instance.
        EventBus.getDefault().register(this)

        // For example, pay_type "1" skips both calls; any other value, including null, loads them.
        // Replies arrive in showLogistics and showDefaultAddress.
        if (weixin != mPayType) {
            mPresenter?.getLogistics()
            mPresenter?.getAddressList()
        }

    }

    override fun showDefaultAddress(addressInfo: AddressResponse.AddressInfo) {
        mAddressId = addressInfo.id
    }

    /**
     * Reached on the wallet path: an existing password opens the entry dialog; otherwise the user
     * is offered the password setup screen.
     */
    override fun showPayPasswordType(isSetPwd: Boolean) {

        if (isSetPwd) {
            showPayDialog()
        } else {
            showSetPwdDialog()
        }
    }


    override fun showLogistics(list: List<LogisticsResponse.LogisticInfo>) {
    }


    /**
     * Null when no logistic entry is current.
     */
    override fun getWuliuId(): String? {
        return mCurrLogistic?.id
    }


    override fun getAddress(): String? {
        return mAddressId
    }

    /**
     * toString on a null String? yields the text "null", so this never returns null.
     */
    override fun getPayType(): String {
        return mPayType.toString()
    }

    override fun getOrderNo(): String? {
        return mOrderNo
    }

    override fun getJdPayOrder(): String? {
        return mPayJdOrder
    }

    override fun getPayment(): String {
        return mPayment
    }

    override fun getJsonData(): String? {
        return mJsonData
    }

    override fun getPwd(): String? {

        return mPayPwd
    }

    override fun getCouponId(): String? {
        return mCouponId

    }

    override fun getCode(): String? {
        return mCode
    }

    override fun getQuickId(): String? {
        // Stays null without a selected card; otherwise the card id as text.
        return mSelectBank?.let { it.id.toString() }
    }

    override fun getChildPresent(): PayPresenter {
        return PayPresenter(Injection.provideAppRepo(), AndroidSchedulers.mainThread(), Schedulers.io())
    }


    /**
     * 微信支付结果的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimeDownEvent(event: WxPayEvent) {
        // Only an errorCode of exactly 0 counts as success; a null code or any other value goes to
        // payFail.
        if (event.errorCode != null && event.errorCode == 0) {
            paySuccess()
        } else {
            payFail("支付失败")
        }
    }


    /**
     * Every success path ends here, whether from Alipay, WeChat, wallet or a JD callback. It marks
     * the cart stale, returns RESULT_OK, posts the integer 200 to EventBus subscribers and closes.
     */
    override fun paySuccess() {
        showToast("支付成功")
        //准备刷新购物车数据
        Constants.cart_need_refresh = true
        setResult(Activity.RESULT_OK)
        EventBus.getDefault().post(200)
        finish()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Drops the countdown stored under "jd_pay_type" in the shared CountTimeUtils map, so the
        // timer does not outlive this screen.
        if (CountTimeUtils.times.containsKey("jd_pay_type")) {
            CountTimeUtils.remove("jd_pay_type")
        }
        EventBus.getDefault().unregister(this)
    }

    /**
     * The branch uses mPayment as it is when the response arrives, not when the request was sent.
     */
    override fun showPayOrder(payInfo: CreatPayResponse.CreatPayInfo?) {
        //准备刷新购物车数据
        Constants.cart_need_refresh = true

        when (mPayment) {
            zhifubao -> doAliPay(payInfo)

            weixin -> doWeiXinPay(payInfo)

            jd -> {
                // JD needs no external SDK. Storing the prepay number unlocks code entry in the
                // dialog, and the code button is hidden.
                mPayJdOrder = payInfo?.payOrderNo
                mPayJdDialog?.hideCodeBtn()
            }

            // For wallet payment, the order response itself is treated as a completed payment.
            lingqian -> {
                paySuccess()
            }
        }
    }


    private fun initClick() {

        //结算 pay confirm
        findViewById<TextView>(R.id.pay_btn_confirm)?.setOnClickListener {

            // The click proceeds only when MyUtils.isFastClick returns true.
            if (MyUtils.isFastClick()) {

                // JD first loads the bank cards (showBanks then opens the dialog), and wallet
                // first checks the password. Alipay and WeChat create the pay order at once.
                when (mPayment) {
                //如果 京东支付的界面是 先发送短信验证码再生成的预付订单
                    jd -> {
                        mPresenter?.queryBanks()
                    }

                    lingqian -> {
                        mPresenter?.checkPayPassword()
                    }

                    else -> {
                        mPresenter?.generatePay()
                    }
                }
            }
        }

        //支付宝支付点击
        findViewById<RelativeLayout>(R.id.pay_ali_layout)?.setOnClickListener {
            // Order matters: refreshPayLayout restyles whatever mPayment names, so it clears the
            // old channel before the assignment and highlights the new one after.
            if (mPayment != zhifubao) {
                refreshPayLayout(false)
                mPayment = zhifubao
                select()
                refreshPayLayout(true)
            }
        }

        //微信支付 点击
        findViewById<RelativeLayout>(R.id.pay_weixin_layout)?.setOnClickListener {
            if (mPayment != weixin) {
                refreshPayLayout(false)
                mPayment = weixin
                select()
                refreshPayLayout(true)
            }
        }

        //京东 点击
        findViewById<RelativeLayout>(R.id.pay_jd_layout)?.setOnClickListener {
            if (mPayment != jd) {
                refreshPayLayout(false)
                mPayment = jd
                select()
                refreshPayLayout(true)
            }
        }

        //零钱 点击
        findViewById<RelativeLayout>(R.id.pay_change_layout)?.setOnClickListener {
            if (mPayment != lingqian) {
                refreshPayLayout(false)
                mPayment = lingqian
                select()
                refreshPayLayout(true)
            }
        }

    }

    /**
     * Touches only the layout of the current channel. For example, with mPayment "1" it styles
     * pay_weixin_layout and its name text.
     */
    private fun refreshPayLayout(isSelect: Boolean) {
        if (mPayment == zhifubao) {
            if (isSelect) {
                refreshPaySelect(findViewById<RelativeLayout>(R.id.pay_ali_layout)!!, findViewById<TextView>(R.id.pay_ali_name)!!)
            } else {
                refreshPayNormal(findViewById<RelativeLayout>(R.id.pay_ali_layout)!!, findViewById<TextView>(R.id.pay_ali_name)!!)
            }
        } else if (mPayment == weixin) {
            if (isSelect) {
                refreshPaySelect(findViewById<RelativeLayout>(R.id.pay_weixin_layout)!!, findViewById<TextView>(R.id.pay_weixin_name)!!)
            } else {
                refreshPayNormal(findViewById<RelativeLayout>(R.id.pay_weixin_layout)!!, findViewById<TextView>(R.id.pay_weixin_name)!!)
            }
        } else if (mPayment == jd) {
            if (isSelect) {
                refreshPaySelect(findViewById<RelativeLayout>(R.id.pay_jd_layout)!!, findViewById<TextView>(R.id.pay_jd_name)!!)
            } else {
                refreshPayNormal(findViewById<RelativeLayout>(R.id.pay_jd_layout)!!, findViewById<TextView>(R.id.pay_jd_name)!!)
            }
        } else if (mPayment == lingqian) {
            if (isSelect) {
                refreshPaySelect(findViewById<RelativeLayout>(R.id.pay_change_layout)!!, findViewById<TextView>(R.id.pay_change_name)!!)
            } else {
                refreshPayNormal(findViewById<RelativeLayout>(R.id.pay_change_layout)!!, findViewById<TextView>(R.id.pay_change_name)!!)
            }
        }
    }

    /**
     * Example: [A isDefault 0, B isDefault 1] selects B; [A, C] with no default selects A. A null
     * or empty list leaves no card, and the dialog still opens.
     */
    override fun showBanks(banks: List<BankCardListResponse.Bank>?) {

        if (banks.isNullOrEmpty()) {
            mSelectBank = null
        } else {
            mSelectBank = banks?.find {
                it.isDefault == 1
            }

            if (mSelectBank == null) {
                mSelectBank = banks?.get(0)
            }

        }

        showPayJdDialog()
    }


    /**
     * Resets all four radio images first, so exactly one shows the selected drawable afterwards.
     */
    private fun select() {
        findViewById<ImageView>(R.id.pay_ali_img)!!.setBackgroundResource(R.drawable.round)
        findViewById<ImageView>(R.id.pay_weixin_img)!!.setBackgroundResource(R.drawable.round)
        findViewById<ImageView>(R.id.pay_jd_img)!!.setBackgroundResource(R.drawable.round)
        findViewById<ImageView>(R.id.pay_change_img)!!.setBackgroundResource(R.drawable.round)

        when (mPayment) {
            zhifubao -> findViewById<ImageView>(R.id.pay_ali_img)!!.setBackgroundResource(R.drawable.round_iv_select)

            weixin -> findViewById<ImageView>(R.id.pay_weixin_img)!!.setBackgroundResource(R.drawable.round_iv_select)

            jd -> findViewById<ImageView>(R.id.pay_jd_img)!!.setBackgroundResource(R.drawable.round_iv_select)

            lingqian -> findViewById<ImageView>(R.id.pay_change_img)!!.setBackgroundResource(R.drawable.round_iv_select)
        }
    }


    private fun refreshPayNormal(layout: View, textView: TextView) {
        layout.setBackgroundResource(R.drawable.background_c9c9c9_bound_btn)
        textView.setTextColor(resources.getColor(R.color.black))
    }

    private fun refreshPaySelect(layout: View, textView: TextView) {
        layout.setBackgroundResource(R.drawable.background_ee774a_bound_btn)
        textView.setTextColor(resources.getColor(R.color.color_ee774a))
    }

    /**
     * Copies the signed fields from the server response into the request; packageValue is fixed.
     * The outcome is not returned here but arrives as a WxPayEvent.
     */
    private fun doWeiXinPay(payInfo: CreatPayResponse.CreatPayInfo?) {
        val req = PayReq()
        req.appId = payInfo?.appid
        req.partnerId = payInfo?.partnerid
        req.prepayId = payInfo?.prepayid
        req.nonceStr = payInfo?.noncestr
        req.packageValue = "Sign=WXPay"
        req.timeStamp = payInfo?.timestamp
        req.sign = payInfo?.sign
        mWxApi?.sendReq(req)
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs in doAsync. The result is handled back
     * on the UI thread because paySuccess and payFail show toasts and finish the activity.
     */
    private fun doAliPay(payInfo: CreatPayResponse.CreatPayInfo?) {

        doAsync {
            // 构造PayTask 对象
            val alipay = PayTask(this@PayActivityNew)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(payInfo?.alikey, true)
            LogUtils.d("msp", result.toString())
            runOnUiThread {
                val payResult = PayResult(result)
                val resultInfo = payResult.result
                val resultStatus = payResult.resultStatus

                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    paySuccess()
                } else {
                    // 判断resultStatus 为非9000则代表可能支付失败
                    payFail("支付失败")
                }
            }
        }
    }


    /**
     * Any failure message ends the checkout: toast, then close without setting a result.
     */
    override fun payFail(msg: String) {
        showToast(msg)
        finish()
    }


    /**
     * Only RESULT_OK returns are handled; cancelled pickers leave the current state unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {//优惠卷
                Constants.REQUEST_COUPON_FLAG -> {
                    val couponMoney = data?.let {
                        val money = it.getStringExtra("money")
                        money?.toDouble()
                    }
                    mCouponId = data?.getStringExtra("id")

                }

                // A card picked on the bank screen replaces mSelectBank and is pushed into the
                // open JD dialog.
                Constants.REQUEST_BANK_FALG -> {
                    mSelectBank = data?.getParcelableExtra("card_num")
                    mPayJdDialog?.initSendCodeLayout(mSelectBank)
                }

                // After returning from password setup, the entry dialog opens immediately.
                Constants.REQUEST_PAYPWD_FALG -> {
                    showPayDialog()
                }


                Constants.REQUEST_ADDRESS_FLAG -> {
                    val address = data?.getStringExtra("address")
                    mAddressId = data?.getStringExtra("id")
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // The flag is cleared before the query, so a change on another screen causes one reload.
        // The query leads back through showBanks, which builds a new JD dialog.
        if (Constants.bank_need_refresh) {
            Constants.bank_need_refresh = false
            mPresenter?.queryBanks()
        }

    }


    /**
     * The confirm button stores the typed password, then calls generatePay; the presenter reads
     * the password back through getPwd.
     */
    private fun showPayDialog() {
        mDialog = CustomDialogFragment.Builder()
            .setTitle("填写支付密码")
            .setShowEditLayout()
            .setPositiveButton("确定") {
                mPayPwd = mDialog?.mEditText1?.text?.toString()
                mPresenter?.generatePay()
            }
            .setNegativeButton("取消")
            .create()
        mDialog?.show(getSupportFragmentManager(), "pwd")
    }

    private fun showSetPwdDialog() {
        mDialog = CustomDialogFragment.Builder()
            .setTitle("提示")
            .setMessage("您还未设置支付密码，请先设置支付密码")
            .setPositiveButton("设置") {
                // Passes type false to the password screen; its REQUEST_PAYPWD_FALG result reopens
                // the entry dialog.
                mDeliveryData?.putBoolean("type", false)
                NavigationManager.goToPayPasswordActivity(this@PayActivityNew, mDeliveryData)
            }
            .setNegativeButton("取消")
            .create()
        mDialog?.show(getSupportFragmentManager(), "pwd")
    }


    /**
     * Two-step JD flow. The code button calls generatePay, whose showPayOrder reply stores
     * mPayJdOrder. Finishing the code input then calls payJd, which the dialog refuses until that
     * number exists.
     */
    private fun showPayJdDialog() {
        mPayJdDialog = PayJdDialog.Builder()
            .setMoney(mMoney)
            .setShopName(mShopName)
            .setCodeType(mSelectBank) {
                //点击获取短信验证码
                //先去预支付订单，获取到payOrderNo再获取短信验证码
                mPresenter?.generatePay()
            }
            .setOnInputFinish {
                if (mPayJdOrder.isNullOrEmpty()) {
                    showToast("请先获取验证码")
                } else {
                    mCode = it
                    mPresenter?.payJd()
                }
            }
            .setOnCloseClick {
                if (!mPayJdOrder.isNullOrEmpty()) {
                    finish()
                }
            }
            .setBindBankLayoutClick {
                if (!mPayJdOrder.isNullOrEmpty()) {
                    showToast("已生成支付订单，无法更改银行卡")
                } else {
                    // Type 2 opens card binding when no card exists; type 1 opens the card picker,
                    // whose result arrives as REQUEST_BANK_FALG.
                    if (mSelectBank == null) {//如果当前没有银行卡，则直接进入绑定银行
                        mDeliveryData?.putInt("type", 2)
                        NavigationManager.goToBindCardActivity(this@PayActivityNew, mDeliveryData)
                    } else {
                        mDeliveryData?.putInt("type", 1)
                        NavigationManager.goToBankActivity(this@PayActivityNew, mDeliveryData)
                    }
                }
            }
            .creat()
        mPayJdDialog?.show(fragmentManager, "payjd")
    }

}
