/*
 * Sets or changes the payment password, depending on the boolean "type" in mReceiverData. The
 * activity only gathers the three password fields and shows the old-password row when changing.
 * The presenter reads those fields through the getters, validates and submits them, and then calls
 * changeSuccess, which returns RESULT_OK and closes the screen.
 */
package com.velmero.mall.views.activities.person.wallet.password

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.views.base.BackBaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PayPasswordActivity : BackBaseActivity<PayPasswordContract.View, PayPasswordPresenter>(), PayPasswordContract.View {

    // true 修改密码 ，false 设置密码
    private var isSetPwd = true

    override fun initData() {
        super.initData()
        // A missing bundle or key makes this false, so the screen falls back to setting a password
        // even though the field starts as true.
        isSetPwd = mReceiverData?.getBoolean("type") ?: false
        if (isSetPwd) {
            setTitle("修改支付密码")
            // The old-password row is only made visible in change mode. In set mode the presenter
            // does not validate that field.
            findViewById<LinearLayout>(R.id.pay_pwd_old_layout).visibility = View.VISIBLE
        } else {
            setTitle("设置支付密码")
        }
        // The button starts the presenter's validation, which reads the current field texts back
        // through the getters below.
        findViewById<TextView>(R.id.pay_pwd_btn)?.setOnClickListener { mPresenter?.doChangePwd() }
    }

    override fun getChildPresent(): PayPasswordPresenter {
        return PayPasswordPresenter(Injection.provideAppRepo(), AndroidSchedulers.mainThread(), Schedulers.io())
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_set_pay_pwd_layout
    }

    override fun changeSuccess() {
        showToast("设置密码成功")
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Reports the mode chosen in initData and decides whether the presenter requires and checks
     * the old password.
     */
    override fun hasSetPwd(): Boolean {
        return isSetPwd
    }

    /**
     * Each getter reads the field's text at call time. If the view is not found it returns null,
     * which the presenter's isNullOrEmpty checks treat like empty input.
     */
    override fun getOldPwd(): String? {
        return findViewById<EditText>(R.id.pay_pwd_old_edit)?.text?.toString()
    }

    override fun getNewPwd(): String? {
        return findViewById<EditText>(R.id.pay_pwd_new_edit)?.text?.toString()
    }

    override fun getConfirmPwd(): String? {
        return findViewById<EditText>(R.id.pay_pwd_new_edit_second)?.text?.toString()
    }
}
