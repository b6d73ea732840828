/*
 * Shared base for MVP screens: onCreate sets the layout from getLayoutID, builds the presenter via
 * getChildPresent and attaches this activity as its view, registers with AppManager, then runs
 * initView and initData before making the status bar transparent. Title-bar helpers look views up
 * by id and do nothing when the layout lacks them. The MvpView callbacks map to a reused loading
 * dialog, MyToast messages and navigation to login, and onDestroy undoes the setup.
 */
package com.velmero.mall.views.base

import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.cretin.www.cretinautoupdatelibrary.utils.CretinAutoUpdateUtils
import com.velmero.mall.Constants
import com.velmero.mall.NavigationManager
import com.velmero.mall.R
import com.velmero.mall.utils.AppManager
import com.velmero.mall.utils.SPUtils
import com.velmero.mall.utils.StatusBarUtils
import com.velmero.mall.views.widgets.MyToast
import com.velmero.mall.views.widgets.loading.LoadingDialog
import com.umeng.analytics.MobclickAgent

import java.lang.reflect.Field

/**
 * activity 基类
 */
abstract class BaseActivity<L : MvpView, T : BasePresenter<L>> : AppCompatActivity(), MvpView {
    /**
     * Name of the concrete subclass, not of BaseActivity; used as the page name in the analytics
     * start and end calls.
     */
    val TAG: String = this.javaClass.name
    private var mLoadingDialog: LoadingDialog? = null
    /**
     * Set once in onCreate from getChildPresent; when that returns null, every presenter call here
     * is skipped by the ?. calls.
     */
    open var mPresenter: T? = null
    /**
     * Bundle received from navigation; initView replaces a missing one with an empty Bundle, and
     * onDestroy clears and drops it.
     */
    var mReceiverData: Bundle? = null
    /**
     * 界面跳转数据传递
     */
    var mDeliveryData: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content must be set before initView, whose findViewById lookups would otherwise find
        // nothing.
        setContentView(getLayoutID())
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        mPresenter = getChildPresent()
        // The cast is unchecked, so each subclass is expected to implement L; attaching before
        // initView and initData lets both use the presenter.
        mPresenter?.attachView(this as L)
        AppManager.addActivity(this)
        initView()
        initData()
        fullScreen(this)
    }

    /**
     * 获取布局文件
     */
    abstract fun getLayoutID(): Int

    /**
     * 获取presenter
     */
    abstract fun getChildPresent(): T?

    /**
     * 设置标题
     */
    fun setTitle(title: String?, color: Int = R.color.white) {
        findViewById<TextView>(R.id.title_text)?.text = title
        // color is a color resource id that resources.getColor resolves, not a raw ARGB value.
        findViewById<TextView>(R.id.title_text)?.setTextColor(resources.getColor(color))
    }

    /**
     * 设置右边图片
     */
    fun setRightImage(imgId: Int) {
        findViewById<ImageView>(R.id.right_img)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.right_img)?.setImageResource(imgId)
        // Both right-side views route taps to onRightClick, so a subclass overrides that one
        // method whichever control it shows.
        findViewById<ImageView>(R.id.right_img)?.setOnClickListener { onRightClick() }
    }

    /**
     * 设置右边文本
     */
    fun setRightText(text: String, color: Int = R.color.black) {
        findViewById<TextView>(R.id.right_txt)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.right_txt)?.text = text
        findViewById<TextView>(R.id.right_txt)?.setTextColor(resources.getColor(color))
        findViewById<TextView>(R.id.right_txt)?.setOnClickListener { onRightClick() }
    }

    /**
     * 设置状态栏颜色
     */
    fun setStatusBarColor(color: Int) {
        StatusBarUtils(this).setColor(resources.getColor(color)).init()
        // title_layout gets the same color so the status bar and title bar match.
        findViewById<LinearLayout>(R.id.title_layout)?.setBackgroundColor(resources.getColor(color))
    }

    /**
     * 页面数据初始化
     */
    open fun initData() {}

    //右边点击事件
    open fun onRightClick() {}


    override fun onResume() {
        super.onResume()
        mPresenter?.isGoLogin = false
        // Page start and end are paired with onPause under the same TAG.
        MobclickAgent.onPageStart(TAG)
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(TAG)
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.detachView()
        if (null != mReceiverData) {
            mReceiverData?.clear()
        }
        mReceiverData = null
        AppManager.finishActivity(this)
        //摧毁升级的后台进程,以及dialog
        CretinAutoUpdateUtils.getInstance(this)
                .destroy()
    }


    /**
     * 获取状态栏高度
     */
    private fun getStatusBarHeight(): Int {
        var c: Class<*>? = null
        var obj: Any? = null
        var field: Field? = null
        var x = 0
        var sbar = 0
        try {
            // Reads the status bar dimen id from the internal resource class by reflection,
            // converts it through toString and parseInt, then resolves it to pixels; any failure
            // is printed and 0 is returned.
            c = Class.forName("com.android.internal.R\$dimen")
            obj = c!!.newInstance()
            field = c.getField("status_bar_height")
            x = Integer.parseInt(field!!.get(obj).toString())
            sbar = resources.getDimensionPixelSize(x)
        } catch (e1: Exception) {
            e1.printStackTrace()
        }

        return sbar
    }

    override fun showLoadingDialog() {
        // Created on first use and reused afterwards.
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog(this)
        }

        // Comparing with false means show is only called when the dialog exists and is hidden.
        if ( mLoadingDialog?.isShowing == false) {
            mLoadingDialog?.show()
        }
    }

    override fun closeLoadingDialog() {

        // Comparing with true makes this a no-op when no dialog was ever created.
        if (mLoadingDialog?.isShowing == true) {
            mLoadingDialog?.dismiss()
        }
    }

    open fun initView() {
        mReceiverData = NavigationManager.getParcelableExtra(this)
        // After this, mReceiverData is non-null until onDestroy, and mDeliveryData starts empty
        // each time initView runs.
        if (null == mReceiverData) mReceiverData = Bundle()
        mDeliveryData = Bundle()
    }

    /**
     * 获取焦点
     */
    protected fun getFocus(_focusEditText: EditText) {
        _focusEditText.isFocusable = true
        _focusEditText.isFocusableInTouchMode = true
        _focusEditText.requestFocus()
        _focusEditText.setSelection(_focusEditText.text.length)
    }

    /**
     * 通用toast
     */
    override fun showToast(msg: String?) {
        // A null message shows nothing; showError relies on this too.
        if (null != msg) {

            MyToast(this , msg).showToast()
        }
    }

    override fun showError(err: String?) {
        showToast(err)
    }

    /**
     * 跳转登录
     */
    override fun goToLogin(isGoToMain: Boolean) {
        // The flag travels in mDeliveryData, so anything a subclass already put there reaches the
        // login screen as well.
        mDeliveryData?.putBoolean("is_goto_main", isGoToMain)
        NavigationManager.goToOverlayLoginActivity(this, mDeliveryData)
    }

    override fun getToken(): String? {
        return "Bearer " + SPUtils.getValue("token")
    }

    /**
     * app是否在前台
     */
    fun isAppOnForeground(): Boolean {
        val activityManager = applicationContext
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val packageName = applicationContext.packageName
        // A null process list counts as not in the foreground.
        val appProcesses = activityManager.runningAppProcesses ?: return false
        for (appProcess in appProcesses) {
            // True only for a process named exactly as the package and at foreground importance.
            if (appProcess.processName == packageName
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true
            }
        }
        return false
    }


    /**
     * 判断gps是否打开
     */
    fun initGPS(){
        val locationManager = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Nothing happens when the GPS provider is already on.
        if (!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            Toast.makeText(this, "请打开GPS", Toast.LENGTH_SHORT).show()
            AlertDialog.Builder(this)
                .setTitle("请打开GPS连接")
                .setMessage("为了更精准的定位，请先打开GPS")
                .setPositiveButton("设置") { _, _ ->
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    showToast("打开后直接点击返回键即可，若不打开返回下次将再次出现")
                    // The settings result comes back to onActivityResult under
                    // Constants.REQUEST_OPEN_GPS; the neutral button only dismisses.
                    startActivityForResult(intent, Constants.REQUEST_OPEN_GPS) }
                .setNeutralButton("取消") { dialog, which -> dialog.dismiss() }.show()
        }
    }

    /**
     * 设置全屏状态栏
     */
    private fun fullScreen(activity: Activity) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    val decorView = activity.window.decorView
                    // On API 21 and above, content is laid out behind the status bar, which is
                    // drawn transparent; below API 19 the window is left unchanged.
                    val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    decorView.systemUiVisibility = option
                    activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    activity.window.statusBarColor = Color.TRANSPARENT
                } else {
                    val window = activity.window
                    val attributes = window.attributes
                    val flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    // On API 19 and 20 the translucent status flag is ORed into the existing
                    // flags, keeping them.
                    attributes.flags = attributes.flags or flagTranslucentStatus
                    window.attributes = attributes
                }
            }
    }

    private fun getStatusBarHeightB(): Int {
        var result = 0
        // Looks the dimen up by name in the framework package; a missing id (0) leaves the result
        // at 0.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }
}
