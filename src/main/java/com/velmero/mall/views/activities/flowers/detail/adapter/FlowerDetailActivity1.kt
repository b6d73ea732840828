/*
 * Shows one flower product: it reads the product ID from the launching intent, asks the presenter
 * for detail, reviews and cart count, and fills the views when the presenter calls back through
 * the show methods. mLoadType is shared state: the first load, pull-to-refresh, load-more and the
 * "watch all" button each set it before asking for data, and the loading-dialog methods and
 * showProductReviews branch on it. The chosen quantity lives in mSelectNum, kept between mLimitNum
 * and mTotalNum, and is read by the presenter and by checkout. Tapping a banner item whose
 * fileType is 1 plays it in videoview, and hideVideo brings the banner back. Share, add-to-cart
 * and pay first check a stored token and otherwise open login.
 */
package com.velmero.mall.views.activities.flowers.detail.adapter

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.media.MediaPlayer
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.widget.Toast

import cn.qqtheme.framework.picker.OptionPicker

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.velmero.mall.Constants
import com.velmero.mall.NavigationManager
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.data.model.PayProductListInfo
import com.velmero.mall.data.model.ProductDetailResponse
import com.velmero.mall.data.model.ProductListResponse
import com.velmero.mall.data.model.ProductReviewsResponse
import com.velmero.mall.extension.keepDouble2Dot
import com.velmero.mall.utils.GlideImgManager
import com.velmero.mall.utils.SPUtils
import com.velmero.mall.views.activities.flowers.detail.FlowerDetailContract
import com.velmero.mall.views.activities.flowers.detail.FlowerDetailPresenter
import com.velmero.mall.views.adapter.BannerViewHolder
import com.velmero.mall.views.base.BaseActivity
import com.velmero.mall.views.widgets.CallBackDialog
import com.velmero.mall.views.widgets.CustomDialogFragment
import com.velmero.mall.views.widgets.SelectNumDialog
import com.google.gson.Gson
import com.mabeijianxi.smallvideorecord2.DeviceUtils
import com.mabeijianxi.smallvideorecord2.SurfaceVideoView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.net.ActionBarRequest
import com.umeng.socialize.utils.Log

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_flower_detail_layout.*

