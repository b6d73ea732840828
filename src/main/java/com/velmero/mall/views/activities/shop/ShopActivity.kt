/*
 * Shows one shop's page: a header with the shop's info and reputation stars, a three-column grid
 * filled by getShopProducts, and a two-column paged grid filled by getProducts. ShopPresenter
 * fills these through the ShopContract.View callbacks. initData resolves the shop id and starts
 * all three requests, and the presenter can read the id and mLoadType back through the getters.
 * mLoadType is the shared state that decides whether a product page replaces or appends, and which
 * loading indicator is closed. Sharing needs a stored token; without one, the user is sent to
 * login.
 */
package com.velmero.mall.views.activities.shop

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.velmero.mall.NavigationManager
import com.velmero.mall.Constants
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.data.model.Label
import com.velmero.mall.data.model.ProductListResponse
import com.velmero.mall.data.model.ShopInfoResponse
import com.velmero.mall.utils.GlideImgManager
import com.velmero.mall.utils.MyUtils
import com.velmero.mall.utils.SPUtils
import com.velmero.mall.utils.StatusBarUtils
import com.velmero.mall.views.activities.flowers.detail.FlowerDetailActivityNew
import com.velmero.mall.views.adapter.FlowerAdapter
import com.velmero.mall.views.adapter.FlowerAdapter2
import com.velmero.mall.views.base.BackBaseActivity
import com.velmero.mall.views.widgets.GridSpacingItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.net.ActionBarRequest

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ShopActivity : BackBaseActivity<ShopContract.View, ShopPresenter>(),ShopContract.View {
    
    // 0: initial load, 1: pull to refresh, 2: load more
    private var mLoadType = Constants.LoadType.NORMAL_LOADING
    private var mShopId:String? =null
    private var name:String? =null
    private var shareImageUrl:String? =null
    /**
     * Null until showShopInfo runs, and the watch-all button does nothing while it is null.
     */
    private var mShopInfo:ShopInfoResponse.ShopInfo? = null
    private var mShopFlowerAdapter: FlowerAdapter2? = null
    private var mFlowerAdapter :FlowerAdapter? = null
    private var mFlowerProducts :MutableList<ProductListResponse.Product>? = null
    private var mFlowerType:String? = null
    
    private var mClassifyList : List<Label>? = null
    /**
     * These getters are how the presenter reads its request parameters from the view.
     * getCategoryId is fixed here, and getShopId never returns null.
     */
    override fun getCategoryId() = ""
    override fun getFlowerType() = mFlowerType
    override fun getLoadType() = mLoadType
    override fun getShopId() = mShopId?:""
    
    /**
     * Makes the status bar transparent and wires the header buttons. Back simply finishes the
     * activity.
     */
    override fun initView() {
        super.initView()
        StatusBarUtils(this).setStatusTransparent(this)
        findViewById<ImageView>(R.id.shop_btn_back)?.setOnClickListener{finish()}
        findViewById<ImageView>(R.id.shop_btn_share)?.setOnClickListener {
            // With no stored token, the share button sets is_goto_main and opens the overlay login
            // instead of sharing. showShare repeats the same check.
            if (SPUtils.getValue("token").isNullOrBlank()) {
                mDeliveryData?.putBoolean("is_goto_main",true)
                NavigationManager.goToOverlayLoginActivity(this@ShopActivity,mDeliveryData)
            } else showShare()
            
        }
        // Only acts after showShopInfo has stored the shop. It then opens the flower list with
        // shop_id, name and type 1 in mDeliveryData.
        findViewById<TextView>(R.id.shop_watch_all)?.setOnClickListener {
            if (mShopInfo != null) {
                mDeliveryData?.putString("shop_id",mShopId)
                mDeliveryData?.putString("name",mShopInfo?.name)
                mDeliveryData?.putInt("type",1)
                NavigationManager.goToFlowerActivity(this@ShopActivity,mDeliveryData)
            }
        }
    }
    
    override fun initData() {
        super.initData()
        
        // An id intent extra takes precedence over the id in mReceiverData. If neither is present,
        // mShopId stays null.
        val id:String? =intent.getStringExtra("id")
        mShopId = mReceiverData?.getString("id")
        if (id != null) mShopId = id
        
        mShopFlowerAdapter = FlowerAdapter2()
        // The own-products grid has three columns and 4dp spacing. Nested scrolling is off so it
        // scrolls together with the outer refresh layout.
        findViewById<RecyclerView>(R.id.shop_self_recycler)?.layoutManager = GridLayoutManager(this,3)
        findViewById<RecyclerView>(R.id.shop_self_recycler)?.addItemDecoration(GridSpacingItemDecoration(3,MyUtils.dip2px(this,4F),false))
        findViewById<RecyclerView>(R.id.shop_self_recycler)?.adapter = mShopFlowerAdapter
        findViewById<RecyclerView>(R.id.shop_self_recycler)?.isNestedScrollingEnabled = false
        
        mFlowerProducts = mutableListOf()
        mFlowerAdapter = FlowerAdapter()
        
        // Both grids open the product detail screen with the product ID as an intent extra, and
        // also write that ID into mDeliveryData.
        mShopFlowerAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ProductListResponse.Product
            val id =item.ID
            mDeliveryData?.putString("id",id)
            startActivity(Intent(this@ShopActivity, FlowerDetailActivityNew::class.java).putExtra("id",id))
        }
        mFlowerAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ProductListResponse.Product
            mDeliveryData?.putString("id",item.ID)
            startActivity(Intent(this@ShopActivity, FlowerDetailActivityNew::class.java).putExtra("id",item.ID))
        }
        findViewById<RecyclerView>(R.id.shop_recommend_recycler)?.layoutManager = GridLayoutManager(this,2)
        findViewById<RecyclerView>(R.id.shop_recommend_recycler)?.addItemDecoration(GridSpacingItemDecoration(2,MyUtils.dip2px(this,4F),false))
        findViewById<RecyclerView>(R.id.shop_recommend_recycler)?.adapter = mFlowerAdapter
        findViewById<RecyclerView>(R.id.shop_recommend_recycler)?.isNestedScrollingEnabled = false
        
        // Pull to refresh reloads all three sections. mLoadType must be set before the calls,
        // because closeLoadingDialog and showFlowers read it when the results arrive.
        findViewById<SmartRefreshLayout>(R.id.shop_refresh)?.setOnRefreshListener {
            mLoadType = Constants.LoadType.REFRESH_LOADING
            mPresenter?.getShopInfo()
            mPresenter?.getShopProducts()
            mPresenter?.getProducts()
        }
        // Load more only fetches the next page of the recommended grid; the header and
        // own-products grid are left alone.
        findViewById<SmartRefreshLayout>(R.id.shop_refresh)?.setOnLoadMoreListener {
            mLoadType = Constants.LoadType.LOAD_MORE_LOADING
            mPresenter?.getProducts()
        }
        
        // The first load runs with mLoadType still NORMAL_LOADING, so the modal dialog is used.
        mPresenter?.getShopInfo()
        mPresenter?.getProducts()
        mPresenter?.getShopProducts()
    }
    
    /**
     * Stores the info for the watch-all button and the name for sharing, then fills the header.
     * The logo is loaded only when non-null, and the label is shown only when isLatest is true.
     */
    override fun showShopInfo(shopInfo: ShopInfoResponse.ShopInfo) {
        mShopInfo = shopInfo
        
        GlideImgManager.loadImage(this,shopInfo.headImg,R.drawable.default_img,R.drawable.default_img,findViewById(R.id.shop_background_img))
        findViewById<TextView>(R.id.shop_name)?.text = shopInfo.name
        name = "${shopInfo.name}"
        val logo = shopInfo.logo
        if (logo != null)
            GlideImgManager.loadCircleImage(this,logo,findViewById(R.id.shop_header))
        if (shopInfo.isLatest) {
            findViewById<TextView>(R.id.shop_label)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.shop_label)?.visibility = View.GONE
        }
        refreshStars(shopInfo.reputation)
    }
    
    /**
     * Replaces the own-products grid outright; this grid has no paging or append path.
     */
    override fun showSelfFlowers(flowers: List<ProductListResponse.Product>?) {
        mShopFlowerAdapter?.setNewData(flowers)
    }
    
    /**
     * On the initial load or a refresh the list is replaced. On load-more the page is appended,
     * and a null page adds nothing. With isEnd, the footer finishes in the no-more-data state, so
     * further load-more is stopped.
     */
    override fun showFlowers(flowers: List<ProductListResponse.Product>?, isEnd: Boolean) {
        if (isEnd) findViewById<SmartRefreshLayout>(R.id.shop_refresh)?.finishLoadMore(0,true,true)
        if (mLoadType != Constants.LoadType.LOAD_MORE_LOADING) {
            mFlowerAdapter?.setNewData(flowers)
        } else {
            flowers?.let {
                mFlowerAdapter?.addData(it)
            }
        }
    }

    /**
     * Only the initial load shows the modal dialog. Refresh and load-more rely on the refresh
     * layout's own header and footer.
     */
    override fun showLoadingDialog() {
        if (mLoadType == Constants.LoadType.NORMAL_LOADING)
            super.showLoadingDialog()
    }

    /**
     * Closes the indicator that matches mLoadType. mLoadType is never set back to NORMAL_LOADING,
     * so after any refresh or load-more, later calls close that gesture's indicator rather than
     * the dialog.
     */
    override fun closeLoadingDialog() {
        when(mLoadType) {
            Constants.LoadType.NORMAL_LOADING -> {
                super.closeLoadingDialog()
            }
            Constants.LoadType.REFRESH_LOADING -> {
                findViewById<SmartRefreshLayout>(R.id.shop_refresh)?.finishRefresh()
            }
            Constants.LoadType.LOAD_MORE_LOADING -> {
                findViewById<SmartRefreshLayout>(R.id.shop_refresh)?.finishLoadMore()
            }
        }
    }

    override fun getLayoutID() = R.layout.activity_shop_layout

    /**
     * The presenter is built with the app repository, the Android main-thread scheduler and the io
     * scheduler.
     */
    override fun getChildPresent(): ShopPresenter {
        return ShopPresenter(
                Injection.provideAppRepo(),
                AndroidSchedulers.mainThread(),
                Schedulers.io()
        )
    }

    // Reputation (0..100) is shown as one to five stars
    private fun refreshStars(reputation: Int?) {
        // For example, 85 shows five stars and 50 shows three. A null value, 0 to 20, or anything
        // outside 0..100 falls to else and shows one star. Stars are only made visible here, never
        // hidden.
        when(reputation) {
            in 81..100 -> {
                findViewById<ImageView>(R.id.shop_star1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.shop_star2).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.shop_star3).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.shop_star4).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.shop_star5).visibility = View.VISIBLE
            }
            in 61..80 -> {
                findViewById<ImageView>(R.id.shop_star1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.shop_star2).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.shop_star3).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.shop_star4).visibility = View.VISIBLE
            }
            in 41..60 -> {
                findViewById<ImageView>(R.id.shop_star1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.shop_star2).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.shop_star3).visibility = View.VISIBLE
            }
            in 21..40 -> {
                findViewById<ImageView>(R.id.shop_star1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.shop_star2).visibility = View.VISIBLE
            }
            else -> findViewById<ImageView>(R.id.shop_star1).visibility = View.VISIBLE
        }
    }
    /**
     * Every outcome is reported through showError, including the success and cancel messages.
     * onStart does nothing.
     */
    private val umShareListener = object : UMShareListener{
        override fun onResult(platform: SHARE_MEDIA) {
            showError("分享成功")
        }
        override fun onCancel(platform: SHARE_MEDIA) {
            showError("取消分享")
        }
        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            showError(t.message)
        }

        override fun onStart(share_media: SHARE_MEDIA) {
        }
    }
    /**
     * Re-checks the token so the method is guarded on its own, not only through the button. The
     * web card links to the shop by mShopId, and its title is name, which stays null until
     * showShopInfo has run.
     */
    private fun showShare(){
        if (SPUtils.getValue("token").isNullOrBlank()) {
            mDeliveryData?.putBoolean("is_goto_main",true)
            NavigationManager.goToOverlayLoginActivity(this,mDeliveryData)
            return
        }
        val array = arrayOf(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QZONE,SHARE_MEDIA.QQ)
        val url = "http://weixin.shop.example/Shop/store?id=$mShopId"
        val web = UMWeb(url).apply {
            title = name
            // Falls back to the default logo once; shareImageUrl keeps that value for later shares.
            if (shareImageUrl == null){
                shareImageUrl = "http://cdn.shop.example/logo.png"
            }
            thumb = UMImage(this@ShopActivity,shareImageUrl)
            description = "示例花卉全产业链服务平台，中国花卉电子商务交易中心唯一授权平台。"
        }
        ActionBarRequest(this,false).onPrepareRequest()
        
        // Opens the share panel with the four listed platforms and the web card; the outcome goes
        // to umShareListener.
        ShareAction(this).apply {
            setDisplayList(*array)
            withMedia(web)
            setCallback(umShareListener)
            open()
        }
    }
}
