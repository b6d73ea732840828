/*
 * Shows an AMap navigation view between two points passed in the received bundle and drives
 * guidance through the AMapNavi singleton. initData turns the start and end LatLonPoint extras
 * into NaviLatLng values and registers this activity and TTSController as navigation listeners.
 * From there the SDK callbacks drive control: onInitNaviSuccess requests a ride route,
 * onCalculateRouteSuccess starts GPS navigation, and onNaviCancel closes the screen. Each activity
 * lifecycle callback is forwarded to the navigation view, and onDestroy stops and destroys the
 * navigator and TTSController.
 */
package com.velmero.mall.views.activities

import android.os.Bundle
import android.util.Log

import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.AMapNaviViewListener
import com.amap.api.navi.AMapNaviViewOptions
import com.amap.api.navi.enums.NaviType
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviInfo
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.services.core.LatLonPoint
import com.autonavi.tbt.TrafficFacilityInfo
import com.velmero.mall.R
import com.velmero.mall.utils.TTSController
import com.velmero.mall.views.base.BaseActivity
import com.velmero.mall.views.base.BasePresenter
import com.velmero.mall.views.base.MvpView
import kotlinx.android.synthetic.main.acitivity_navigation_layout.*

class StartNavigationActivity : BaseActivity<MvpView, BasePresenter<MvpView>>(), AMapNaviListener, AMapNaviViewListener {

