/*
 * Runs checkout for one order. It reads the amount, order id, JSON payload and type from the
 * received bundle, then lets the user pick a payment method, a delivery option, an address and a
 * coupon. The presenter reads that state back through the overridden getters and answers through
 * callbacks such as showPayOrder, paySuccess and payFail. mPayment sets the branch twice: once on
 * the confirm click and again in showPayOrder. In showPayOrder, WeChat goes through the SDK with
 * its result arriving as a WxPayEvent over EventBus, Alipay runs PayTask on a background thread,
 * JD waits for an SMS code in PayJdDialog, and balance finishes at once. EventBus registration in
 * initData is paired with unregistering in onDestroy.
 */
package com.velmero.mall.views.activities.pay

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import cn.qqtheme.framework.picker.OptionPicker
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
import com.velmero.mall.extension.keepDouble2Dot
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
import kotlinx.android.synthetic.main.activity_pay_layout.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync

/**
 * Acts as the PayContract view; the presenter pulls every request parameter from this class's
 * getters and does not take them as arguments.
 */
class PayActivity : BackBaseActivity<PayContract.View, PayPresenter>(), PayContract.View {

    /**
     * Comes from bundle key "type". Value 1 hides and skips the delivery and address section. It
     * also decides which keys the coupon screen receives.
     */
    private var mPayType: Int = 0
    private var mMoney: String?= null
    private var mCouponId: String ?= null
    private var mAddressId: String ?= null
    private var mJsonData: String ?= null
    private var mOrderNo: String ?= null
    /**
     * Set only by the password dialog's positive button, just before generatePay, so getPwd is
     * null for the other payment methods.
     */
    private var mPayPwd  : String ?= null
    private var mDialog: CustomDialogFragment ?= null
    // "1" WeChat, "2" Alipay, "3" JD, "4" balance
    private var mPayment: String = "2"
    /**
     * Set by showBanks or by the bank screen result; getQuickId returns its id, or null when no
     * card is selected.
     */
    private var mSelectBank: BankCardListResponse.Bank ?= null
    private var mPayJdDialog: PayJdDialog ?= null
    /**
     * Stays null until showPayOrder runs in the JD branch. While it is set, entering the code is
     * allowed, closing the dialog finishes the screen, and changing the card is refused.
     */
    private var mPayJdOrder: String ?= null
    private var mLogistics: List<LogisticsResponse.LogisticInfo>?= null
    /**
     * The entry with id "1" is the option that needs no address rows shown.
     */
    private var mCurrLogistic: LogisticsResponse.LogisticInfo?= null//   物流
    /**
     * The SMS code typed into the JD dialog, read by the presenter in payJd.
     */
    private var mCode: String?= null
    private var mShopName: String ?= null
    private var mWxApi: IWXAPI ?= null

    override fun getLayoutID(): Int = R.layout.activity_pay_layout

    override fun initView() {
        super.initView()
        setTitle("结算")
    }

    override fun initData() {
        super.initData()
        // Falls back to 0 when there is no bundle, which lands in the branch that loads logistics
        // and addresses.
        mPayType = mReceiverData?.getInt("type") ?: 0
        mJsonData = mReceiverData?.getString("pay_json_data")
        mOrderNo = mReceiverData?.getString("orderId")
        mMoney = mReceiverData?.getString("money")
        mShopName = mReceiverData?.getString("name")
        // Both labels start from the same amount; only pay_money_txt is lowered later, when a
        // coupon comes back.
        pay_money_txt?.text = mMoney!!.toDouble().keepDouble2Dot().toString()
        should_pay_money?.text = mMoney!!.toDouble().keepDouble2Dot().toString()
        initClick()
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        // Needed before any WeChat payment, because that result only reaches onTimeDownEvent
        // through EventBus.
        EventBus.getDefault().register(this)

        // Type 1 never loads logistics or addresses, so getWuliuId and getAddress return null for
        // it.
        if (mPayType == 1){
            pay_address_label_layout?.visibility = View.GONE
            pay_address_txt?.visibility = View.GONE
            pay_deliver_layout?.visibility = View.GONE
        }else{
            mPresenter?.getLogistics()
            mPresenter?.getAddressList()
        }
    }

    override fun showDefaultAddress(addressInfo: AddressResponse.AddressInfo) {
        // Joins province, city, area and street with single spaces; the id kept below is what the
        // presenter sends.
        pay_address_txt?.text = addressInfo.province +" "+addressInfo.city+" "+addressInfo.area+" "+addressInfo.address
        mAddressId = addressInfo.id
    }

