/*
 * Runs the wallet screen. It shows the balance, opens the top-up, withdraw and pay-password pages,
 * and opens details from the title bar. initData sets the click listeners and loads user info
 * once. onResume reloads it only when the shared Constants.wallet_need_refresh flag is set, and
 * checks the pay-password state every time. The presenter's callbacks fill in the balance and set
 * isSetPwd. A tap on the password row forwards isSetPwd, so the next page knows whether a password
 * already exists.
 */
package com.velmero.mall.views.activities.person.wallet

import android.view.View
import com.velmero.mall.Constants
import com.velmero.mall.NavigationManager
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.data.model.UserResponse
import com.velmero.mall.views.base.BackBaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_wallet_layout.*

/**
 * 钱包Activity
 */
class WalletActivity : BackBaseActivity<WalletContract.View, WalletPresenter>(),WalletContract.View {

    // Stays false until showPayPasswordType reports, so a tap before the check answers sends
    // false.
    private var isSetPwd = false

    override fun initView() {
        super.initView()
        setTitle("我的钱包", R.color.white)

        title_layout?.let { it.setBackgroundColor(resources.getColor(R.color.color_ee774a)) }
        setRightText("明细",R.color.white)
        setBackImage(R.drawable.back_white)
    }

    override fun initData() {
        super.initData()
        wallet_charge_layout?.let { it.setOnClickListener {
            NavigationManager.goToTopUpActivity(this)
        } }
        wallet_withdraw_layout?.let { it.setOnClickListener {
            NavigationManager.goToWithDrawActivity(this)
        } }
        wallet_password_layout?.let { it.setOnClickListener {
            // If mDeliveryData is null, nothing is stored and null is passed on.
            mDeliveryData?.putBoolean("type",isSetPwd)
            NavigationManager.goToPayPasswordActivity(this,mDeliveryData)
        } }
        mPresenter?.getUserInfo()
    }

    override fun onResume() {
        super.onResume()
        if(Constants.wallet_need_refresh){
            // The flag is cleared before the fetch, so each time it is set, the next resume
            // reloads once.
            Constants.wallet_need_refresh = false
            mPresenter?.getUserInfo()
        }
        mPresenter?.checkPayPassword()
    }

    override fun showPayPasswordType(isSetPwd: Boolean) {
        this.isSetPwd = isSetPwd
        // The row is made visible here, only after the password check has answered.
        wallet_password_layout.visibility = View.VISIBLE
        if(isSetPwd){
            wallet_password_txt.text = "修改支付密码"
        }else{
            wallet_password_txt.text = "设置支付密码"
        }
    }

    override fun onRightClick() {
        super.onRightClick()
        NavigationManager.goToWalletDetailActivity(this)
    }

    override fun showUserInfo(userInfo: UserResponse.UserInfo?) {
        // Shows the balance string as the server returned it. A null user leaves the text empty.
        wallet_money?.let { it.text = userInfo?.balance }
    }

    override fun getChildPresent(): WalletPresenter {
        return WalletPresenter(Injection.provideAppRepo(),AndroidSchedulers.mainThread(),Schedulers.io())
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_wallet_layout
    }
}
