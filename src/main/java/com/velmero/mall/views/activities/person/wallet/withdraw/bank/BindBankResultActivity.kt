/*
 * Shows which card was added and sends the user on. When type is 1, both the button and the back
 * key lead to the withdraw screen and then close this one. Otherwise the button only closes the
 * screen and the back key behaves normally.
 */
package com.velmero.mall.views.activities.person.wallet.withdraw.bank

import android.widget.TextView
import com.velmero.mall.NavigationManager
import com.velmero.mall.R
import com.velmero.mall.views.base.BaseActivity
import com.velmero.mall.views.base.BasePresenter
import com.velmero.mall.views.base.MvpView

class BindBankResultActivity :BaseActivity<MvpView, BasePresenter<MvpView>>(){

    //1表示提现
    private var mType = 0

    override fun initData() {
        super.initData()


        findViewById<TextView>(R.id.bind_result_txt)
                ?.text = "您已添加${mReceiverData?.getString("name")}储蓄卡"

        mType = mReceiverData?.getInt("type") ?: 0

        findViewById<TextView>(R.id.bind_result_btn)
                ?.setOnClickListener {
                     jump()
                }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_bind_result_layout
    }

    /**
     * This screen has no presenter.
     */
    override fun getChildPresent(): Nothing? =null

    override fun onBackPressed() {
        if (mType == 1){
            jump()
        }else{
            super.onBackPressed()
        }
    }

    /**
     * The screen always finishes, and it opens the withdraw screen first only when mType is 1.
     */
    fun jump(){
        if (mType == 1)
            NavigationManager.goToWithDrawActivity(this)

        finish()
    }

}
