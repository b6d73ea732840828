/*
 * Drives the password-recovery screen, where the user asks for a verification code and then
 * submits a new password. The presenter pulls its inputs through the getters: the code, both
 * password fields and the RSA-encrypted stored phone. After a code is sent, the send button stays
 * disabled through a 60-step countdown tagged "find_pwd_type". Its ticks arrive as EventBus
 * TimeTaskEvents on the main thread. The EventBus registration made in initData must be undone,
 * and the timer removed, in onDestroy.
 */
package com.velmero.mall.views.activities.person.wallet.password.find

import com.velmero.mall.Constants
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.data.model.event.TimeTaskEvent
import com.velmero.mall.utils.CountTimeUtils
import com.velmero.mall.utils.MyUtils
import com.velmero.mall.utils.RSAUtils
import com.velmero.mall.utils.SPUtils
import com.velmero.mall.views.base.BackBaseActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_find_pwd_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FindPasswordActivity : BackBaseActivity<FindPasswordContract.View, FindPasswordPresenter>(), FindPasswordContract.View {
    override fun initData() {
        super.initData()
        setTitle("找回密码")

        find_pwd_btn?.setOnClickListener {
            mPresenter?.doChangePwd()
        }

        find_pwd_btn_send_code?.setOnClickListener {
            // The send request goes out only when MyUtils.isFastClick() returns true.
            if (MyUtils.isFastClick()) {
                mPresenter?.sendCode()
            }
        }
        // Pairs with the unregister in onDestroy; without it onTimeDownEvent never receives
        // countdown ticks.
        EventBus.getDefault().register(this)
    }

    override fun sendCodeSuccess() {
        find_pwd_btn_send_code?.isClickable = false
        val event = TimeTaskEvent()
        event.type = "find_pwd_type"
        // The button stays unclickable until a tick with count 0 arrives for this tag.
        CountTimeUtils().startNormalCountDownTime(60, event, null)
    }

    override fun changeSuccess() {
        showToast("找回密码成功")
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimeDownEvent(event: TimeTaskEvent) {
        // The subscription receives every TimeTaskEvent posted, so events with any other type tag
        // are ignored.
        if (event.type == "find_pwd_type") {
            // For example, count 42 shows "42s", while count 0 restores the send_code label and
            // re-enables the button.
            if (event.count.toInt() == 0) {
                find_pwd_btn_send_code?.text = getString(R.string.send_code)
                find_pwd_btn_send_code?.isClickable = true
            } else {
                find_pwd_btn_send_code?.text = "${event.count}s"
            }
        }
    }


    /**
     * The public key is loaded on every call, before the value stored under "phone" is encrypted.
     */
    override fun getSecret(): String? {
        RSAUtils.loadPublicKey(Constants.RSA_PUBLIC_KEY)
        return RSAUtils.encryptWithRSA(SPUtils.getValue("phone"))
    }

    override fun getCode(): String? {
        return find_pwd_code_edit?.text?.toString()
    }

    override fun getNewPwd(): String? {
        return find_pwd_new_edit?.text?.toString()
    }

    override fun getConfirmPwd(): String? {
        return find_pwd_new_edit_second?.text?.toString()
    }

    override fun getChildPresent(): FindPasswordPresenter {
        return FindPasswordPresenter(Injection.provideAppRepo(), AndroidSchedulers.mainThread(), Schedulers.io())
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Drops this screen's timer by its tag so the countdown does not outlive the activity.
        if (CountTimeUtils.times.containsKey("find_pwd_type")) {
            CountTimeUtils.remove("find_pwd_type")
        }
    }

    override fun getLayoutID(): Int = R.layout.activity_find_pwd_layout
}