    // Precondition: the start_point extra must be present, because this lateinit field is read in
    // onResume and onInitNaviSuccess and is set only when that extra exists; the same holds for
    // the end point below.
    private lateinit var mStartLatlng: NaviLatLng
    private lateinit var mEndLatlng: NaviLatLng
    // Each onResume appends one more copy of its point, so after two resumes each list holds two
    // entries; they are read only by the log in onInitNaviSuccess.
    private val mStartList = ArrayList<NaviLatLng>()
    private val mEndList = ArrayList<NaviLatLng>()
    private var mStartPoint: LatLonPoint? = null
    private var mEndPoint: LatLonPoint? = null
    // Null when no bundle was received, and 0 when the bundle lacks the speed key.
    private var mSpeed: Float? = null
    // Obtained in initData; every use is a safe call, so any call made before initData does
    // nothing.
    private var mAMapNavi: AMapNavi? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Forwards the saved state so the navigation view can create its map before its own
        // onResume runs.
        navi_view?.onCreate(savedInstanceState)
    }

    override fun getChildPresent(): BasePresenter<MvpView>? {
        return null
    }

    override fun getLayoutID(): Int {
        return R.layout.acitivity_navigation_layout
    }

    override fun initView() {
        super.initView()
        // Registers for view events such as cancel, which ends the activity through onNaviCancel.
        navi_view?.setAMapNaviViewListener(this)
        initAmapNaviViewOptions()
    }

    override fun initData() {
        super.initData()
        mStartPoint = mReceiverData?.getParcelable("start_point")
        mEndPoint = mReceiverData?.getParcelable("end_point")
        mSpeed = mReceiverData?.getFloat("speed", 0f)
        // Copies each point into the NaviLatLng type the navigator needs; a missing extra leaves
        // the matching field unset.
        mStartPoint?.apply {
            mStartLatlng = NaviLatLng(latitude, longitude)
        }
        mEndPoint?.apply {
            mEndLatlng = NaviLatLng(latitude, longitude)
        }
        // Both this activity and TTSController receive the same navigator events.
        mAMapNavi = AMapNavi.getInstance(this)
        mAMapNavi?.addAMapNaviListener(this)
        mAMapNavi?.addAMapNaviListener(TTSController)
        //模拟导航速度
        if (mSpeed == 0f) {
            mAMapNavi?.setEmulatorNaviSpeed(40)
        } else {
            mAMapNavi?.setEmulatorNaviSpeed(mSpeed?.toInt() ?: 0)
        }
    }

    override fun onResume() {
        super.onResume()
        //在activity执行onResume时执行mMapView.onResume()，导航页面显示
        navi_view?.onResume()
        mStartList.add(mStartLatlng)
        mEndList.add(mEndLatlng)
    }

    override fun onPause() {
        super.onPause()
        //在activity执行onPause时执行mMapView.onPause()，导航页面暂停
        navi_view?.onPause()
        // Stops any speech in progress while the screen is not visible.
        TTSController.stopSpeaking()
    }

    override fun onDestroy() {
        super.onDestroy()
        //在activity执行onDestroy时执行mMapView.onDestroy（）,导航页面销毁
        navi_view?.onDestroy()
        // Stops guidance before releasing the navigator, and then frees the speech controller.
        mAMapNavi?.stopNavi()
        mAMapNavi?.destroy()
        TTSController.destroy()
    }

    // Collects every view setting into one options object; none of them takes effect until the
    // object is set on the view at the end.
    private fun initAmapNaviViewOptions() {
        val mAMapNaviViewOptions = AMapNaviViewOptions()
        // 设置导航界面UI是否显示设置页面
        mAMapNaviViewOptions.isSettingMenuEnabled = false
        //设置导航界面是否处于黑夜模式
        mAMapNaviViewOptions.isNaviNight = false
        //设置导航界面偏航后是否重新计算路径
        mAMapNaviViewOptions.isReCalculateRouteForYaw = true
        //设置导航界面拥堵时是否重新计算路径
        mAMapNaviViewOptions.isReCalculateRouteForTrafficJam = true
        //设置导航界面是否显示实时路况图层
        mAMapNaviViewOptions.isTrafficInfoUpdateEnabled = true
        //设置导航界面是否显示摄像头图层
        mAMapNaviViewOptions.isCameraInfoUpdateEnabled = true
        //设置导航界面是否屏幕常亮
        mAMapNaviViewOptions.isScreenAlwaysBright = true
        //设置导航界面交通栏布局是否显示
        mAMapNaviViewOptions.isTrafficBarEnabled = false
        //设置导航界面摄像头播报状态
        mAMapNaviViewOptions.setMonitorCameraEnabled(true)
        //设置导航界面布局是否显示
        mAMapNaviViewOptions.isLayoutVisible = true
        //设置界面缩放级别
        mAMapNaviViewOptions.setZoom(17)
        //设置界面倾斜度
        mAMapNaviViewOptions.setTilt(30)
        navi_view?.setViewOptions(mAMapNaviViewOptions)
    }

    // The empty overrides that follow are required by AMapNaviListener and AMapNaviViewListener;
    // this screen ignores those events.
    override fun showCross(aMapNaviCross: AMapNaviCross?) {
    }

    override fun onEndEmulatorNavi() {
        Log.e("nav", "模拟导航停止")
    }

    override fun notifyParallelRoad(parallelRoadType: Int) {
    }

    override fun OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfo: AMapNaviTrafficFacilityInfo?) {
    }

    override fun OnUpdateTrafficFacility(p0: Array<out AMapNaviTrafficFacilityInfo>?) {
    }

    override fun onGetNavigationText(type: Int, text: String?) {
    }

    override fun onLocationChange(location: AMapNaviLocation?) {
    }

    override fun onArrivedWayPoint(wayID: Int) {
    }

    override fun onArriveDestination() {
        // 到达目的地
        Log.e("nav", "到达目的地")
    }

    override fun onNaviInfoUpdate(naviInfo: NaviInfo?) {
        if (naviInfo == null) {
            return
        }
    }

    override fun onServiceAreaUpdate(amapServiceAreaInfo: Array<out AMapServiceAreaInfo>?) {
    }

    override fun OnUpdateTrafficFacility(p0: TrafficFacilityInfo?) {
    }

    override fun onStartNavi(p0: Int) {
        Log.e("nav", "启动导航后回调函数" + p0)
    }

    // Runs after the route requested in onInitNaviSuccess succeeds. Guidance starts in GPS mode
    // before the path is read, so a null path only skips the success log.
    override fun onCalculateRouteSuccess(p0: IntArray?) {

        //启动GPS模式导航
        mAMapNavi?.startNavi(NaviType.GPS)
        //获取路径信息
        val path = mAMapNavi?.naviPath
        if (path == null) {
            return
        }
        Log.e("nav", "驾车路径规划成功")
    }

    // On failure only the error code is logged; the screen stays open with no guidance.
    override fun onCalculateRouteFailure(p0: Int) {
        Log.e("nav", "驾车路径规划失败" + p0)
    }

    // First step once the navigator is ready: it requests a ride route between the two points, and
    // the result arrives in onCalculateRouteSuccess or onCalculateRouteFailure.
    override fun onInitNaviSuccess() {
        mAMapNavi?.calculateRideRoute(mStartLatlng, mEndLatlng)
        Log.e("TAG", "mStartList  " + mStartList.toString() + "mEndList" + mEndList.toString())
        Log.e("nav", "导航创建成功")
    }

    override fun updateCameraInfo(p0: Array<out AMapNaviCameraInfo>?) {
    }

    override fun onInitNaviFailure() {
    }

    override fun hideLaneInfo() {
    }

    override fun showModeCross(aMapModeCross: AMapModelCross?) {
    }

    override fun updateAimlessModeCongestionInfo(aimLessModeCongestionInfo: AimLessModeCongestionInfo?) {
    }

    override fun onGetNavigationText(s: String?) {
    }

    override fun onPlayRing(p0: Int) {
    }

    override fun onGpsOpenStatus(p0: Boolean) {
    }

    override fun updateAimlessModeStatistics(aimLessModeStat: AimLessModeStat?) {
    }

    override fun showLaneInfo(p0: Array<out AMapLaneInfo>?, p1: ByteArray?, p2: ByteArray?) {
    }

    override fun hideCross() {
    }

    // Cancelling in the navigation view finishes the activity, which leads to the cleanup in
    // onDestroy.
    override fun onNaviCancel() {
        finish()
    }

    override fun onNaviSetting() {
    }

    override fun onNaviMapMode(p0: Int) {
    }

    override fun onNaviBackClick(): Boolean {
        return false
    }

    override fun onScanViewButtonClick() {
    }

    override fun onNaviTurnClick() {
    }

    override fun hideModeCross() {
    }

    override fun onNaviViewLoaded() {
    }

    override fun onReCalculateRouteForTrafficJam() {
    }

    override fun onNextRoadClick() {
    }

    override fun onLockMap(p0: Boolean) {
    }

    override fun onNaviInfoUpdated(p0: AMapNaviInfo?) {
    }

    override fun onReCalculateRouteForYaw() {
    }

    override fun onTrafficStatusUpdate() {
    }
}
