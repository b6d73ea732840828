/*
 * Lets the user enter an amount and pick one of three payment options, asks TopUpPresenter to
 * create a payment order, and launches WeChat or Alipay with the returned order data. The chosen
 * option lives in mPayType, which drives both the highlighted button and the Payment value sent to
 * the server. A WeChat result arrives later as a WxPayEvent over EventBus, while the Alipay result
 * is read right after the blocking pay call; both paths close the screen through goToWallet on
 * success.
 */
package com.velmero.mall.views.activities.person.wallet.topup

import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.velmero.mall.Constants
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.data.model.CreatPayResponse
import com.velmero.mall.data.model.PayResult
import com.velmero.mall.data.model.event.WxPayEvent
import com.velmero.mall.utils.AppManager
import com.velmero.mall.utils.LogUtils
import com.velmero.mall.views.base.BackBaseActivity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_topup_layout.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync

/**
 * 作用: 零钱充值
 */
class TopUpActivity : BackBaseActivity<TopUpContract.View, TopUpPresenter>(), TopUpContract.View {
    /**
     * 0 until the user picks an option; the click listeners set 1, 2 or 3 for the WeChat, Alipay
     * and JD layouts, and getPayment sends it as text, so an untouched form sends "0", which the
     * presenter rejects.
     */
    private var mPayType : Int = 0
    private  var mWxApi : IWXAPI ?= null

    override fun getLayoutID(): Int {
        return R.layout.activity_topup_layout
    }


    override fun initView() {
        super.initView()
        setTitle("零钱充值")
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        topup_ali_pay_layout?.setOnClickListener {
            // Clicking an option that is already selected does nothing, so the layout is redrawn
            // only on a real change.
            if (mPayType != 2) {
                mPayType = 2
                refreshPayLayout()
            }
        }
        topup_weixin_pay_layout?.setOnClickListener {
            if (mPayType != 1) {
                mPayType = 1
                refreshPayLayout()
            }
        }
        topup_jd_pay_layout?.setOnClickListener {
            if (mPayType != 3) {
                mPayType = 3
                refreshPayLayout()
            }
        }
        topup_btn_confirm_pay?.setOnClickListener {
            mPresenter?.applyTopUp()
        }
        // Paired with unregister in onDestroy, so onTimeDownEvent can receive WeChat results while
        // this screen exists.
        EventBus.getDefault().register(this)
    }

    override fun getChildPresent(): TopUpPresenter {
        return TopUpPresenter(Injection.provideAppRepo(), AndroidSchedulers.mainThread(), Schedulers.io())
    }

    override fun getMoney(): String? {
        return topup_money_edit?.text?.toString()
    }

    override fun getPayType(): String {
        return "4"
    }

    override fun getPayment(): String {
        return mPayType.toString()
    }

    private fun refreshPayLayout() {
        // All three options are first reset to the grey style, then only the one matching mPayType
        // gets the highlighted style; with mPayType 0 none is highlighted.
        topup_ali_pay_layout?.setBackgroundResource(R.drawable.background_d3d3d3_bound_btn)
        topup_ali_pay_txt?.setTextColor(resources.getColor(R.color.color_4a4a4a))
        topup_weixin_pay_layout?.setBackgroundResource(R.drawable.background_d3d3d3_bound_btn)
        topup_weixin_pay_txt?.setTextColor(resources.getColor(R.color.color_4a4a4a))
        topup_jd_pay_layout?.setBackgroundResource(R.drawable.background_d3d3d3_bound_btn)
        topup_jd_pay_txt?.setTextColor(resources.getColor(R.color.color_4a4a4a))
        when (mPayType) {
            1 -> {
                topup_weixin_pay_layout?.setBackgroundResource(R.drawable.background_ee774a_bound_btn)
                topup_weixin_pay_txt?.setTextColor(resources.getColor(R.color.color_ee774a))
            }
            2 -> {
                topup_ali_pay_layout?.setBackgroundResource(R.drawable.background_ee774a_bound_btn)
                topup_ali_pay_txt?.setTextColor(resources.getColor(R.color.color_ee774a))
            }
            3 -> {
                topup_jd_pay_layout?.setBackgroundResource(R.drawable.background_ee774a_bound_btn)
                topup_jd_pay_txt?.setTextColor(resources.getColor(R.color.color_ee774a))
            }
        }
    }

    override fun showOrderInfo(creatPayInfo: CreatPayResponse.CreatPayInfo?) {
        when (mPayType) {
            1 -> {
//这里是微信请求
                val payReq = PayReq()
                // The order fields from the server are copied into the WeChat request, with
                // packageValue as a fixed value; the outcome comes back later through
                // onTimeDownEvent rather than here.
                payReq.appId = creatPayInfo?.appid
                payReq.partnerId = creatPayInfo?.partnerid
                payReq.prepayId = creatPayInfo?.prepayid
                payReq.nonceStr = creatPayInfo?.noncestr
                payReq.packageValue = "Sign=WXPay"
                payReq.timeStamp = creatPayInfo?.timestamp
                payReq.sign = creatPayInfo?.sign
                mWxApi?.sendReq(payReq)
            }
            2 -> {
//这里是支付宝请求
                doAsync {
                    val alipay = PayTask(this@TopUpActivity)
                    val result = alipay.payV2(creatPayInfo?.alikey, true)
                    LogUtils.d("msp", result.toString())
                    runOnUiThread {
                        val payResult = PayResult(result)
                        val resultInfo = payResult.result// 同步返回需要验证的信息
                        val resultStatus = payResult.resultStatus
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            goToWallet()
                        } else {
                            showToast(" 支付失败")
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimeDownEvent(event: WxPayEvent) {
        // Any non-zero error code is ignored, so a WeChat result with another code leaves the
        // screen open without a message.
        if (event.errorCode == 0) {
            goToWallet()
        }
    }

    /**
     * Used by both payment paths on success; it sets the shared wallet_need_refresh flag before
     * this screen finishes.
     */
    override fun goToWallet() {
        AppManager.finishAllOtherRemoves()
        Constants.wallet_need_refresh = true
        finish()
        showToast("支付成功")
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