class FlowerDetailActivity1 : BaseActivity<FlowerDetailContract.View, FlowerDetailPresenter>(),
    FlowerDetailContract.View {
    // Set in initData from the "ID" extra, which falls back to 0 when missing; before that, getId
    // would return the text "null".
    private var mProductId: Int? = null
    private var mHasBanner: Boolean = false
    // Created in initRecycler; showProductReviews either replaces or appends its data depending on
    // mLoadType.
    private var mReviewAdapter: ReviewAdapter? = null
    // Holds one Constants.LoadType value; it stays at its last value until the next request sets
    // it, so callbacks see the type of the latest request.
    private var mLoadType = Constants.LoadType.NORMAL_LOADING
    // Becomes true once "watch all" is tapped, so later first-page results show every review;
    // pull-to-refresh sets it back to false.
    private var mIsClickBtnReviews = false
    private var mAddress: String? = null
    private var mColor: String? = null
    // Latest detail response; click handlers, share and checkout read from it, so before the first
    // response they find null fields.
    private var mProductDetailInfo: ProductDetailResponse.ProductDetailInfo? = null
    private var mBanner: ConvenientBanner<ProductListResponse.Picture>? = null
    private var mTotalNum = 1//库存
    private var mLimitNum = 1//最低采购数量
    // The quantity rule mLimitNum <= mSelectNum <= mTotalNum is kept by the minus and add buttons
    // and by SelectNumDialog; every detail response, refresh included, resets it to the minimum.
    private var mSelectNum = 1//用户选择
    private var mDelivery: String? = null//配送方式

    private var IsAudit: Boolean = true
     private var mname: String? = null
     // URL of the last banner picture, set by getURl; while null, sharing uses a bundled drawable
     // as the thumbnail.
     private var shareImage:String? = null

    // The three presenter requests go out before the adapter and listeners are set up; their
    // results come back through the View callbacks below.
    override fun initData() {
        super.initData()
        mProductId = intent.getIntExtra("ID", 0)
        Log.e("debug", mProductId.toString())
        mPresenter?.getProductDetail()
        mPresenter?.getProductReviews()
        mPresenter?.getCartProductsNum()
        // Shows the saved address at once; onResume tries again if it was still empty here.
        mAddress = SPUtils.getValue("address")
        flower_detail_address?.text = mAddress
        mBanner = findViewById(R.id.flower_detail_banner)
        initRecycler()
        initRefreshView()
        initClick()
        initVideoPlayer()
    }

    // Read by the presenter through the contract; for example ID 42 is returned as "42".
    override fun getId(): String {
        return mProductId.toString()
    }

    override fun getLoadType(): Int {
        return mLoadType
    }

    // Gives the presenter the current quantity, which is always within the stock and minimum
    // bounds set from the last detail.
    override fun getSelectNum(): Int {
        return mSelectNum
    }

    // Reads the value back from the colour label, so whatever the label shows is what gets
    // reported.
    override fun getColor(): String? {
        return flower_detail_color?.text?.toString()
    }

    // Stores the response and fills every detail view. Example: stockQuantity 20 and minimum 5
    // give the labels "20件" and "5件", and set mSelectNum to 5 with room to add up to 20. The
    // banner and share image are rebuilt from the picture list on every call.
    override fun showProductDetailInfo(productDetailInfo: ProductDetailResponse.ProductDetailInfo) {
        mProductDetailInfo = productDetailInfo
        val productInfo = productDetailInfo.productInfo
        //是否认证
        if (productInfo != null) {
            Log.e("1243214124",productInfo.toString())
            // Comparing with true makes a null isAudit hide the badge, just as false does.
            if (productInfo.isAudit == true){
                flower_detail_shop_certify_img.visibility = View.VISIBLE
            }else
            {
                flower_detail_shop_certify_img.visibility = View.GONE
            }
        }
        //园艺师信息
        val commissionerInfo = productDetailInfo.commissionerInfo
        // The gardener section is only ever made visible here; a later response without
        // commissionerInfo leaves it as it was.
        if (commissionerInfo != null) {
            flower_detail_evaluation_layout.visibility = View.VISIBLE
            if (commissionerInfo.avatar != null) {
                GlideImgManager.loadCircleImage(
                    this,
                    commissionerInfo.avatar!!,
                    flower_detail_shop_keeper_head
                )
            }
            flower_detail_shop_keeper_name?.text = commissionerInfo.commissionerName//名字
            flower_detail_certify_desc?.text =  productInfo?.remarks//认证说明
            //等级
            flower_detail_commissioner_level?.text = commissionerInfo.level

        }
        mname  = productInfo?.name
        //库存
        flower_detail_total_num?.text = "${productInfo?.stockQuantity}件"
        //花名
        flower_detail_product_name?.text = productInfo?.name
        //简介
        flower_detail_product_des?.text = productInfo?.fullDescription
        //店铺
        flower_detail_shop_name?.text = productDetailInfo.manufacturerInfo?.name
        //过去价格
        flower_detail_old_price?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
        flower_detail_old_price?.text = productInfo?.price
        //现价
        flower_detail_now_price?.text = productInfo?.specialPrice
        //花色
        flower_detail_color.text = productInfo?.color
        // 配送方式
        mDelivery = productInfo?.shippingMethod
         //库存
        mTotalNum = productInfo?.stockQuantity?: 1
        mLimitNum = productInfo?.minimum ?: 1
        flower_detail_select_content?.text = "${mLimitNum}件"
        mSelectNum = mLimitNum//设置默认值为最低采购值
        productInfo?.picture?.let { showBanners(it) }
        productInfo?.picture?.let { getURl(it) }



    }
    //获取最后一张轮播的图片
    fun getURl(banners: List<ProductListResponse.Picture>){
        // Walks the whole list and keeps only the last URL; an empty list leaves shareImage
        // unchanged.
        for (item in banners) {
         shareImage = item.pictureUrl
        }
    }

    // A null count leaves the badge untouched. Counts from 1 to 99 are shown as digits, 100 or
    // more as "..", and 0 or below hides the badge.
    override fun showCartProductNum(num: Int?) {
        if (num != null) {
            if (num > 0) {
                flower_detail_bottom_cart_num?.visibility = View.VISIBLE
                if (num < 100) {
                    flower_detail_bottom_cart_num?.text = num.toString()
                } else {
                    flower_detail_bottom_cart_num?.text = ".."
                }

            } else {
                flower_detail_bottom_cart_num?.visibility = View.GONE
            }
        }
    }

    // On a first load or refresh the list is replaced: with more than three reviews and "watch
    // all" not yet tapped, only subList(0, 2) is shown, along with the button. For example, 5
    // reviews show their first two entries. After the tap, the full list is shown and load-more is
    // enabled. A null or empty result keeps the old list, and a load-more result is appended.
    override fun showProductReviews(
        totalCount: Int,
        Praise: String,
        reviews: List<ProductReviewsResponse.ProductReview>?,
        isEnd: Boolean
    ) {

        if (mLoadType != Constants.LoadType.LOAD_MORE_LOADING) {
            if (!reviews.isNullOrEmpty()) {
                if (reviews.size > 3) {
                    //大于三条可选择展示数量，先隐藏加载更多
                    if (mIsClickBtnReviews) {
                        flower_detail_refresh?.setEnableLoadMore(true)
                        flower_detail_btn_watch_all_judge.visibility = View.GONE
                        mReviewAdapter?.setNewData(reviews)
                    } else {
                        flower_detail_btn_watch_all_judge.visibility = View.VISIBLE
                        mReviewAdapter?.setNewData(reviews.subList(0, 2))
                    }
                } else {
                    flower_detail_btn_watch_all_judge.visibility = View.GONE
                    mReviewAdapter?.setNewData(reviews)
                }
            }
        } else {
            reviews?.let { mReviewAdapter?.addData(it) }

        }
        flower_detail_judge?.text = "${totalCount}条评价"
        if (Praise.toDouble() > 0) {
            flower_detail_good_judge_percent?.text = "好评度${Praise}%"
        }
        if (isEnd) {
            // Marks the end only when the presenter says so; otherwise load-more stays available.
            flower_detail_refresh?.finishLoadMoreWithNoMoreData()
        }

    }

    // Re-queries the badge count and sets the shared Constants.cart_need_refresh flag.
    override fun addCartSuccess() {
        showToast("已添加到购物车")
        mPresenter?.getCartProductsNum()
        Constants.cart_need_refresh = true
    }


    // Builds the presenter with the app repository, the Android main-thread scheduler and the
    // RxJava io scheduler.
    override fun getChildPresent(): FlowerDetailPresenter {
        return FlowerDetailPresenter(
            Injection.provideAppRepo(),
            AndroidSchedulers.mainThread(),
            Schedulers.io()
        )
    }

    // Each call replaces the banner pages. The click handler looks the item up in
    // mProductDetailInfo, not in the banners argument, so it follows the latest response.
    private fun showBanners(banners: List<ProductListResponse.Picture>) {
        mBanner?.setPages(object : CBViewHolderCreator<Any> {
            override fun createHolder(): BannerViewHolder {
                return BannerViewHolder()
            }
        }, banners)?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                mProductDetailInfo?.productInfo?.picture?.get(position)?.pictureUrl


                if (mProductDetailInfo?.productInfo?.picture?.get(position)?.fileType == 1) {
                    mProductDetailInfo?.productInfo?.picture?.get(position)?.pictureUrl?.let {
                        playVideo(
                            it
                        )
                    }
                }
            }
        })
        // Several pictures loop and turn every 3000 ms with indicators; a single picture has both
        // looping and swiping turned off.
        if (banners.size > 1) {
            mBanner?.setCanLoop(true)
            mBanner?.startTurning(3000)
            mBanner?.setPageIndicator(
                intArrayOf(
                    R.drawable.indicator_drawable_unselected,
                    R.drawable.indicator_drawable_selected
                )
            )
        } else {
            mBanner?.setCanLoop(false)
            mBanner?.viewPager?.setCanScroll(false)
        }
    }

    private fun initVideoPlayer() {
        // Playback starts only once the path is prepared, at the system volume, and the loading
        // spinner is hidden at that moment.
        videoview?.setOnPreparedListener {
            videoview.setVolume(
                SurfaceVideoView.getSystemVolumn(
                    this@FlowerDetailActivity1
                )
            )

            videoview.start()
            videoview_loading.visibility = View.GONE
        }

        videoview?.setOnPlayStateListener(object : SurfaceVideoView.OnPlayStateListener {
            override fun onStateChanged(isPlaying: Boolean) {
                // A stop that is not the end of the video, such as a pause, closes the player and
                // brings the banner back.
                if (!isPlaying && videoview != null && !videoview.isComplate) {
                    hideVideo()
                }
            }

        })
        videoview?.setOnErrorListener { mp, what, extra ->
            showToast("播放失败")
            false
        }
        // Both reaching the end and tapping the video return to the banner.
        videoview?.setOnCompletionListener { hideVideo() }
        videoview?.setOnClickListener { hideVideo() }
        videoview?.setOnInfoListener { mp, what, extra ->

            when (what) {
                //视频开始渲染时去掉背景
                MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                    // On Jelly Bean and later the background property is cleared; older versions
                    // use the deprecated setter.
                    if (DeviceUtils.hasJellyBean()) {
                        videoview.background = null
                    } else {
                        videoview.setBackgroundDrawable(null)
                    }
                }
                //监听当缓冲开始时
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                    // Playback is paused while buffering and resumed by the BUFFERING_END case
                    // below.
                    videoview?.pause()
                }
                //监听当缓冲结束时
                MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                    videoview?.start()
                }
                //视频数据交错异常
                MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING -> {
                    showToast("视频数据不正确")
                }

            }
            false
        }
    }


    // The call permission is requested at runtime through RxPermissions, and ACTION_CALL only runs
    // after it is granted, which is why the lint check is suppressed.
    @SuppressLint("MissingPermission")
    private fun showCallDialog(msg: String, phone: String) {
        RxPermissions(this).request(Manifest.permission.CALL_PHONE)
            .subscribe { granted ->

                if (granted) { //申请成功

                    // The dialog only dials when its button is pressed; the number goes into a
                    // "tel:" URI.
                    CallBackDialog.Builder()
                        .setTip(msg)
                        .setOnBtnClick("呼叫") {
                            val intent =
                                Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone"))
                            startActivity(intent)
                        }
                        .creat()
                        .show(fragmentManager, "call")
                } else {
                    showToast("请打开通话设置")
                }
            }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the address request is accepted; a result without data
        // sets the address to null.
        if (requestCode == Constants.REQUEST_ADDRESS_FLAG && resultCode == Activity.RESULT_OK) {
            mAddress = data?.getStringExtra("address")
            flower_detail_address?.text = mAddress
        }
    }

    // Only the first load and "watch all" show the blocking dialog; refresh and load-more rely on
    // the refresh layout's own indicators.
    override fun showLoadingDialog() {
        if (mLoadType == Constants.LoadType.NORMAL_LOADING) {
            super.showLoadingDialog()
        }
    }

    override fun closeLoadingDialog() {
        // Each load type ends its own indicator, so mLoadType must not change between a request
        // and its result.
        when (mLoadType) {
            Constants.LoadType.NORMAL_LOADING -> super.closeLoadingDialog()
            Constants.LoadType.REFRESH_LOADING -> flower_detail_refresh?.finishRefresh()
            Constants.LoadType.LOAD_MORE_LOADING -> flower_detail_refresh?.finishLoadMore()
        }
    }

    override fun onResume() {
        super.onResume()
        // Fills the address only when nothing is shown yet and a saved value exists, so an address
        // picked on the address screen is not overwritten.
        if (mAddress.isNullOrEmpty() && !SPUtils.getValue("address").isNullOrEmpty()) {
            mAddress = SPUtils.getValue("address")
            flower_detail_address?.text = mAddress
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the video when leaving the screen; hideVideo also restarts the banner turning.
        if (videoview?.isPlaying == true) {
            hideVideo()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player and stops the banner timer; mBanner is set to null so later null-safe
        // calls do nothing.
        videoview?.release()
        mBanner?.stopTurning()
        mBanner = null
    }

    // Stops the banner turning and shows the spinner; the actual start happens in the prepared
    // listener set up in initVideoPlayer.
    private fun playVideo(url: String) {
        videoview_loading?.visibility = View.VISIBLE
        flower_detail_banner?.stopTurning()
        videoview?.visibility = View.VISIBLE
        videoview?.setVideoPath(url)
    }

    private fun hideVideo() {
        videoview?.visibility = View.GONE
        play_status?.visibility = View.GONE
        // Pausing only when playing avoids pausing a player that is not running.
        if (videoview != null && videoview.isPlaying == true) {
            videoview?.pause()
        }
        flower_detail_banner?.visibility = View.VISIBLE
        flower_detail_banner?.startTurning(3000)
    }

    private fun getJsonData(): String {
        // Returns an empty string before any detail has arrived, which the pay button turns into a
        // toast.
        val productInfo = mProductDetailInfo?.productInfo ?: return ""
        val payProductListInfo = PayProductListInfo()
        payProductListInfo.shopId = productInfo.shopId?.toString()
        val productData = ArrayList<PayProductListInfo.PayProductInfo>()
        // Example: product ID 12 and quantity 3 give one PayProductInfo built from "12" and "3",
        // inside a one-element list together with the shop ID.
        val payProductInfo =
            PayProductListInfo.PayProductInfo(productInfo.ID.toString(), mSelectNum.toString())
        productData.add(payProductInfo)
        payProductListInfo.productData = productData
        val list = ArrayList<PayProductListInfo>()
        list.add(payProductListInfo)
        return Gson().toJson(list)

    }


    private fun initRefreshView() {
        // Load-more stays off until "watch all" turns it on in showProductReviews.
        flower_detail_refresh?.setEnableLoadMoreWhenContentNotFull(false)
        flower_detail_refresh?.setEnableLoadMore(false)
        flower_detail_refresh?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(layout: RefreshLayout) {
                // A refresh returns to the short review list and reloads all three parts.
                mIsClickBtnReviews = false
                mLoadType = Constants.LoadType.REFRESH_LOADING
                mPresenter?.getProductDetail()
                mPresenter?.getProductReviews()
                mPresenter?.getCartProductsNum()


            }

        })
        flower_detail_refresh?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(layout: RefreshLayout) {
                // Only reviews are paged; the presenter reads LOAD_MORE_LOADING through
                // getLoadType.
                mLoadType = Constants.LoadType.LOAD_MORE_LOADING
                mPresenter?.getProductReviews()
            }

        })

    }

    private fun initRecycler() {
        // A vertical list holding the adapter that showProductReviews fills.
        mReviewAdapter = ReviewAdapter()
        flower_detail_judge_recycler?.adapter = mReviewAdapter
        flower_detail_judge_recycler?.layoutManager = LinearLayoutManager(this)
    }

    private fun initClick() {
        flower_detail_back?.setOnClickListener {
            finish()
        }
        flower_detail_share?.setOnClickListener {//分享
                showShare()

        }
        flower_detail_shop_keeper_name?.setOnClickListener {//名字
            mProductDetailInfo?.commissionerInfo?.let {
                it.phone?.let { it1 ->
                    showCallDialog(
                        "确定要拨打园艺师电话吗？",
                        it1
                    )
                }
            }
        }
        flower_detail_bottom_btn_contract_shop?.setOnClickListener {
            if (mProductDetailInfo?.manufacturerInfo?.phone.isNullOrEmpty()) {
                showToast("未获取到店家联系方式")
            } else {
                showCallDialog(
                    "确定要拨打店家电话吗？",
                    mProductDetailInfo?.manufacturerInfo?.phone!!
                )
            }
        }
        flower_detail_bottom_btn_go_shop?.setOnClickListener {
            mProductDetailInfo?.productInfo?.let {
                // The shop screen receives the shop ID as a string inside mDeliveryData.
                mDeliveryData?.putString("id", it.shopId?.toString())
                NavigationManager.goToShopActivity(this, mDeliveryData)
            }
        }
        flower_detail_bottom_btn_attention?.setOnClickListener {
        }
        flower_detail_bottom_btn_cart?.setOnClickListener {
            // Opens the main screen with page_index 2.
            mDeliveryData?.putInt("page_index", 2)
            NavigationManager.goToMainActivity(this, mDeliveryData)
        }
        flower_detail_shop_name?.setOnClickListener {
            mProductDetailInfo?.productInfo?.let {
                mDeliveryData?.putString("id", it.shopId?.toString())
                NavigationManager.goToShopActivity(this, mDeliveryData)
            }
        }
        flower_detail_bottom_btn_add_cart?.setOnClickListener {
            // A blank or missing token sends the user to login with is_goto_main set, instead of
            // calling the presenter.
            if (!SPUtils.getValue("token").isNullOrBlank()) {
                mPresenter?.addCart()
            } else {
                Toast.makeText(this, "请先进行登录", Toast.LENGTH_SHORT).show()
                mDeliveryData?.putBoolean("is_goto_main", true)
                NavigationManager.goToOverlayLoginActivity(this, mDeliveryData)
            }
        }
        flower_detail_btn_watch_all_judge?.setOnClickListener {
            // Resets to a normal load so the result replaces the list in full and shows the
            // blocking dialog.
            mIsClickBtnReviews = true
            mLoadType = Constants.LoadType.NORMAL_LOADING
            mPresenter?.getProductReviews()
        }
        flower_detail_bottom_btn_pay?.setOnClickListener {
            if (!SPUtils.getValue("token").isNullOrBlank()) {
                var jsonData = getJsonData()
                // An empty string here means no detail has arrived yet.
                if (jsonData.isNullOrEmpty()) {
                             showToast("未获取到商品详情")
                          } else {
                              showBuyDialog(jsonData)
                          }
            } else {
                Toast.makeText(this, "请先进行登录", Toast.LENGTH_SHORT).show()
                mDeliveryData?.putBoolean("is_goto_main", true)
                NavigationManager.goToOverlayLoginActivity(this, mDeliveryData)
            }
        }
        flower_detail_num_layout?.setOnClickListener {
            // The number dialog opens only when stock exceeds the minimum; for example, stock 5
            // with minimum 5 shows the toast instead.
            if (mTotalNum > mLimitNum) {
                showDialog()
            } else {
                showToast("货源只有一件，无法修改数量")
            }
        }
        flower_detail_btn_minus?.setOnClickListener {
            // Steps by one within the bounds: with minimum 2 and stock 4, minus at 2 shows the
            // toast, and add goes 3, then 4, then shows the toast.
            if (mSelectNum > mLimitNum) {
                mSelectNum -= 1
                flower_detail_select_content?.text = "${mSelectNum}件"
            } else {
                showToast("不能少于最低采购数量")
            }

        }
        flower_detail_btn_add?.setOnClickListener {
            if (mSelectNum < mTotalNum) {
                mSelectNum += 1
                flower_detail_select_content?.text = "${mSelectNum}件"
            } else {
                showToast("不能多于库存数量")
            }
        }

    }

    private fun showShare() {
        // Sharing also requires login; without a token it sends the user to the same login flow as
        // the cart buttons.
        if (!SPUtils.getValue("token").isNullOrBlank()) {

        val shareList = arrayOf(
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QZONE,
            SHARE_MEDIA.QQ
        )
        val umWeb =  UMWeb("http://shop.example/Shop/item?id=$mProductId")
        // The title joins the product name and the special price, for example "Rose: ￥12.50".
        umWeb.title = mProductDetailInfo?.productInfo?.name+ ": ￥" +mProductDetailInfo?.productInfo?.specialPrice
        if (shareImage == null ){
        umWeb.setThumb(UMImage(this, R.drawable.main_banner_example))
    }else{
        umWeb.setThumb(UMImage(this, shareImage))
        }

        umWeb.description = mProductDetailInfo?.productInfo?.fullDescription
        ActionBarRequest(this,false).onPrepareRequest()
        // Offers WeChat, WeChat Moments, QZone and QQ, and reports the outcome to umShareListener.
        ShareAction(this).setDisplayList(*shareList).withMedia(umWeb).setCallback(umShareListener).open()
        }
        else {
            Toast.makeText(this, "请先进行登录", Toast.LENGTH_SHORT).show()
            mDeliveryData?.putBoolean("is_goto_main", true)
            NavigationManager.goToOverlayLoginActivity(this, mDeliveryData)
        }
    }

    // Reports success, cancel and error through showError; onStart does nothing.
    private  val umShareListener = object :UMShareListener{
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

    // The json and amount are only stored once the user confirms. type is 3, and money is
    // mSelectNum times keepDouble2Dot applied to the unit price: for example, 3 and "12.50" give 3
    // × keepDouble2Dot(12.5). A missing price counts as 0.0.
    private fun showBuyDialog(json: String) {
        CustomDialogFragment.Builder()
            .setTitle("购买提示")
            .setMessage("购买之后不能退换货")
            .setPositiveButton("确定") {
                mDeliveryData?.putString("pay_json_data", json)

                mDeliveryData?.putString("money",(mSelectNum * (mProductDetailInfo?.productInfo?.specialPrice?.toDouble() ?: 0.0)
                    .keepDouble2Dot()).toString())

                mDeliveryData?.putInt("type", 3)

                NavigationManager.goToPayActivity(this, mDeliveryData)
            }
            .setNegativeButton("取消")
            .create()
            .show(supportFragmentManager, "pay")
    }

    // Shows a centred picker over the given strings; only type 1 writes the picked item into the
    // colour label.
    private fun initSelectDialog(list: List<String>, type: Int) {
        val optionPicker = OptionPicker(this, list)
        optionPicker.window.setGravity(Gravity.CENTER)
        optionPicker.setOnOptionPickListener(object : OptionPicker.OnOptionPickListener {
            override fun onOptionPicked(index: Int, item: String?) {
                if (type == 1) {
                    flower_detail_color.text = item
                }
            }
        })
        optionPicker.show()

    }


    // The dialog gets the minimum, current and stock values as its bounds; a confirmed value that
    // differs from the current one replaces mSelectNum and updates the label.
    private fun showDialog() {
        SelectNumDialog.Builder()
            .setLeastNum(mLimitNum)
            .setSelectNum(mSelectNum)
            .setTotalNum(mTotalNum)
            .setOnConfirmClick {
                // The confirmed value is assumed to be non-null because of the !! below.
                if (it != mSelectNum) {
                    mSelectNum = it!!
                    flower_detail_select_content?.text = "${mSelectNum}件"
                }
            }
            .creat()
            .show(supportFragmentManager, "Pumber")
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_flower_detail_layout
    }


}
