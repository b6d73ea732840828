/*
 * Runs the phone-and-code login screen as the view half of a presenter pair. Button taps pass the
 * MyUtils.isFastClick check and go to LoginPresenter, which reads the phone, code, RSA-encrypted
 * phone and agreement flag back through this class's getters. A successful code send starts a
 * 60-second countdown, and its TimeTaskEvent ticks arrive over EventBus to update the send button.
 * After login, the token, phone and profile fields go into SPUtils and
 * AppManager.finishAllLoginRemoves is called. WeChat and QQ sign-in go through UMShareAPI, whose
 * result is fed back through onActivityResult.
 */
package com.velmero.mall.views.activities.login

import android.content.Intent
import android.util.Log
import android.view.View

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
import com.google.gson.Gson
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_login_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseActivity<LoginContract.View, LoginPresenter>(), LoginContract.View {
    /**
     * Starts at 0. sendCodeSuccess sets it to 2 for a new number. Each checkbox tap moves 0 or 2
     * to 1 (checked) and 1 to 2 (unchecked), and the presenter reads the value through
     * getAgreeType.
     */
    private var agreeType = 0
    /**
     * Time in ms of the last back press; 0 means no press yet, so the first press only shows the
     * exit hint.
     */
    private var back_pressed: Long = 0

    override fun getLayoutID()= R.layout.activity_login_layout

    override fun initView() {
        super.initView()
        StatusBarUtils(this).setStatusTransparent(this)
        // Prefills the phone last stored by loginSuccess or showUserInfo; a blank stored value
        // leaves the field empty.
        SPUtils.getValue("phone")?.let {
            if (!it.isNullOrBlank()){
                login_phone_edit?.setText(it)
            }
        }
        // Registers this screen so that showUserInfo's finishAllLoginRemoves call can close it
        // after login.
        AppManager.addLoginRemove(this)
    }

    override fun initData() {
        super.initData()
        login_btn_send_code?.setOnClickListener {
            if (MyUtils.isFastClick()){
                mPresenter?.sendCode()
            }
        }
        login_btn?.setOnClickListener {
            if (MyUtils.isFastClick()) {
                mPresenter?.doLogin()
            }
        }
        login_weixin.setOnClickListener {
            if (MyUtils.isFastClick()) {
                authorization(SHARE_MEDIA.WEIXIN)
            }
        }
        login_qq.setOnClickListener {
            if (MyUtils.isFastClick()) {
                authorization(SHARE_MEDIA.QQ)
            }
        }

        login_check_btn_layout?.setOnClickListener {
            when(agreeType){
                0,2->{
                    agreeType =1
                    login_check_btn?.setImageResource(R.drawable.cart_checked)
                }
                1->{
                    agreeType =2
                    login_check_btn?.setImageResource(R.drawable.cart_uncheck)
                }
            }
        }
        login_agreement?.setOnClickListener {
            mDeliveryData?.putString("web_title","用户注册协议")
            mDeliveryData?.putString("web_url","http://agreement.example/plain/flower")
            NavigationManager.goToWebActivity(this,mDeliveryData)
        }

        // Registered here and unregistered in onDestroy so that onTimeDownEvent receives the
        // countdown ticks while the screen exists.
        EventBus.getDefault().register(this)
    }

    override fun getAgreeType(): Int {
        return agreeType
    }

    override fun sendCodeSuccess(isNew: Boolean) {
        // A new number must accept the agreement, so the flag is reset to unchecked and the
        // agreement row is shown; a known number hides the row and leaves agreeType as it is.
        if (isNew){
            agreeType =2
            login_agreement_layout?.visibility= View.VISIBLE
        }else{
            login_agreement_layout?.visibility= View.GONE

        }
        //发送验证码成功，更改状态
        login_btn_send_code?.isClickable=false
        // The send button stays unclickable until onTimeDownEvent sees count 0. The "login_type"
        // key ties the ticks to this screen and lets loginSuccess and onDestroy cancel the timer.
        val eventBus= TimeTaskEvent()
        eventBus.type= "login_type"
        CountTimeUtils().startNormalCountDownTime(60,eventBus,null)
    }

    override fun loginSuccess(token:String) {
        // Stops the countdown, then stores the token and the typed phone, or an empty string when
        // the field gives none.
        CountTimeUtils.remove("login_type")
        SPUtils.setValue("token",token)
        SPUtils.setValue("phone",getPhone()?:"")
    }

    override fun showUserInfo(userInfo: UserResponse.UserInfo?) {
        SPUtils.setValue("address",userInfo?.address?:"")
        SPUtils.setValue("Avatar",userInfo?.avatar?:"")
        SPUtils.setValue("user_id",userInfo?.ID?:"")
        // The login name is the account's phone; a WeChat or QQ login never sets one through sendCode.
        userInfo?.loginName?.let { SPUtils.setValue("phone", it) }
        //执行页面跳转
        if (mReceiverData?.getBoolean("is_goto_main")==true){
            NavigationManager.goToMainActivity(this,mDeliveryData)
        }else{
            //不是主页面跳转，要刷新主页面
            Constants.person_need_refresh=true
            Constants.cart_need_refresh=true
        }
        AppManager.finishAllLoginRemoves()
    }

    override fun getSecret(): String? {
        // Loads the public key before each call, so the returned value is the typed phone
        // encrypted with Constants.RSA_PUBLIC_KEY.
        RSAUtils.loadPublicKey(Constants.RSA_PUBLIC_KEY)
        return RSAUtils.encryptWithRSA(getPhone())
    }

    override fun getPhone(): String? {
        return login_phone_edit?.text?.toString()
    }

    override fun getCode(): String? {
        return login_code_edit?.text?.toString()
    }

    override fun getChildPresent(): LoginPresenter {
        return LoginPresenter(
            Injection.provideAppRepo(),
            AndroidSchedulers.mainThread(),
            Schedulers.io())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimeDownEvent(event: TimeTaskEvent){
        if (event.type== "login_type"){
            // Example: a tick with count 42 shows "42s", and count 0 restores the send-code label
            // and makes the button clickable again.
            if (event.count.toInt()==0){
                login_btn_send_code?.text=getString(R.string.send_code)
                login_btn_send_code?.isClickable=true
            }else{
                login_btn_send_code?.text=event.count.toString()+"s"
            }
        }
    }

    override fun onBackPressed() {
        // Two presses within 2000 ms close all activities. For example, a press at t=5000 after
        // one at t=3500 exits, while a press at t=6000 only shows the hint. The timestamp is
        // updated after either branch.
        if (back_pressed +  2000 > System.currentTimeMillis())
            AppManager.finishAllActivity();
        else
            showError(getString(R.string.exit))
        back_pressed = System.currentTimeMillis();
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (CountTimeUtils.times.containsKey("login_type"))
            CountTimeUtils.remove("login_type")
    }

    private fun authorization(share_media: SHARE_MEDIA?) {
        val umShareAPI = UMShareAPI.get(this)

        umShareAPI.getPlatformInfo(this, share_media, object : UMAuthListener {
            override fun onStart(share_media: SHARE_MEDIA) {
                Log.e("222222", "onStart授权开始")
            }

            override fun onComplete(share_media: SHARE_MEDIA, i: Int, map: MutableMap<String, String>) {
                // Of these map values, unionid, uid and openid are the ones passed on to the
                // presenter.
                val uid = map.get("uid")
                val openid = map.get("openid")
                val unionid = map.get("unionid")//微信
                val access_token = map.get("access_token")
                val refresh_token = map.get("refresh_token")
                val expires_in = map.get("expires_in")
                val name = map.get("name")//名称
                val gender = map.get("gender")
                val iconurl = map.get("iconurl")//头像地址
                // Tokens are left out of the log
                Log.e("213448275915", Gson().toJson(map.filterKeys { it != "access_token" && it != "refresh_token" }))
                // 微信用 unionid 登录，QQ 用 uid 登录
                if (share_media == SHARE_MEDIA.WEIXIN) {
                    mPresenter?.loginWithWeixin(unionid!!,openid!!,this@LoginActivity)
                }
                Log.e("unionid2131241244124141", uid)
                if (share_media == SHARE_MEDIA.QQ) {
                    mPresenter?.loginWithQQ(uid!!,openid!!,this@LoginActivity)
                }
            }

            // Failure and cancel are only logged, and the screen stays as it is.
            override fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable) {
                Log.d(TAG, "onError 授权失败")

            }

            override fun onCancel(share_media: SHARE_MEDIA, i: Int) {
                Log.d(TAG, "onCancel 授权取消")
            }

        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val umShareAPI = UMShareAPI.get(this)
        // Forwards the result of the platform's sign-in screen so that UMShareAPI can call the
        // UMAuthListener set in authorization.
        umShareAPI.onActivityResult(requestCode, resultCode, data)
    }

}
