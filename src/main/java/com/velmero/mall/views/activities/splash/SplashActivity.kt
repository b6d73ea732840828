/*
 * Shows a splash screen that starts a version check and a two-second countdown together. When the
 * countdown ends it opens the main activity and finishes. If the presenter calls showDialog first,
 * the timer is cancelled, so leaving the splash depends on showNext being called another way. A
 * reported version goes to UpdateAppService with this activity as its listener. onDestroy cancels
 * the timer and disposes the service.
 */
package com.velmero.mall.views.activities.splash

import android.Manifest
import android.os.CountDownTimer

import com.velmero.mall.NavigationManager
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.data.model.VersionResponse
import com.velmero.mall.update.UpdateAppService
import com.velmero.mall.utils.LogUtils
import com.velmero.mall.views.base.BaseActivity
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SplashActivity : BaseActivity<SplashContract.View, SplashPresent>(), SplashContract.View, UpdateAppService.UpdateListener {


    var timer: CountDownTimer? = null
    var updateService: UpdateAppService? = null
    /**
     * In seconds: 2 gives a 2000 ms timer that ticks every 1000 ms.
     */
    var count = 2

    override fun getChildPresent(): SplashPresent {
        val repository = Injection.provideAppRepo()
        return SplashPresent(repository, AndroidSchedulers.mainThread(), Schedulers.io())
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_splash_layout
    }

    override fun initView() {
        super.initView()
        timer = object : CountDownTimer(count * 1000L, 1000) {
            override fun onFinish() {
                showNext()
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }

        // The check starts before the timer, so its result can call showDialog before onFinish
        // fires.
        mPresenter?.checkVersion()
        timer?.start()
    }

    override fun showVersion(versionModel: VersionResponse.Version) {
        updateService = UpdateAppService(this, UpdateAppService.UPDATE_FLAG_FROM_SPLASH)
        updateService?.setmListener(this)
        updateService?.checkUpdateStatus(versionModel, false)
    }

    override fun showNext() {
        NavigationManager.goToMainActivity(this, mDeliveryData)
        // Finishing removes the splash from the back stack, so pressing back from the main screen
        // does not return here.
        finish()
    }

    override fun showDialog() {
        // Cancelling drops the pending onFinish, so showNext is not called automatically.
        timer?.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        // Cleared after cancelling so the finished timer is not kept.
        timer = null

        // Releases whatever the update service holds for this activity.
        updateService?.onDispose()
    }

    /**
     * 动态申请权限
     */
    private fun requestPermission(){
        RxPermissions(this)
            .requestEach(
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
                Manifest.permission.CAMERA)
            .subscribe (Consumer<Permission> {
                // Each permission arrives separately. It is either granted, denied with a
                // rationale still possible, or denied so that only the settings screen can grant
                // it.
                if (it.granted){
                    LogUtils.d(TAG, "-------is granted------${it.name}")
                }else if(it.shouldShowRequestPermissionRationale){
                    LogUtils.d(TAG, "-------Denied permission without ask never again------${it.name}")
                }else{
                    LogUtils.d(TAG, "-------Need to go to the settings------${it.name}")
                }
            })
    }
}