    /**
     * Reached after checkPayPassword for balance payment. Without a password the user is sent to
     * set one, and the REQUEST_PAYPWD_FALG result then opens the password dialog.
     */
    override fun showPayPasswordType(isSetPwd: Boolean) {
        if (isSetPwd){
            showPayDialog()
        }else{
            showSetPwdDialog()
        }
    }

    override fun showLogistics(list: List<LogisticsResponse.LogisticInfo>) {
        mLogistics = list
        // Preselects the entry whose id is "1". If there is none, mCurrLogistic is null and the
        // delivery label stays empty.
        mCurrLogistic = list.firstOrNull {
            it.id == "1"
        }
        pay_delivery_content?.text = mCurrLogistic?.name
        // The address rows are hidden whether or not that entry was found; only choosing another
        // option in the picker shows them.
        pay_address_label_layout?.visibility = View.GONE
        pay_address_txt?.visibility = View.GONE
    }

    override fun getWuliuId(): String? {
        return mCurrLogistic?.id
    }

    override fun getAddress(): String? {
        return mAddressId
    }

    override fun getPayType(): String = mPayType.toString()

    override fun getOrderNo(): String? = mOrderNo

    override fun getJdPayOrder(): String ?= mPayJdOrder

    override fun getPayment(): String = mPayment

    override fun getJsonData(): String? = mJsonData

    override fun getPwd(): String? = mPayPwd

    override fun getCouponId(): String? = mCouponId

    override fun getCode(): String? = mCode

    override fun getQuickId(): String? = mSelectBank?.id?.toString()

    /**
     * A nonzero errorCode goes to payFail, which closes the screen. Zero counts as success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimeDownEvent(event : WxPayEvent){
        if (event.errorCode != 0){
            payFail("支付失败")
        }else{
            paySuccess()
        }
    }

    override fun paySuccess() {
        showToast("支付成功")
        // Raises the shared flag that asks the cart to reload.
        Constants.cart_need_refresh = true
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the countdown stored under "jd_pay_type" so it does not outlive this screen.
        if (CountTimeUtils.times.containsKey("jd_pay_type")){
            CountTimeUtils.remove("jd_pay_type")
        }
        EventBus.getDefault().unregister(this)
    }

    override fun showPayOrder(payInfo: CreatPayResponse.CreatPayInfo?) {
        // Set as soon as a payment order exists, even if the payment itself later fails.
        Constants.cart_need_refresh = true
        when(mPayment){
            "1" -> {
                doWeiXinPay(payInfo)
            }
            "2" ->{
                doAliPay(payInfo)
            }
            "3" ->{
                // Keeping the JD order number enables code entry in the dialog; the dialog's code
                // button is hidden once the order exists.
                mPayJdOrder = payInfo?.payOrderNo
                mPayJdDialog?.hideCodeBtn()
            }
            "4" ->{
                paySuccess()
            }

        }
    }

    override fun getChildPresent(): PayPresenter {
        return PayPresenter(Injection.provideAppRepo(), AndroidSchedulers.mainThread(), Schedulers.io())
    }

    private fun initClick(){
        pay_btn_confirm?.setOnClickListener {
            // The click is handled only when MyUtils.isFastClick returns true.
            if (MyUtils.isFastClick()) {
                when (mPayment) {
                    "3" -> {
                        mPresenter?.queryBanks()
                    }
                    "4" -> {
                        mPresenter?.checkPayPassword()
                    }
                    else -> {
                        mPresenter?.generatePay()
                    }
                }
            }
        }

        // Each selector resets the old method's style, switches mPayment, then highlights the new
        // one. The order matters because refreshPayLayout styles whichever method mPayment names.
        pay_ali_layout?.setOnClickListener {
            if (mPayment != "2"){
                refreshPayLayout(false)
                mPayment = "2"
                refreshPayLayout(true)
            }
        }

        pay_weixin_layout?.setOnClickListener {
            if (mPayment != "1"){
                refreshPayLayout(false)
                mPayment = "1"
                refreshPayLayout(true)
            }
        }

        pay_jd_layout?.setOnClickListener {
            if (mPayment != "3"){
                refreshPayLayout(false)
                mPayment = "3"
                refreshPayLayout(true)
            }
        }

        pay_change_layout?.setOnClickListener {
            if (mPayment != "4"){
                refreshPayLayout(false)
                mPayment = "4"
                refreshPayLayout(true)
            }
        }

        pay_deliver_layout?.setOnClickListener {
            // Names that are null appear as empty strings in the picker.
            if (mLogistics.isNullOrEmpty()) showToast("未获取到物流信息") else initSelectDialog(mLogistics!!.map { it.name ?: "" })
        }
        pay_btn_change_address?.setOnClickListener {
            // The address screen's result comes back under REQUEST_ADDRESS_FLAG.
            mDeliveryData?.putInt("type",1)
            NavigationManager.goToManagerAddressActivity(this,mDeliveryData)
        }

        pay_select_coupon_layout?.setOnClickListener {
            // Types 2 and 3 send the JSON payload with pay_type 1, types 1 and 5 send the order id
            // with pay_type 2, and other types send only the price. mDeliveryData is reused, so
            // keys from earlier navigations remain in it.
            when(mPayType){
                2->{
                    mDeliveryData?.putString("pay_json_data",mJsonData)
                    mDeliveryData?.putInt("pay_type",1)
                }
                3->{
                    mDeliveryData?.putString("pay_json_data",mJsonData)
                    mDeliveryData?.putInt("pay_type",1)
                }
                1, 5->{
                    mDeliveryData?.putString("orderId",mOrderNo)
                    mDeliveryData?.putInt("pay_type",2)
                }
            }
            // Sends the currently shown amount, which already reflects any coupon applied earlier.
            mDeliveryData?.putString("JiaGe",pay_money_txt.text.toString())
            NavigationManager.goToCouponActivity(this,mDeliveryData)
        }
    }

    /**
     * Passing false greys out the current method and true highlights it; an mPayment outside "1"
     * to "4" changes nothing.
     */
    private fun refreshPayLayout(isSelect: Boolean){
        when(mPayment){
            "2" ->{
                if (isSelect){
                    refreshPaySelect(pay_ali_layout,pay_ali_name)
                }else{
                    refreshPayNormal(pay_ali_layout,pay_ali_name)
                }
            }
            "1" ->{
                if (isSelect){
                    refreshPaySelect(pay_weixin_layout,pay_weixin_name)
                }else{
                    refreshPayNormal(pay_weixin_layout,pay_weixin_name)
                }
            }
            "3"     ->{
                if (isSelect){
                    refreshPaySelect(pay_jd_layout,pay_jd_name)
                }else{
                    refreshPayNormal(pay_jd_layout,pay_jd_name)
                }
            }
            "4" ->{
                if (isSelect){
                    refreshPaySelect(pay_change_layout,pay_change_name)
                }else{
                    refreshPayNormal(pay_change_layout,pay_change_name)
                }
            }

        }
    }

