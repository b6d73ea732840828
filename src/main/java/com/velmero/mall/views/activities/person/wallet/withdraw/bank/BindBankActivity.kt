/*
 * Handles the bank-card binding form: its text fields hold the real name, ID card, card number and
 * phone, and the presenter reads them through the getters. Tapping the bind button asks the
 * presenter to check the pay password. The answer picks a dialog: if a password exists, the user
 * types it into mPayPwd and bindCard runs; if not, the user is sent to set one. On success,
 * showSuccess passes the returned name and mType to the result screen. mPayPwd must be set before
 * bindCard, because the presenter reads it back through getPayPwd.
 */
package com.velmero.mall.views.activities.person.wallet.withdraw.bank

import android.widget.EditText
import android.widget.TextView
import com.velmero.mall.Constants
import com.velmero.mall.NavigationManager
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.utils.AppManager
import com.velmero.mall.views.base.BackBaseActivity
import com.velmero.mall.views.widgets.CustomDialogFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BindBankActivity : BackBaseActivity<BindBankContract.View,BindBankPresenter>(), BindBankContract.View {

    /**
     * Stays null until the password dialog is confirmed, so bindCard stops with a toast if it is
     * called earlier.
     */
    private var mPayPwd:String?=null
    private var mDialog:CustomDialogFragment?=null

    //1表示提现
    private var mType = 0

    override fun initData() {
        super.initData()
        setTitle("绑定银行卡")
        // Missing extras give 0, and the value is forwarded unchanged to the result screen, which
        // uses 1 to decide where to go next.
        mType = mReceiverData?.getInt("type") ?: 0

        findViewById<TextView>(R.id.bind_bank_btn)?.setOnClickListener {
            mPresenter?.checkPayPassword()
        }

        // This registration puts this screen in the group that showSuccess later ends with
        // AppManager.finishAllOtherRemoves.
        AppManager.addOtherRemove(this)
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_bind_bank_layout
    }

    override fun getChildPresent(): BindBankPresenter = BindBankPresenter(Injection.provideAppRepo(),
        AndroidSchedulers.mainThread(),
        Schedulers.io())

    override fun getRealName(): String? = findViewById<EditText>(R.id.bind_bank_real_name)?.text?.toString()


    override fun getIDCard(): String? = findViewById<EditText>(R.id.bind_bank_id_card)?.text?.toString()

    override fun getBankCard(): String? = findViewById<EditText>(R.id.bind_bank_card_num)?.text?.toString()

    override fun getPhone(): String? = findViewById<EditText>(R.id.bind_bank_phone)?.text?.toString()

    override fun getPayPwd(): String? = mPayPwd


    /**
     * isSetPwd is false when the check response carries no flag, so an unknown state leads to the
     * set-password prompt.
     */
    override fun showPayPasswordType(isSetPwd: Boolean) {
        if (isSetPwd){
            showPayDialog()
        }else{
            showSetPwdDialog()
        }
    }

    override fun showSuccess(name:String) {
        AppManager.finishAllOtherRemoves()
        // Sets a shared flag that other screens can read to reload their bank list.
        Constants.bank_need_refresh = true
        // The same mDeliveryData bundle may already hold a Boolean "type" from the set-password
        // path, and putInt replaces it here.
        mDeliveryData?.putString("name",name)
        mDeliveryData?.putInt("type",mType)
        NavigationManager.goTobindResultActivity(this,mDeliveryData)
    }


    /**
     * 显示支付密码
     */
    private fun showPayDialog(){
        mDialog = CustomDialogFragment.Builder()
                .setTitle("填写支付密码")
                .setShowEditLayout()
                .setPositiveButton("确定") {
                    //bind bank card
                    mPayPwd = mDialog?.mEditText1?.text?.toString()
                    mPresenter?.bindCard()
                }
                .setNegativeButton("取消")
                .create()
        // Both dialogs use the tag "pwd" and the one mDialog field, so whichever was shown last is
        // the one referenced.
        mDialog?.show(supportFragmentManager,"pwd")
    }


    /**
     * 设置注册的密码
     */
    private fun showSetPwdDialog(){
        mDialog = CustomDialogFragment.Builder()
                .setTitle("提示")
                .setMessage("您还未设置支付密码，请先设置支付密码")
                .setPositiveButton("设置") {
                    //to set pay pwd
                    mDeliveryData?.putBoolean("type",false)
                    NavigationManager.goToPayPasswordActivity(this,mDeliveryData)
                }
                .setNegativeButton("取消")
                .create()
        mDialog?.show(supportFragmentManager,"pwd")
    }
}
