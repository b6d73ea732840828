/*
 * Runs the app's main screen: a tab host with four tabs, each backed by a fragment class, whose
 * label colours follow the selected tab. initView creates the DataManager and subscription holder,
 * asks for runtime permissions and builds the tabs. On the first onResume the presenter fetches ad
 * info and calls back showAdImage, which opens a gift-bag dialog. Tapping the gift bag sends a
 * user without a token to login, or requests a coupon and opens the gift-bag screen on success.
 * onNewIntent can switch tabs, and pressing back twice within two seconds closes every activity.
 */
package com.velmero.mall.views.activities.main

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TabHost
import android.widget.TextView
import android.widget.Toast

import com.cretin.www.cretinautoupdatelibrary.utils.CretinAutoUpdateUtils
import com.velmero.mall.Constants
import com.velmero.mall.NavigationManager
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.utils.AppManager
import com.velmero.mall.utils.LogUtils
import com.velmero.mall.utils.SPUtils
import com.velmero.mall.views.base.BaseActivity
import com.velmero.mall.views.fragment.cart.CartFragment
import com.velmero.mall.views.fragment.classic.classification
import com.velmero.mall.views.fragment.home.HomeFragment
import com.velmero.mall.weex.Activity.NewGiftbagActivityK
import com.velmero.mall.weex.Fragment.PersonCenterFragmentNew
import com.velmero.mall.weex.bean.StatusBean
import com.velmero.mall.weex.dialog.GiftbagDialog
import com.velmero.mall.weex.retrofit.DataManager
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.UMShareAPI
import com.uuch.adlibrary.bean.AdInfo

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_main.*

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class MainActivity : BaseActivity<MainContract.View, MainPresent>(), TabHost.OnTabChangeListener, MainContract.View {
    val statusBarView: View? = null
    var back_pressed: Long = 0
    /**
     * Holds the four inflated tab indicator views in tab order. isSelect indexes it from 0 to 3,
     * so initTab must fill it before any tab change.
     */
    val mView: ArrayList<View> = arrayListOf()
    /**
     * These labels are also the tab tags given to newTabSpec. onTabChanged matches these exact
     * strings to find the index, so a change here must be made there too.
     */
    val tabText: Array<String> = arrayOf("首页", "分类", "购物车", "我的")
    val imageRes: IntArray = intArrayOf(R.drawable.tab_icon_home, R.drawable.tab_icon_classify, R.drawable.tab_icon_cart, R.drawable.tab_icon_mine)
    /**
     * fragments, tabText and imageRes are parallel arrays indexed by tab position. Each needs four
     * entries because initTab and isSelect loop over 0..3.
     */
    val fragments: ArrayList<Class<out Fragment>> = arrayListOf(HomeFragment::class.java,
            classification::class.java,
            CartFragment::class.java,
            PersonCenterFragmentNew::class.java)
    /**
     * Created in initView. obtainCoupon uses it with !!, so it must not run before initView.
     */
    private var mCompositeSubscription: CompositeSubscription? = null
    private var manager: DataManager? = null
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun initView() {
        super.initView()

        manager = DataManager(this)
        mCompositeSubscription = CompositeSubscription()
        // setup must run before initTab adds tabs. The change listener is attached only after
        // initTab, so the first tab's green label comes from initTab, not from onTabChanged.
        tabhost?.setup(this, supportFragmentManager, R.id.realtabcontent)
        tabhost?.tabWidget?.dividerDrawable = null
        tabhost?.setBackgroundColor(resources.getColor(R.color.white))
        tabhost?.currentTab = 0

        /*动态获取权限*/
        requestPermission()

        /*初始化 加载视图*/
        initTab()

        /*主页 tab点击事件*/
        tabhost?.setOnTabChangedListener(this)
    }

    /**
     * Looks up the platform's status bar background view through its "android" id. When no such
     * view exists, findViewById returns null and nothing is styled.
     */
    private fun initStatusBar() {
        //获取到状态栏
        val statusBarBackground = findViewById<View>(resources.getIdentifier("statusBarBackground", "id", "android"))

        if (statusBarBackground != null) {
            Log.e("debug","found")
            statusBarBackground.setBackgroundResource(R.drawable.main_header_selector)
        }
        if (mDeliveryData != null) {
            mDeliveryData!!.putString("test", "test")
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces mReceiverData with the new intent's "extra_key" parcel. With no parcel the
        // first tab is shown; otherwise page_index picks the tab, e.g. 2 selects the third tab.
        mReceiverData = intent.getParcelableExtra("extra_key")

        tabhost.currentTab = if (null == mReceiverData) 0 else mReceiverData!!.getInt("page_index")
    }

    /**
     * The ad list itself is not read; every call shows the same gift-bag dialog.
     */
    override fun showAdImage(adInfos: MutableList<out AdInfo>) {
        val giftbagDialog = GiftbagDialog(this, object : GiftbagDialog.OnGiftbagClickListener {
            override fun onGiftbagClick() {
                val token: String? = SPUtils.getValue("token")
                // A null or blank token counts as not logged in. The is_goto_main flag is written
                // only when mDeliveryData is non-null, then the overlay login opens with it.
                if (null == token || token.isBlank()) {
                    Toast.makeText(this@MainActivity, "请先进行登录", Toast.LENGTH_SHORT).show()
                    mDeliveryData?.putBoolean("is_goto_main", true)
                    NavigationManager.goToOverlayLoginActivity(this@MainActivity, mDeliveryData)

                } else {
                    obtainCoupon()
                }
            }
        })
        giftbagDialog.showDialog()
    }

    /**
     * The request runs on the io scheduler and its result is observed on the main thread, so
     * toasts and startActivity happen on the UI thread. The subscription is kept in
     * mCompositeSubscription. This uses the rx.* (RxJava 1) types, while the presenter uses
     * io.reactivex ones.
     */
    private fun obtainCoupon() {
        mCompositeSubscription!!.add(manager!!.ManagerObtainCoupon()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<StatusBean> {
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        Toast.makeText(this@MainActivity, "请求失败", Toast.LENGTH_SHORT).show()
                    }

                    override fun onNext(bean: StatusBean?) {
                        if (bean != null) {
                            // The status is compared as a string. SUCCESS opens
                            // NewGiftbagActivityK; TOKEN_INVAILD sends the user to login the same
                            // way as the no-token path; any other status shows the server's
                            // message.
                            if (Constants.ResponseCode.SUCCESS == bean.status.toString()) {
                                val intent = Intent(this@MainActivity, NewGiftbagActivityK::class.java)
                                startActivity(intent)
                            } else if (Constants.ResponseCode.TOKEN_INVAILD == bean.status.toString()) {
                                Toast.makeText(this@MainActivity, "请重新登录", Toast.LENGTH_SHORT).show()
                                mDeliveryData?.putBoolean("is_goto_main", true)
                                NavigationManager.goToOverlayLoginActivity(this@MainActivity, mDeliveryData)
                            } else {
                                Toast.makeText(this@MainActivity, bean.message, Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            Toast.makeText(this@MainActivity, "操作失败", Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onCompleted() {
                    }
                }))
    }

    override fun getChildPresent(): MainPresent {
        // The presenter gets the app repository, the main thread as its observe scheduler and io
        // as its work scheduler.
        return MainPresent(Injection.provideAppRepo(), io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), io.reactivex.schedulers.Schedulers.io())
    }

    /**
     * An id matching none of the four labels leaves every label colour unchanged.
     */
    override fun onTabChanged(tabId: String?) {
        // tabId 即 添加tab时设置的tag
        Log.d("123-------------------", tabId)
        if ("首页" == tabId) {
            isSelect(0)
        } else if ("分类" == tabId) {
            isSelect(1)
        } else if ("购物车" == tabId) {
            isSelect(2)
        } else if ("我的" == tabId) {
            isSelect(3)
        }
    }

    /**
     * Colours the label at index tag green and all the others grey. For example, isSelect(2)
     * greens the cart label and greys 0, 1 and 3. A null tag greys all four.
     */
    private fun isSelect(tag: Int?) {
        for (k in 0..3) {
            if (null != tag && k == tag) {
                mView[k].findViewById<TextView>(R.id.tabText).setTextColor(resources.getColor(R.color.color_36B229))
            } else {
                mView[k].findViewById<TextView>(R.id.tabText).setTextColor(resources.getColor(R.color.color_333333))
            }
        }
    }

    private fun initTab() {
        for (i in 0..3) {
            val view = LayoutInflater.from(this).inflate(R.layout.tab_item, null)
            view.findViewById<TextView>(R.id.tabText).text = tabText[i]
            view.findViewById<ImageView>(R.id.tabImage).setImageResource(imageRes[i])
            // Only the first tab starts green, because the change listener is not yet attached
            // while tabs are being added.
            if (i == 0) {
                view.findViewById<TextView>(R.id.tabText).setTextColor(resources.getColor(R.color.color_36B229))
            }
            val spec = tabhost?.newTabSpec(tabText[i])?.setIndicator(view)
            // The host creates each tab's fragment from its class, with a null argument bundle.
            tabhost?.addTab(spec!!, fragments[i], null)

            tabhost?.clipChildren = false
            // Overwritten on every pass, so after the loop the host's tag is 3.
            tabhost?.tag = i
            mView.add(view)
        }
    }

    @SuppressLint("CheckResult")
    private fun requestPermission() {
        // requestEach emits one Permission per requested name. Results are only logged and nothing
        // is gated on them. The returned subscription is not kept, which is what the CheckResult
        // suppression covers.
        val rxPermission = RxPermissions(this)
        rxPermission.requestEach(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_LOGS,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.SET_DEBUG_APP,
                Manifest.permission.SYSTEM_ALERT_WINDOW,
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.WRITE_APN_SETTINGS,
                Manifest.permission.CAMERA) // ask single or multiple permission once
                .subscribe(object : Consumer<Permission> {
                    override fun accept(permission: Permission) {
                        // Three outcomes are told apart: granted; denied but the prompt can be
                        // shown again; and denied with no further prompt.
                        if (permission.granted) {
                            // `permission.name` is granted !
                            LogUtils.d(TAG, "-------is granted------" + permission.name)
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            LogUtils.d(TAG, "-------Denied permission without ask never again------" + permission.name)
                        } else {
                            // Denied permission with ask never again
                            // Need to go to the settings
                            LogUtils.d(TAG, "-------Need to go to the settings------" + permission.name)
                        }
                    }
                })
    }

    /**
     * 连按两次退出
     */
    override fun onBackPressed() {
        // Example: a press at time 10000 stores 10000; a second press at 11500 passes 12000 >
        // 11500 and closes all activities. The first press ever compares against 0 and only shows
        // the hint.
        if (back_pressed + 2000 > System.currentTimeMillis()) {
            AppManager.finishAllActivity()
        } else {
            showError("再次点击退出")
        }
        // Updated on every press, so each press is timed against the one just before it.
        back_pressed = System.currentTimeMillis()
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_main
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the auto-update utility instance obtained for this activity.
        CretinAutoUpdateUtils.getInstance(this).destroy()
    }

    /**
     * One-shot flag: the first onResume sets it to 2 and fetches the ad, and later resumes skip
     * the fetch. Each new activity instance starts again at 1.
     */
    private var number: Int? = 1

    override fun onResume() {
        super.onResume()
        if (number == 1) {
            number = 2
            mPresenter?.getAdInfo()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every activity result to UMShareAPI so its share and login callbacks can
        // complete.
        val umShareAPI = UMShareAPI.get(this)
        umShareAPI.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Always returns true.
     */
    protected fun isStatusBar(): Boolean {
        return true
    }
}