    override fun showBanks(banks: List<BankCardListResponse.Bank>?) {
        mSelectBank = if (banks.isNullOrEmpty()){
            null
        }else {         //判断有没有首选银行      //默认取第一个
            // Takes the card marked isDefault == 1, otherwise the first; for example [A(0), B(1)]
            // picks B.
            banks.firstOrNull { it.isDefault == 1 } ?: banks[0]
        }
        // The dialog opens even with no card; its bank row then leads to card binding.
        showPayJdDialog()
    }

    private fun refreshPayNormal(layout: View,textView: TextView){
        layout.setBackgroundResource(R.drawable.background_c9c9c9_bound_btn)
        textView.setTextColor(resources.getColor(R.color.black))
    }

    private fun refreshPaySelect(layout: View,textView: TextView){
        layout.setBackgroundResource(R.drawable.background_ee774a_bound_btn)
        textView.setTextColor(resources.getColor(R.color.color_ee774a))
    }

    /**
     * Fills PayReq from the server's payment info. The result does not return here but later as a
     * WxPayEvent.
     */
    private fun doWeiXinPay(payInfo: CreatPayResponse.CreatPayInfo?){
        val req = PayReq()
        req.appId = payInfo?.appid
        req.partnerId = payInfo?.partnerid
        req.prepayId = payInfo?.prepayid
        req.nonceStr = payInfo?.noncestr
        req.packageValue = "Sign=WXPay"
        req.timeStamp =payInfo?.timestamp
        req.sign = payInfo?.sign
        mWxApi?.sendReq(req)
    }

