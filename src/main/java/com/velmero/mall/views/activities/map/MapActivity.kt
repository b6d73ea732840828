/*
 * Shows a map of nearby shops, locates the user, and plans a ride route to a chosen shop. A
 * location fix from the AMap client places the user's marker and sets the route start point. While
 * no shops are loaded yet, it also asks the presenter for shops, which come back through
 * showShopInfos as markers. Tapping a shop marker sets the route end point and shop ID and
 * requests the shop's details, shown in a dialog whose buttons dial the shop, open its page or
 * plan a ride route; a route result switches the screen into route mode through showMapAll, where
 * the user can start navigation or cancel. Activity lifecycle calls are forwarded to the map view,
 * and load_type decides whether progress shows as a dialog or a spinning refresh button.
 */
package com.velmero.mall.views.activities.map

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.PersistableBundle
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.velmero.mall.NavigationManager
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.data.model.MapShopInfoResponse
import com.velmero.mall.data.model.ShopInfoResponse
import com.velmero.mall.views.base.BackBaseActivity
import com.velmero.mall.views.widgets.MapDialogFragment
import com.velmero.mall.views.widgets.map.RideRouteOverlay
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_map_layout.*

class MapActivity : BackBaseActivity<MapContract.View, MapPresenter>(), MapContract.View, LocationSource {

    // Set from the map view in initAmap and null before that, so every access goes through ?.
    var aMap: AMap? = null

    // Created by initLocationClient and set back to null by deactivate, which is how startLocation
    // knows to rebuild it.
    var mLocationClient: AMapLocationClient? = null
    var mLocationOption: AMapLocationClientOption? = null   //定位参数
    var myMark: Marker? = null  //我自己的
    // Built in the same order as the shop list in showShopInfos; used only to hide or show shop
    // markers when entering or leaving route mode.
    var shopMarks = arrayListOf<Marker?>() //商店标记
    var mUiSettings: UiSettings? = null     //地图插件
    // Supplied by the map through activate; each successful fix is passed to it so the map's own
    // location layer is updated.
    var mLocationChangedListener: LocationSource.OnLocationChangedListener? = null

    // Filled from the cityCode of each successful fix and read by the presenter through
    // getAreaCode; null until the first fix.
    private var mAreaCode: String? = null
    private var mCurrCity: String? = null
    // ID of the shop whose marker was last tapped, or null when no shop name matched that marker's
    // title.
    private var mCurrShopId: String? = null
    // Speed of the last successful fix; forwarded to navigation, where 0 is sent if no fix has
    // arrived.
    private var speed: Float? = null


    //********************************路线规划********************************************
    private var mStartPoint: LatLonPoint? = null      //起点
    private var mEndPoint: LatLonPoint? = null        //终点
    private var mRideRouteResult: RideRouteResult? = null
    private var mRideRouteOverlay: RideRouteOverlay? = null
    // Its listener forwards only ride results; walk, bus and drive callbacks are ignored.
    var mRouteSearch: RouteSearch? = null       //路线搜索的实例
    // Kept so a tapped marker's title can be mapped back to a shop ID, and so a fix only triggers
    // a shop request while this list is empty.
    var mShopInfos = arrayListOf<ShopInfoResponse.ShopInfo>()
    // Written only by showMapAll, as the inverse of its argument.
    private var mRouteShown = false     //路线显示中,起点不随地图中心移动
    //******************************************************************************


    private var mCurrMark: Marker? = null
    private var load_type = 0    //0: loading dialog ; 1: rotate refresh button


