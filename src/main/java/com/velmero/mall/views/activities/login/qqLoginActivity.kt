/*
 * Drives a verification-code screen that binds a phone number to the account given by the "oid"
 * and "uid" intent extras. The activity serves as LoginContract.View for a LoginPresenter. The
 * presenter reads the phone, the code, the encrypted phone and the agreement state through the
 * getters, and calls back sendCodeSuccess, loginSuccess and showUserInfo. After a code is sent, a
 * 60-second countdown tagged "login_type" arrives as TimeTaskEvent over EventBus and is shown on
 * the send button. Results are saved through SPUtils, and the flow ends by closing every activity
 * registered with AppManager.addLoginRemove.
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

class qqLoginActivity : BaseActivity<LoginContract.View, LoginPresenter>(), LoginContract.View {
    /**
     * Agreement state: 0 before any tap, 1 when ticked and 2 when unticked; the presenter reads it
     * through getAgreeType.
     */
    private var agreeType = 0
    /**
     * Time in milliseconds of the previous back press, used for the two-second double-press exit.
     */
    private var back_pressed: Long = 0
    var qquid: String = ""
    var qqoid: String = ""

    /**
     * layout文件ID
     */
    override fun getLayoutID(): Int = R.layout.activiyt_qqlogin

    override fun initView() {
        super.initView()
        StatusBarUtils(this@qqLoginActivity).setStatusTransparent(this@qqLoginActivity)
        val phone: CharSequence?
        phone = SPUtils.getValue("phone")
        if (!phone.isNullOrBlank()) {
            val login_phone_edit = findViewById<EditText>(R.id.login_phone_edit1)
            login_phone_edit?.setText(phone)
        }
        //添加activity到弹出栈
        AppManager.addLoginRemove(this@qqLoginActivity)
        // Both extras must be present: they fill non-null fields that are later passed to
        // bindPhoneToQQ.
        qqoid = intent.getStringExtra("oid")
        qquid = intent.getStringExtra("uid")
    }

    override fun initData() {
        super.initData()
       var login_btn_send_code2=findViewById<TextView>(R.id.login_btn_send_code2)
        // The bind button only gets its listener inside this handler, so it has none until
        // send-code is tapped once; each further tap replaces it with an identical listener.
        login_btn_send_code2?.setOnClickListener {
            if (MyUtils.isFastClick()) {
                mPresenter?.sendCode()
            }
            var login_btn2=findViewById<TextView>(R.id.login_btn2)
            login_btn2?.setOnClickListener {
                if (MyUtils.isFastClick()) {
                    mPresenter?.bindPhoneToQQ(qqoid,qquid)
                }
                // initData already registers this activity, and EventBus rejects a second
                // registration of the same subscriber, so the check makes this step do nothing
                // while registered.
                if (!EventBus.getDefault().isRegistered(this@qqLoginActivity)) {
                    EventBus.getDefault().register(this@qqLoginActivity)
                }
            }
        }
        var login_check_btn_layout2=findViewById<LinearLayout>(R.id.login_check_btn_layout2)
        login_check_btn_layout2?.setOnClickListener {
            // Example: the first tap moves 0 to 1 and shows the checked icon, the next moves 1 to
            // 2 (unchecked), and the next moves 2 back to 1.
            when (agreeType) {
                0, 2 -> {
                    agreeType = 1
                    var login_check_btn2=findViewById<ImageView>(R.id.login_check_btn2)
                    login_check_btn2?.setImageResource(R.drawable.cart_checked)
                }
                1 -> {
                    agreeType = 2
                    var login_check_btn2=findViewById<ImageView>(R.id.login_check_btn2)
                    login_check_btn2?.setImageResource(R.drawable.cart_uncheck)
                }
            }
        }
        var login_agreement2=findViewById<TextView>(R.id.login_agreement2)
        login_agreement2?.setOnClickListener {
            mDeliveryData?.putString("web_title", "用户注册协议")
            mDeliveryData?.putString("web_url", "http://mall.example/plain/flower")
            NavigationManager.goToWebActivity(this@qqLoginActivity, mDeliveryData)
        }
        // Registers once per creation so onTimeDownEvent gets countdown ticks; onDestroy
        // unregisters.
        EventBus.getDefault().register(this@qqLoginActivity)
    }

    override fun getAgreeType(): Int {
        return agreeType
    }

    override fun sendCodeSuccess(isNew: Boolean) {
        if (isNew) {
            // A new number shows the agreement row and resets the state to unticked, so the box
            // must be ticked explicitly.
            agreeType = 2
            var login_agreement_layout2=findViewById<RelativeLayout>(R.id.login_agreement_layout2)
            login_agreement_layout2?.visibility = View.VISIBLE
        } else {
            var login_agreement_layout2=findViewById<RelativeLayout>(R.id.login_agreement_layout2)
            login_agreement_layout2?.visibility = View.GONE
        }
        var login_btn_send_code2=findViewById<TextView>(R.id.login_btn_send_code2)
        // Stays unclickable until onTimeDownEvent sees a count of 0.
        login_btn_send_code2?.isClickable = false
        val event = TimeTaskEvent()
        event.type = "login_type"
        // Each tick of this 60-count timer reaches onTimeDownEvent with the "login_type" tag.
        CountTimeUtils().startNormalCountDownTime(60L, event, null)
    }

    override fun loginSuccess(token: String) {
        // Stops any running countdown so later ticks no longer change the button.
        CountTimeUtils.remove("login_type")
        SPUtils.setValue("token", token)
        // Reads the login_phone_edit2 field; a null value stores "", which initView treats as
        // blank.
        SPUtils.setValue("phone", getPhone() ?: "")

    }

    /**
     * 展示用户信息
     */
    override fun showUserInfo(userInfo: UserResponse.UserInfo?) {
        SPUtils.setValue("address", userInfo?.address ?: "")
        SPUtils.setValue("Avatar", userInfo?.avatar ?: "")
        SPUtils.setValue("user_id", userInfo?.ID ?: "")
        // When the caller asked for is_goto_main, the main screen opens; otherwise flags tell the
        // person and cart screens to reload.
        if (mReceiverData?.getBoolean("is_goto_main") == true) {
            NavigationManager.goToMainActivity(this@qqLoginActivity, mDeliveryData)
        } else {
            Constants.person_need_refresh = true
            Constants.cart_need_refresh = true
        }
        AppManager.finishAllLoginRemoves()
    }

    override fun getSecret(): String? {
        // The key is loaded before every encryption, and the phone is encrypted exactly as
        // currently typed.
        RSAUtils.loadPublicKey(Constants.RSA_PUBLIC_KEY)
        return RSAUtils.encryptWithRSA(getPhone())
    }

    override fun getPhone(): String? {
        var login_phone_edit2=findViewById<EditText>(R.id.login_phone_edit2)
        return login_phone_edit2?.text?.toString()
    }

    override fun getCode(): String? {
        var login_code_edit2=findViewById<EditText>(R.id.login_code_edit2)
        return login_code_edit2?.text?.toString()
    }

    override fun getChildPresent(): LoginPresenter = LoginPresenter(Injection.provideAppRepo(), AndroidSchedulers.mainThread(), Schedulers.io())

    /**
     * Runs on the main thread because it changes views, and ignores other type tags. Example: a
     * count of 37 shows "37s", and a count of 0 restores the send_code text and makes the button
     * clickable again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimeDownEvent(event: TimeTaskEvent) {
        if (event.type.equals("login_type")) {
            if (event.count.toInt() == 0) {
                var login_btn_send_code2=findViewById<TextView>(R.id.login_btn_send_code2)
                login_btn_send_code2?.setText(getString(R.string.send_code))
                login_btn_send_code2?.isClickable = true
            } else {
                var login_btn_send_code2=findViewById<TextView>(R.id.login_btn_send_code2)
                login_btn_send_code2?.setText(event.count.toString() + "s")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Only removes the timer if it is still running, for example when leaving within the 60
        // seconds.
        if (CountTimeUtils.times.containsKey("login_type")) {
            CountTimeUtils.remove("login_type")
        }
    }
    override fun onBackPressed() {
        // The timestamp is updated on every press. Presses at 0 ms and 1500 ms close all
        // activities, but presses at 0 ms and 2500 ms only show the exit hint again.
        if (back_pressed + 2000 > System.currentTimeMillis()) {
            AppManager.finishAllActivity()
        } else {
            showError(getString(R.string.exit))
        }
        back_pressed = System.currentTimeMillis()
    }
}