    private fun doAliPay(payInfo: CreatPayResponse.CreatPayInfo?){
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs off the main thread; the
        // result handling hops back with runOnUiThread.
        doAsync {
            val alipay = PayTask(this@PayActivity)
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
                    payFail("支付失败")
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled results are ignored, so the previous address, coupon or card stays in place.
        if (resultCode == Activity.RESULT_OK){
            when (requestCode) {
                Constants.REQUEST_ADDRESS_FLAG -> {
                    val result = data?.getStringExtra("Address")
                    mAddressId = data?.getStringExtra("id")
                    pay_address_txt?.text = result
                }
                Constants.REQUEST_COUPON_FLAG -> {     //返回优惠券金额
                    val money = data?.getStringExtra("money")
                    // A missing amount means a discount of 0.0.
                    val price = if (money == null) {
                        0.0
                    } else {
                        money.toDouble()
                    }
                    mCouponId = data?.getStringExtra("id")
                    // The discount is always taken from the original mMoney, so a second coupon
                    // replaces the first rather than adding to it. For example, 100 with a coupon
                    // of 30 shows 70, and 100 with 120 shows "0".
                    if (mMoney != null) {
                        val currMoney = mMoney!!.toDouble()
                        pay_select_coupon_num?.text = price.toString()
                        val remain = currMoney - price
                        if (remain >= 0){
                            coupon_item_text.visibility=View.VISIBLE
                            pay_money_txt?.text=remain.keepDouble2Dot().toString()
                        }else{
                            pay_money_txt?.text= "0"
                        }
                    }
                }
                // After a password is set, the entry dialog opens right away so the balance
                // payment can go on.
                Constants.REQUEST_PAYPWD_FALG -> showPayDialog()
                Constants.REQUEST_BANK_FALG -> {
                    // The dialog's code-sending section is rebuilt for the newly chosen card.
                    mSelectBank = data?.getParcelableExtra<BankCardListResponse.Bank>("card_num")
                    mPayJdDialog?.initSendCodeLayout(mSelectBank)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before reloading, so each raise gives one queryBanks call, which
        // reopens the JD dialog through showBanks.
        if (Constants.bank_need_refresh){
            Constants.bank_need_refresh = false
            mPresenter?.queryBanks()
        }
    }

    private fun showPayDialog(){
        mDialog = CustomDialogFragment.Builder()
                .setTitle("填写支付密码").setShowEditLayout()
                .setPositiveButton("确定") {
                    // The typed password is read only when confirm is tapped, then sent with
                    // generatePay.
                    mPayPwd = mDialog?.mEditText1?.text?.toString()
                    mPresenter?.generatePay()
                }
                .setNegativeButton("取消")
                .create()
        mDialog?.show(supportFragmentManager,"pwd")
    }

    private fun showSetPwdDialog(){
        mDialog = CustomDialogFragment.Builder()
                .setTitle("提示").setMessage("您还未设置支付密码，请先设置支付密码")
                .setPositiveButton("设置") {
                    // The password screen's result is handled as REQUEST_PAYPWD_FALG in
                    // onActivityResult.
                    mDeliveryData?.putBoolean("type",false)
                    NavigationManager.goToPayPasswordActivity(this,mDeliveryData)
                }
                .setNegativeButton("取消")
                .create()
        mDialog?.show(supportFragmentManager,"pwd")
    }

    private fun initSelectDialog(list:List<String>){
        val picker = OptionPicker(this,list)
        picker.window.setGravity(Gravity.CENTER)
        picker.setOnOptionPickListener { _, item ->
            pay_delivery_content?.text = item
            // Matches by name, so with duplicate names the first entry wins; choosing id "1" hides
            // the address rows again.
            mCurrLogistic = mLogistics?.firstOrNull { it.name == item }
            if (mCurrLogistic?.id == "1"){
                pay_address_label_layout?.visibility = View.GONE
                pay_address_txt?.visibility = View.GONE
            }else{
                pay_address_label_layout?.visibility = View.VISIBLE
                pay_address_txt?.visibility = View.VISIBLE
            }
        }
        picker.show()
    }

    /**
     * The code button creates the JD payment order through generatePay. A finished code is sent
     * through payJd only once that order exists; before that, the user is shown a toast.
     */
    private fun showPayJdDialog(){
        mPayJdDialog = PayJdDialog.Builder()
                .setMoney(mMoney)
                .setShopName(mShopName)
                .setCodeType(mSelectBank){
                    mPresenter?.generatePay()
                }
                .setOnInputFinish {
                    if (!mPayJdOrder.isNullOrEmpty()) {
                        mCode = it
                        mPresenter?.payJd()
                    } else {
                        showToast("请先获取验证码")
                    }
                }
                .setOnCloseClick {
                    if (!mPayJdOrder.isNullOrEmpty()) {
                        finish()
                    }
                }
                .setBindBankLayoutClick {
                    if (mPayJdOrder.isNullOrEmpty()) {
                        if (mSelectBank == null) {
                            mDeliveryData?.putInt("type",2)
                            NavigationManager.goToBindCardActivity(this,mDeliveryData)
                        } else {
                            mDeliveryData?.putInt("type",1)
                            NavigationManager.goToBankActivity(this,mDeliveryData)
                        }
                    } else {
                        showToast("已生成支付订单，无法更改银行卡")
                    }
                }
                .creat()
        mPayJdDialog?.show(fragmentManager, "payjd")
    }

    /**
     * Every failure shows its message and closes the screen.
     */
    override fun payFail(msg: String) {
        showToast(msg)
        finish()
    }

}