    // Loaded on the first startRotate and reused afterwards.
    private var mRotateAnim: Animation? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The map view receives each lifecycle call; here it is given the saved state.
        map?.onCreate(savedInstanceState)
    }


    override fun initView() {
        super.initView()

        setTitle("地图找店")
    }

    override fun initData() {
        super.initData()

        initAmap()

        // Cancel leaves route mode, removing the route and showing the shop markers and map
        // buttons again.
        bottom_navigation_cancel?.setOnClickListener{
            showMapAll(true)
        }

        bottom_navigation_start?.setOnClickListener {
            startNavigation()
        }

        // Re-runs the permission check and location request; the next fix recentres the camera on
        // the user.
        map_btn_locate.setOnClickListener{
            startLocation()
        }
        map_btn_refresh.setOnClickListener{
            // load_type 1 makes the following loading calls spin this button instead of showing a
            // dialog.
            load_type = 1
            mPresenter?.getShops()
        }
    }

    override fun getAreaCode(): String? {
        return mAreaCode
    }

    override fun getShopId(): String {
        // Empty string when no shop is selected or the tapped marker matched no shop name.
        return mCurrShopId ?: ""
    }

    override fun showShopInfos(shops: List<ShopInfoResponse.ShopInfo>) {
        // aMap.clear removes every marker, the user's included, so showMyLocation re-adds it
        // before the shop markers; a null coordinate places the shop at 0.0 on that axis.
        aMap?.clear()
        mShopInfos.clear()
        mShopInfos.addAll(shops)
        showMyLocation()
        shopMarks.clear()
        shops.forEach {
            shopMarks.add(initMark(it.name, it.latitude?.toDouble()?: 0.0, it.longitude?.toDouble() ?: 0.0, R.drawable.map_shop))
        }
    }

    override fun showShopInfoDialog(shopInfo: MapShopInfoResponse.MapShopInfo) {
        // Negative plans a ride route from mStartPoint to mEndPoint, positive opens the dialer,
        // and the shop entry opens the shop page with the shop's ID under "id".
        MapDialogFragment.Builder()
                .setTitle(shopInfo.manufacturerModel.name)
                .setCanceledOnTouchOutside(true)
                .setNegativeButton({
                    planRoute()
                })
                .setPositiveButton({
                    if(!shopInfo.manufacturerModel.phone.isNullOrEmpty()){
                        // ACTION_DIAL only fills the number into the dialer, so no call permission
                        // is requested here.
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${shopInfo.manufacturerModel.phone}"))
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }else{
                        showError("未获取到门店电话")
                    }
                })
                .setGoShopClick({
                    mDeliveryData?.putString("id", shopInfo.manufacturerModel.ID)
                    NavigationManager.goToShopActivity(this, mDeliveryData)
                })
                .setList(shopInfo.productModel)
                .create().show(fragmentManager, "shop")
    }

    // The presenter receives the app repository plus the Android main-thread and IO schedulers.
    override fun getChildPresent(): MapPresenter = MapPresenter(Injection.provideAppRepo(), AndroidSchedulers.mainThread(), Schedulers.io())

    // Called by the map when its location layer is turned off and from onStop; dropping the client
    // means the next startLocation builds a new one.
    override fun deactivate() {
        mLocationChangedListener = null
        if (mLocationClient != null) {
            mLocationClient?.stopLocation()
            mLocationClient?.onDestroy()
        }
        mLocationClient = null
    }

    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        mLocationChangedListener = listener
    }

    override fun onPause() {
        super.onPause()

        map.onPause()
    }

    override fun onResume() {
        super.onResume()
        map.onResume()
    }

    override fun onStop() {
        super.onStop()
        mLocationClient?.stopLocation()
        deactivate()
    }

    override fun onDestroy() {
        super.onDestroy()
        map.onDestroy()
        mLocationClient?.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle?, outPersistentState: PersistableBundle?) {
        super.onSaveInstanceState(outState, outPersistentState)

        map.onSaveInstanceState(outState)
    }

    override fun showLoadingDialog() {
        // Which indicator shows depends on load_type as set just before the request; any value
        // other than 0 or 1 shows nothing.
        when(load_type){
            0 ->  super.showLoadingDialog()
            1 -> startRotate()
        }
    }

    override fun closeLoadingDialog() {
        // Relies on load_type still holding the value used when the indicator was shown, so the
        // matching indicator is closed.
        when(load_type){
            0 ->  super.closeLoadingDialog()
            1 -> stopRotate()
        }
    }

    private fun startRotate() {
        // The animation is loaded once and cached; later calls just restart it.
        if (mRotateAnim == null) {
            mRotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim)
            mRotateAnim?.interpolator = LinearInterpolator()
            map_btn_refresh.setAnimation(mRotateAnim)
        }
        map_btn_refresh?.startAnimation(mRotateAnim)
    }

    private fun stopRotate() {
        map_btn_refresh?.clearAnimation()
    }

    private fun initAmap() {
        aMap = map?.map
        aMap?.setLocationSource(this)           //设置定位监听
        aMap?.isMyLocationEnabled = true        //添加当前位置
        aMap?.isTrafficEnabled = false          //不显示实时路况
        aMap?.mapType = AMap.MAP_TYPE_NORMAL    //普通地图模式
        aMap?.setOnMarkerClickListener { marker ->   //标记点击事件监听
            if (marker != myMark) {
                mCurrMark = marker
                mEndPoint = LatLonPoint(marker.position.latitude, marker.position.longitude)   //标记点线路规划的终点位置
                mCurrShopId = mShopInfos.firstOrNull {  //查找到对应的shopID
                    it.name == mCurrMark?.title
                }?.ID

                load_type = 0
                mPresenter?.getShopInfo()                   //请求shopInfo
            }
            // Returning true marks the click as handled, so the map skips its default marker
            // behaviour.
            true
        }
        aMap?.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {  //地图 camera 改变监听
            // Moves myMark to the camera centre after every pan or zoom, so the route start point
            // follows the map centre, except while a planned route is shown. It passes false so
            // the camera is not moved again, which would fire this callback once more.
            override fun onCameraChangeFinish(p0: CameraPosition?) {
                if (!mRouteShown) p0?.let {
                    it.target?.let {
                        initMyMark(it, false)
                    }
                }
            }

            override fun onCameraChange(p0: CameraPosition?) {
            }
        })
        initUiSetting()
        initLocationStyle()
        initRouteSearch()
        initLocationClient()
    }

    // Adds one marker with the given icon; a null title leaves it untitled, which is how the
    // user's marker differs from shop markers. Returns null while aMap is null.
    private fun initMark(title: String?, lat: Double, lon: Double, img: Int): Marker? {
        val markerOptions = MarkerOptions()
        markerOptions.icon(BitmapDescriptorFactory.fromResource(img))
        title?.let { markerOptions.title(it) }
        markerOptions.position(LatLng(lat, lon))
        val marker = aMap?.addMarker(markerOptions)
        marker?.isFlat = false
        return marker
    }

    private fun initLocationClient() {
        // Does nothing when a client already exists; otherwise it creates the client, attaches the
        // listener and options, then starts locating.
        if (mLocationClient == null) {
            mLocationClient = AMapLocationClient(this)  //获取实例
            mLocationClient?.setLocationListener {  //设置定位监听
                // The indicator is closed on failure too; a failure is only logged and the client
                // keeps polling.
                closeLoadingDialog()
                if (it.errorCode == AMapLocation.LOCATION_SUCCESS) {
                    loactionSuccess(it)
                    // Stopping after the first good fix turns the repeating request into a single
                    // fix; the locate button starts it again.
                    mLocationClient?.stopLocation()
                } else { //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + it.errorCode + ", errInfo:"
                            + it.errorInfo)
                }
            }

            initLocationOption()
            startLocation()
        }
    }

    private fun initLocationOption() {
        mLocationOption = AMapLocationClientOption()
        // With repeated location every 2000 ms, a failed attempt is retried after 2 s until one
        // succeeds and the listener stops the client.
        mLocationOption?.isOnceLocation = false
        //设置定位模式为高精度模式
        mLocationOption?.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //不允许模拟位置
        mLocationOption?.isMockEnable = false
        //设置定位间隔,单位毫秒
        mLocationOption?.interval = 2000
        //设置网络请求超时时间
        mLocationOption?.httpTimeOut = 20000
        //关闭缓存机制
        mLocationOption?.isLocationCacheEnable = false

        //给定位客户端对象设置定位参数
        mLocationClient?.setLocationOption(mLocationOption)
    }

    private fun initUiSetting() {
        mUiSettings = aMap?.uiSettings
        // The built-in scale, zoom and locate controls are hidden, and map_btn_locate stands in
        // for the locate control.
        mUiSettings?.isScaleControlsEnabled = false         //比例尺不显示
        mUiSettings?.isMyLocationButtonEnabled = false      //地图默认的定位按钮不显示
        mUiSettings?.isZoomControlsEnabled = false          //缩放按钮不显示
        mUiSettings?.isScrollGesturesEnabled = true               //是否可以拖拽地图到其他位置
        mUiSettings?.getLogoMarginRate(1)
    }

    private fun loactionSuccess(aMapLocation: AMapLocation) {
        // The start point and the user's marker are set before shops are requested, so the first
        // shop list is drawn around a known position.
        mAreaCode = aMapLocation.cityCode
        mCurrCity = aMapLocation.city
        speed = aMapLocation.speed
        // Passing true centres and zooms the camera on the fix.
        initMyMark(LatLng(aMapLocation.latitude,aMapLocation.longitude),true)

        mLocationChangedListener?.onLocationChanged(aMapLocation)
        // Shops are fetched only while the list is still empty; later updates need the refresh
        // button.
        if(mShopInfos.size == 0){
            mPresenter?.getShops()
        }
    }

    private fun initLocationStyle() {
        val myLocationStyle = MyLocationStyle()//初始化定位蓝点样式类
        // The user is drawn as myMark, so the map's own location dot stays hidden.
        myLocationStyle.myLocationType(1);
        myLocationStyle.showMyLocation(false)//设置是否显示定位小蓝点
        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap?.setMyLocationStyle(myLocationStyle)
    }

    private fun startLocation() {
        //requestPermission
        val rxPermission = RxPermissions(this)
        // On grant it builds the client if needed, shows the loading dialog and starts locating;
        // on denial it only shows a toast.
        rxPermission
                .request(Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe { granted ->
                    if (granted) {
                        if (mLocationClient == null) {
                            initLocationClient()
                        }
                        load_type = 0
                        showLoadingDialog()
                        mLocationClient?.startLocation()
                    } else {
                        showToast("请开启位置权限")
                    }
                }
    }

    private fun showMyLocation() {
        // Uses the map's last known location if there is one; otherwise it calls initGPS.
        val loc = aMap?.getMyLocation()
        loc?.let {
            initMyMark(LatLng(loc.latitude,loc.longitude),true)
        } ?: run {
            initGPS()
        }
    }


    private fun initMyMark(latLng: LatLng, isFirst: Boolean) {
        // Replaces the user's marker and moves the route start to latLng. With isFirst true the
        // camera zooms to level 13 and centres on the point; the camera-finish callback passes
        // false, so there it only moves the marker.
        myMark?.remove()
        mStartPoint = LatLonPoint(latLng.latitude,latLng.longitude) //修改标记路线规划的起始位置
        myMark = initMark(null,latLng.latitude,latLng.longitude,R.drawable.my_location)
        if(isFirst){
            aMap?.moveCamera(CameraUpdateFactory.zoomTo(13f))
            aMap?.moveCamera(CameraUpdateFactory.changeLatLng(latLng) )
        }
    }


    private fun initRouteSearch(){
        mRouteSearch = RouteSearch(this)
        mRouteSearch?.setRouteSearchListener(object :RouteSearch.OnRouteSearchListener{
            override fun onRideRouteSearched(p0: RideRouteResult?, p1: Int) {
                onRideRouteResult(p0, p1)
            }

            override fun onWalkRouteSearched(p0: WalkRouteResult?, p1: Int) {
            }

            override fun onBusRouteSearched(p0: BusRouteResult?, p1: Int) {
            }

            override fun onDriveRouteSearched(p0: DriveRouteResult?, p1: Int) {
            }
        })
    }

    private fun onRideRouteResult(result: RideRouteResult?, errorCode: Int){
        // showMapAll(false) runs before the result is checked, so route mode and the bottom bar
        // appear even when the search fails or returns no path. Only errorCode 1000 with at least
        // one path draws the first path and zooms to fit it.
        showMapAll(false)
        if (errorCode == 1000) {
            if (result != null && result.paths != null) {
                if (result.paths.size > 0) {
                    mRideRouteResult = result
                    val ridePath = mRideRouteResult!!.paths[0]
                    mRideRouteOverlay = RideRouteOverlay(this, aMap, ridePath,
                            mRideRouteResult!!.startPos,
                            mRideRouteResult!!.targetPos)
                    mRideRouteOverlay?.removeFromMap()
                    mRideRouteOverlay?.addToMap()
                    mRideRouteOverlay?.zoomToSpan()

                }
            }
        }
    }

    private fun startNavigation() {
        // Kotlin != compares start and end with equals; when they match, navigation is refused
        // with a toast.
        if(mStartPoint != mEndPoint){
            mRideRouteOverlay?.removeFromMap()
            // The endpoints and last speed travel to the navigation screen in mDeliveryData, and
            // the map returns to normal mode straight away.
            mDeliveryData?.putParcelable("start_point", mStartPoint)
            mDeliveryData?.putParcelable("end_point", mEndPoint)
            mDeliveryData?.putFloat("speed", speed ?: 0f)
            NavigationManager.goToNavigationActivity(this, mDeliveryData)
            showMapAll(true)
        }else{
            showToast("不能以起点为终点,请重新选择")
        }
    }

    /**
     * 附近门店路线规划
     * */
    private fun planRoute(){
        // Uses whatever start and end points are current; the result arrives asynchronously in
        // onRideRouteResult.
        val fromAndTo = RouteSearch.FromAndTo(mStartPoint, mEndPoint)
        val rideRouteQuery = RouteSearch.RideRouteQuery(fromAndTo, 0)
        mRouteSearch?.calculateRideRouteAsyn(rideRouteQuery)
    }

    private fun showMapAll(show: Boolean){
        // Passing true restores shop browsing: the route is removed, markers and buttons are shown
        // and the bottom bar is hidden. Passing false hides the user and shop markers and the
        // buttons, and shows the bottom bar; for example, false sets mRouteShown so panning no
        // longer moves the start point.
        mRouteShown = !show
        myMark?.isVisible = show
        if(show){
            mRideRouteOverlay?.removeFromMap()
            map_btn_locate?.visibility = View.VISIBLE
            map_btn_refresh?.visibility = View.VISIBLE
            bottom_navigation_layout?.visibility = View.GONE
            shopMarks.forEach {
                it?.isVisible = true

            }
        }else{
            shopMarks.forEach {
                it?.isVisible = false
            }
            map_btn_locate?.visibility = View.GONE
            map_btn_refresh?.visibility = View.GONE
            bottom_navigation_layout?.visibility = View.VISIBLE
        }
    }

    override fun getLayoutID(): Int = R.layout.activity_map_layout


}
