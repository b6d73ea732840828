/*
 * Hosts the login and register tabs in a swipeable pager and acts as the view that LoginPresenter
 * reads input from and reports results to. The tab fragments call sendCode, login, loginWeixin and
 * loginQQ here, and the presenter pulls the phone, code, agreement type and RSA-encrypted phone
 * back through the getters. After a successful login, the token and profile fields are saved to
 * SPUtils. The app then either goes to the main screen or flags the person and cart screens for a
 * reload, and closes every activity added with AppManager.addLoginRemove. A countdown tagged
 * "login_type" starts when a code is sent and is removed on login success or on destroy.
 */
package com.velmero.mall.weex.Activity

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager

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
import com.velmero.mall.views.activities.login.LoginContract
import com.velmero.mall.views.activities.login.LoginPresenter
import com.velmero.mall.views.base.BaseActivity
import com.velmero.mall.weex.Fragment.LoginFragment
import com.velmero.mall.weex.Fragment.RegFragment
import com.umeng.socialize.UMShareAPI
import com.zhengsr.viewpagerlib.indicator.TabIndicator

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class LoginActivityNew : BaseActivity<LoginContract.View, LoginPresenter>(), LoginContract.View {
    /**
     * Filled in initView; CusAdapter reads this list, so its order fixes the pager positions: 0 is
     * login, 1 is register.
     */
    private val mFragments = ArrayList<Fragment>()
    /**
     * The tab titles, indexed the same way as mFragments.
     */
    private val mTitle: List<String> = listOf("登录", "注册")

    /**
     * Set by sendCode and read by getPhone and getSecret; it stays null until a code has been
     * requested.
     */
    var mPhone:String? = null
    var mCode : String? = null

    override fun getPhone(): String? {
        return mPhone
    }
    override fun getCode(): String? {
        return mCode
    }

    override fun initView() {
        super.initView()


        var loginFragment = LoginFragment.newInstance("", "")
        var regFragment = RegFragment.newInstance("", "")
        mFragments.add(loginFragment)
        mFragments.add(regFragment)


        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        // The adapter reads mFragments, so both fragments are added before this call.
        viewPager.setAdapter(CusAdapter(supportFragmentManager));

        val line_indicator = findViewById<TabIndicator>(R.id.line_indicator)
        line_indicator.setViewPagerSwitchSpeed(viewPager, 600)
        line_indicator.setTabData(viewPager, mTitle, TabIndicator.TabClickListener { position ->
            viewPager.currentItem = position
        }, 81)

        StatusBarUtils(this).setStatusTransparent(this)
        // Registers this screen so that AppManager.finishAllLoginRemoves in showUserInfo closes
        // it.
        AppManager.addLoginRemove(this)
    }
    override fun initData() {
        super.initData()

    }

    /**
     * Lets a fragment move the pager back to the login tab at position 0.
     */
    fun setCurrentItem(){
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.setCurrentItem(0)
    }

    private var agreeType:Int = 0

    override fun getAgreeType(): Int {
        return agreeType
    }

    /** Set by the register tab's agreement box: 1 agreed, 2 not. */
    fun setAgreeType(type: Int) {
        agreeType = type
    }


    override fun sendCodeSuccess(isNew: Boolean) {
        val task = TimeTaskEvent()
        task.type = "login_type"
        val timeUtils = CountTimeUtils()
        // Starts a 60-second countdown tagged "login_type"; loginSuccess and onDestroy remove it
        // by that tag.
        timeUtils.startNormalCountDownTime(60L,task, null)
    }

    override fun loginSuccess(token: String) {
        CountTimeUtils.remove("login_type")
        SPUtils.setValue("token",token)
        // A null phone is stored as an empty string; showUserInfo may later overwrite it with
        // loginName.
        SPUtils.setValue("phone",getPhone()?:"")
    }

    override fun showUserInfo(userInfo: UserResponse.UserInfo?) {
        // Each missing field is written as an empty string, so a previous account's value is
        // overwritten rather than kept.
        var address:String = userInfo?.address ?: ""
        SPUtils.setValue("address", address)

        var avatar:String = userInfo?.avatar ?: ""
        SPUtils.setValue("Avatar",avatar)

        var id:String = userInfo?.ID ?: ""
        SPUtils.setValue("user_id", id);

        // The login name is the account's phone; a WeChat or QQ login never sets one through sendCode.
        userInfo?.loginName?.let { SPUtils.setValue("phone", it) }

        // Comparing with true also covers a null bundle or a missing key, which both fall through
        // to the refresh flags.
        if (mReceiverData?.getBoolean("is_goto_main") == true){
            NavigationManager.goToMainActivity(this,mDeliveryData)
        }else {
            Constants.person_need_refresh = true;

            Constants.cart_need_refresh = true;
        }
        // Runs in both branches and closes this activity together with every other screen added by
        // addLoginRemove.
        AppManager.finishAllLoginRemoves()
    }


    override fun getSecret(): String? {
        // The public key is loaded on every call, before the phone is encrypted.
        RSAUtils.loadPublicKey(Constants.RSA_PUBLIC_KEY)
        return RSAUtils.encryptWithRSA( getPhone())
    }

    override fun getLayoutID() = R.layout.activity_login

    fun login() {
        // The presenter is only called when MyUtils.isFastClick() returns true.
        if (MyUtils.isFastClick()) {
            mPresenter?.doLogin()
        }
    }
    fun sendCode(phone:String) {
        // The phone is stored before the click check, so getPhone holds the latest input even when
        // the request is skipped.
        mPhone = phone
        if (MyUtils.isFastClick()) {
            mPresenter?.sendCode()
        }
    }
    fun loginWeixin(unionid:String,oid:String,act: Activity) {
        mPresenter?.loginWithWeixin(unionid,oid,act)
    }

    fun loginQQ(uid:String,oid:String,act: Activity) {
        mPresenter?.loginWithQQ(uid,oid,act)
    }

    inner class CusAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }
    }

    override fun getChildPresent(): LoginPresenter {
        return LoginPresenter(Injection.provideAppRepo(), AndroidSchedulers.mainThread(), Schedulers.io())
    }


    /**
     * The time of the last back press in milliseconds; 0 means there has been no press yet.
     */
    private var back_pressed:Long = 0
    override fun onBackPressed() {
        // Example: a press at 10000 ms sets back_pressed, and a second press at 11500 finishes
        // every activity, since 12000 > 11500. A press at 12500 only shows the exit hint again and
        // restarts the window.
        if (back_pressed + 2000 > System.currentTimeMillis()){
            AppManager.finishAllActivity()
        }else{
            showError(getString(R.string.exit))
        }
        back_pressed = System.currentTimeMillis()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Drops a countdown that is still running if the screen closes before login succeeds.
        if (CountTimeUtils.times.containsKey("login_type")) {
            CountTimeUtils.remove("login_type")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes results on to the UMeng SDK, so the WeChat and QQ login flows receive what
        // returns to this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
}
