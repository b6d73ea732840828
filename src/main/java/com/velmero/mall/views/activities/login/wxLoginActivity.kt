/*
 * Links an account, given by the oid and uid from the launching intent, to a phone number checked
 * with a code. The presenter does the network work and reads input back through getPhone, getCode,
 * getSecret and getAgreeType, then answers through sendCodeSuccess, loginSuccess and showUserInfo.
 * A successful code send starts a 60-second countdown whose TimeTaskEvent ticks arrive over
 * EventBus in onTimeDownEvent and redraw the send button. The bind button only gets its click
 * listener after the send-code button has been tapped. Once user info arrives, the token, phone
 * and profile fields are kept in SPUtils and AppManager closes the screens registered with it.
 */
package com.velmero.mall.views.activities.login

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.velmero.mall.Constants
import com.velmero.mall.NavigationManager
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.data.model.UserResponse
import com.velmero.mall.data.model.event.TimeTaskEvent
import com.velmero.mall.utils.AppManager
import com.velmero.mall.utils.CountTimeUtils
import com.velmero.mall.utils.MyUtils
import com.velmero.mall.utils.RSAUtils
import com.velmero.mall.utils.SPUtils
import com.velmero.mall.utils.StatusBarUtils
import com.velmero.mall.views.base.BaseActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class wxLoginActivity : BaseActivity<LoginContract.View, LoginPresenter>(), LoginContract.View {

    /**
     * Time in ms of the last back press; because it starts at 0, the first press only shows the
     * hint.
     */
    private var back_pressed: Long = 0
    private var agreeType = 0//0初始值  未选中 1选中 2未选中

    /**
     * Both stay empty until initView copies the intent extras into them.
     */
    var wxoid=""
    var wxuid=""

    override fun getLayoutID(): Int {
        return R.layout.activity_weixilogin
    }

    override fun initView() {
        super.initView()
        StatusBarUtils(this).setStatusTransparent(this)
        val phone = SPUtils.getValue("phone")
        // Prefills the number that loginSuccess saved on an earlier login; a missing or blank
        // value leaves the field empty.
        if (phone != null && !phone.isBlank()) {
            val loginPhoneEdit1: EditText? = findViewById(R.id.login_phone_edit1)
            loginPhoneEdit1?.setText(phone)
        }

        // Registers this screen so the finishAllLoginRemoves call in showUserInfo covers it.
        AppManager.addLoginRemove(this)

        // The oid and uid from the launching intent are passed to bindPhoneToWeixin.
        wxoid=intent.getStringExtra("oid")
        wxuid=intent.getStringExtra("uid")
    }

    override fun initData() {
        super.initData()



        val loginBtnSendCode1: TextView? = findViewById(R.id.login_btn_send_code1)
        loginBtnSendCode1?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // isFastClick gates only the presenter call; the listener below is attached on
                // every tap regardless.
                if (MyUtils.isFastClick()) {
                    mPresenter?.sendCode()
                }
                val loginBtn1: TextView? = findViewById(R.id.login_btn1)
                // setOnClickListener replaces any earlier listener, so repeated taps still leave
                // one handler on the bind button.
                loginBtn1?.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        if (MyUtils.isFastClick()) {
                            mPresenter?.bindPhoneToWeixin(wxoid,wxuid)
                        }
                        // initData already registers at its end, and EventBus throws when the same
                        // subscriber registers twice, so this check normally does nothing.
                        if (!EventBus.getDefault().isRegistered(this@wxLoginActivity)) {
                            EventBus.getDefault().register(this@wxLoginActivity)
                        }
                    }

                })
            }

        })


        val loginCheckBtnLayout1: LinearLayout? = findViewById(R.id.login_check_btn_layout1)
        loginCheckBtnLayout1?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Example: starting from 0, taps go to 1 (checked), then 2 (unchecked), then back
                // to 1; sendCodeSuccess forces 2 for new numbers.
                when (agreeType) {
                    0, 2 -> {
                        agreeType = 1
                        val loginCheckBtn: ImageView? = findViewById(R.id.login_check_btn)
                        loginCheckBtn?.setImageResource(R.drawable.cart_checked)
                    }
                    1 -> {
                        agreeType = 2
                        val loginCheckBtn: ImageView? = findViewById(R.id.login_check_btn)
                        loginCheckBtn?.setImageResource(R.drawable.cart_uncheck)
                    }
                    else -> {

                    }
                }
            }

        })

        val loginAgreement1: TextView? = findViewById(R.id.login_agreement1)
        loginAgreement1?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Reuses the shared delivery bundle; if mDeliveryData is null, the web screen is
                // opened with null.
                mDeliveryData?.putString("web_title", "用户注册协议")
                mDeliveryData?.putString("web_url", "http://shop.example/plain/flower")
                NavigationManager.goToWebActivity(this@wxLoginActivity, mDeliveryData)
            }

        })

        // This must run before a countdown starts so that TimeTaskEvent posts reach
        // onTimeDownEvent.
        EventBus.getDefault().register(this)
    }

    override fun getAgreeType(): Int {
        return agreeType
    }

    override fun sendCodeSuccess(isNew: Boolean) {
        if (isNew) {
            // For a new number the agreement row is shown and reset to unchecked, so the user has
            // to tick it before bindPhoneToWeixin. For a known number the row is hidden.
            agreeType = 2
            val loginAgreementLayout: RelativeLayout? = findViewById(R.id.login_agreement_layout)
            loginAgreementLayout?.visibility = View.VISIBLE
        } else {
            val loginAgreementLayout: RelativeLayout? = findViewById(R.id.login_agreement_layout)
            loginAgreementLayout?.visibility = View.GONE
        }
        val loginBtnSendCode: TextView? = findViewById(R.id.login_btn_send_code1)
        // The button stays unclickable until onTimeDownEvent sees a count of 0; the "login_type"
        // tag is what that handler, loginSuccess and onDestroy match on.
        loginBtnSendCode?.isClickable = false
        val event = TimeTaskEvent()
        event.type = "login_type"
        CountTimeUtils().startNormalCountDownTime(60, event, null)
    }

    override fun loginSuccess(token: String) {
        // Stops the countdown under the same tag that sendCodeSuccess used; a null phone is stored
        // as an empty string.
        CountTimeUtils.remove("login_type")
        SPUtils.setValue("token", token)
        SPUtils.setValue("phone", getPhone() ?: "")
    }

    override fun showUserInfo(userInfo: UserResponse.UserInfo?) {
        SPUtils.setValue("address", userInfo?.address ?: "")
        SPUtils.setValue("Avatar", userInfo?.avatar ?: "")
        SPUtils.setValue("user_id", userInfo?.ID ?: "")
        // A null receiver bundle gives null, which is not equal to true, so it takes the refresh
        // branch.
        if (mReceiverData?.getBoolean("is_goto_main")==true) {

            NavigationManager.goToMainActivity(this, mDeliveryData)
        } else {
            // Sets the shared refresh flags instead of navigating to main.
            Constants.person_need_refresh = true
            Constants.cart_need_refresh = true

        }
        AppManager.finishAllLoginRemoves()
    }

    override fun getSecret(): String? {
        // The key is reloaded on each call, just before the entered phone number is encrypted.
        RSAUtils.loadPublicKey(Constants.RSA_PUBLIC_KEY)
        return RSAUtils.encryptWithRSA(getPhone())
    }

    override fun getPhone(): String? {

        val loginPhoneEdit: EditText? = findViewById(R.id.login_phone_edit1)
        // This is null only when the view is missing; an empty field gives an empty string.
        return loginPhoneEdit?.text?.toString()
    }

    override fun getCode(): String? {
        val loginCodeEdit1: EditText? = findViewById(R.id.login_code_edit1)
        return loginCodeEdit1?.text?.toString()
    }

    override fun getChildPresent():LoginPresenter {
        // Built with the app repository, the Android main-thread scheduler and the RxJava IO
        // scheduler.
        return LoginPresenter(
            Injection.provideAppRepo(),
            AndroidSchedulers.mainThread(),
            Schedulers.io()
        )
    }

    /**
     * Delivered on the main thread, so the handler can update the button directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimeDownEvent(event: TimeTaskEvent) {
        if (event.type == "login_type") {
            // Example: counts from 60 down to 1 show "60s" through "1s"; at 0 the original label
            // and clickability come back.
            if (event.count.toInt() == 0) {
                val loginBtnSendCode1: TextView? = findViewById(R.id.login_btn_send_code1)
                loginBtnSendCode1?.text = getString(R.string.send_code)
                loginBtnSendCode1?.isClickable = true
            } else {
                val loginBtnSendCode2: TextView? = findViewById(R.id.login_btn_send_code1)
                loginBtnSendCode2?.text = "${event.count}s"
            }

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Drops a countdown still running under "login_type" when the screen is destroyed, since
        // this subscriber was just unregistered.
        if (CountTimeUtils.times.containsKey("login_type")) {
            CountTimeUtils.remove("login_type")
        }
    }

    override fun onBackPressed() {
        // Example: a press at 10000 ms is recorded; a second press at 11500 ms gives 12000 > 11500
        // and closes all activities, while one at 12500 ms only shows the hint again.
        if (back_pressed + 2000 > System.currentTimeMillis()) {
            AppManager.finishAllActivity()
        } else {
            showError(getString(R.string.exit))
        }
        back_pressed = System.currentTimeMillis()
    }
}
