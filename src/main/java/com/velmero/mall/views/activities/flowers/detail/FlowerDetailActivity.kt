/*
 * Shows one product's detail page. On start it reads the product id from the received bundle and
 * asks the presenter for the product detail, the reviews and the cart count, then sets up the
 * banner, the review list, the refresh layout, the click handlers and the video player. The
 * presenter answers through the View contract methods and reads state back through getId,
 * getLoadType and getSelectNum. mLoadType is shared state: each refresh, load-more or "watch all"
 * action sets it before calling the presenter, and the loading overlay, the review handling and
 * the end of the refresh animation all branch on it. The purchase quantity stays between the
 * minimum order and the stock from the detail data, and it feeds the pay JSON and the pay amount.
 */
package com.velmero.mall.views.activities.flowers.detail

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.media.MediaPlayer
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.widget.Toast

import cn.qqtheme.framework.picker.OptionPicker

import com.bigkoo.convenientbanner.ConvenientBanner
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
import com.velmero.mall.views.activities.flowers.detail.adapter.ReviewAdapter
import com.velmero.mall.views.base.BaseActivity
import com.velmero.mall.views.widgets.CustomDialogFragment
import com.velmero.mall.views.widgets.SelectNumDialog
import com.google.gson.Gson
import com.mabeijianxi.smallvideorecord2.DeviceUtils
import com.mabeijianxi.smallvideorecord2.SurfaceVideoView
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

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_flower_detail_layout.*

class FlowerDetailActivity : BaseActivity<FlowerDetailContract.View, FlowerDetailPresenter>(), FlowerDetailContract.View {


    // Read from the received bundle in initData. getId hands it out through toString, so a missing
    // id becomes the text "null".
    private var mProductId: String? = null                              // 商品 id

    private var mHasBanner = false                                          // 是否有 banner

    // Looked up in initData. onDestroy stops its auto-turning and then clears the reference.
    private var mBanner: ConvenientBanner<ProductListResponse.Picture>? = null

    // Latest detail from the presenter. It is null until the first showProductDetailInfo, and
    // until then the handlers that read it do nothing or fall back.
    private var mProductDetailInfo: ProductDetailResponse.ProductDetailInfo? = null

    private var mReviewAdapter: ReviewAdapter? = null                       // 评价

    // Set by the "watch all" button and cleared by pull-to-refresh. When more than three reviews
    // arrive, it decides whether the full list is shown with load-more on, or a short list is
    // shown with the button visible.
    private var mIsClickBtnReviews = false                                  // 是否点击查看全部评价

    /**
     * 刷新的类型，0：为初始状态，刷新中弹出遮罩、1：刷新操作，2：加载更多操作
     */
    private var mLoadType = Constants.LoadType.NORMAL_LOADING

    // Reset to mLimitNum every time detail arrives, so a refresh drops the user's earlier choice.
    private var mSelectNum = 1                                              // 选择商品的数量

    // Taken from stockQuantity, or 1 when that is absent. It is the upper bound for the plus
    // button and the number dialog.
    private var mTotalNum = 1                                               // 商品总的数量

    // Taken from minimum, or 1 when that is absent. It is the lower bound for the minus button and
    // the number dialog.
    private var mLimitNum = 1                                               // 商品起步购买数量

    // Filled from the SPUtils key "address" in initData and onResume, and replaced by the address
    // the address screen returns in onActivityResult.
    private var mAddress: String? = null                                    // 当前地址

    private var mColor: String? = null

    private var mDelivery:String?=null

    private var IsAudit=true

    private var mname:String?=null

    // URL of the last banner picture, set by getURl. While it is null, showShare uses a bundled
    // drawable as the thumbnail.
    private var shareImage:String?=null


    /**
     * 获取初始化数据
     */
    override fun initData() {
        super.initData()
        // The id must be set before the presenter calls, because the presenter reads it back
        // through getId.
        mProductId = this.mReceiverData?.getString("id")
        mPresenter?.getProductDetail()
        mPresenter?.getProductReviews()
        mPresenter?.getCartProductsNum()
        mAddress = SPUtils.getValue("address")
        flower_detail_address?.text=mAddress
        mBanner = findViewById<ConvenientBanner<ProductListResponse.Picture>>(R.id.flower_detail_banner)
        initRecycler()
        initRefreshView()
        initClick()
        initVideoPlayer()
    }

    /**
     * 获取商品的 id
     */
    override fun getId(): String {
        return mProductId.toString()
    }

    /**
     * 获取刷新的状态
     */
    override fun getLoadType(): Int {
        return mLoadType
    }

    /**
     * 获取选择的商品数量
     */
    override fun getSelectNum(): Int {
        return mSelectNum
    }

    /**
     * 获取颜色
     */
    override fun getColor(): String? {
        // Reads the text view instead of a field, so a color picked in initSelectDialog is what
        // the presenter gets.
        return flower_detail_color?.text?.toString()
    }

    /**
     * 显示商品详情数据
     */
    override fun showProductDetailInfo(productDetailInfo: ProductDetailResponse.ProductDetailInfo) {
        mProductDetailInfo = productDetailInfo

        val info = productDetailInfo.productInfo
        // The certified badge shows only when isAudit is exactly true. If productInfo is null, the
        // badge's visibility is left unchanged.
        if (info != null){
            Log.e("1243214124", info.toString())
            if (info.isAudit == true){
                flower_detail_shop_certify_img.visibility = View.VISIBLE
            }else{
                flower_detail_shop_certify_img.visibility = View.GONE
            }

        }

        val commissionerInfo = productDetailInfo.commissionerInfo
        // The commissioner block is only ever made visible here, so once shown it stays visible
        // after later refreshes.
        if (commissionerInfo != null) {
            flower_detail_evaluation_layout.visibility = View.VISIBLE
            commissionerInfo.avatar?.let { GlideImgManager.loadCircleImage(this, it, flower_detail_shop_keeper_head) }
            flower_detail_shop_keeper_name?.text = commissionerInfo.commissionerName
            flower_detail_certify_desc?.text = productDetailInfo.productInfo?.remarks
            flower_detail_commissioner_level?.text =commissionerInfo.level
        }

        mname=productDetailInfo.productInfo?.name

        flower_detail_total_num?.text = productDetailInfo.productInfo?.stockQuantity.toString() + "件"

        flower_detail_product_name?.text = productDetailInfo.productInfo?.name

        flower_detail_product_des?.text = productDetailInfo.productInfo?.fullDescription

        flower_detail_shop_name?.text = productDetailInfo.manufacturerInfo?.name

        // apply returns the view itself, so the strike-through flag and the original price text
        // land on the same view. A null view skips the whole chain.
        flower_detail_old_price?.apply {
            paint?.flags = (Paint.STRIKE_THRU_TEXT_FLAG)
        }?.text = productDetailInfo.productInfo?.price

        flower_detail_now_price?.text = productDetailInfo.productInfo?.specialPrice

        flower_detail_color.text = productDetailInfo.productInfo?.color

        mDelivery=productDetailInfo.productInfo?.shippingMethod


        // Example: stockQuantity 10 and minimum 3 give mTotalNum 10, mLimitNum 3, mSelectNum 3 and
        // the label "3件".
        mTotalNum = productDetailInfo.productInfo?.stockQuantity ?: 1
        mLimitNum = productDetailInfo.productInfo?.minimum ?: 1
        flower_detail_select_content?.text = "$mLimitNum" + "件"
        mSelectNum = mLimitNum


        // The banner pages and the share thumbnail both come from the same picture list.
        productDetailInfo.productInfo?.picture?.let { showBanners(it) }

        productDetailInfo.productInfo?.picture?.let { getURl(it) }

    }

    // Only the last picture's URL is kept, and it becomes the share thumbnail. An empty list
    // leaves shareImage unchanged.
    fun getURl(banners: List<ProductListResponse.Picture>){
        for (banner in banners){
            shareImage= banner.pictureUrl
        }
    }

    /**
     * 显示购物车商品数量
     */
    override fun showCartProductNum(num: Int?) {
        // A null count leaves the badge as it is. 1 to 99 shows the number, 100 or more shows
        // "..", and 0 or less hides the badge. For example, 150 shows "..".
        num?.run {
            if (this > 0) {
                flower_detail_bottom_cart_num?.visibility = View.VISIBLE
                if (this < 100) {
                    flower_detail_bottom_cart_num?.text = "$this"
                } else {
                    flower_detail_bottom_cart_num?.text = ".."
                }
            } else {
                flower_detail_bottom_cart_num?.visibility = View.GONE
            }
        }
    }

    /**
     * 显示评论数据
     */

    override fun showProductReviews(totalCount: Int, Praise: String, reviews: List<ProductReviewsResponse.ProductReview>?, isEnd: Boolean) {
        // Any load type except load-more replaces the list, while load-more appends. A null or
        // empty first page leaves the old list in place. With 5 reviews before "watch all", the
        // button shows and subList(0, 2) keeps the first two. With 3 or fewer, all are shown and
        // the button is hidden.
        if (mLoadType != Constants.LoadType.LOAD_MORE_LOADING) {
            if (!reviews.isNullOrEmpty()) {
                if (reviews.size > 3) {
                    if (mIsClickBtnReviews) {
                        flower_detail_refresh?.setEnableLoadMore(true)
                        flower_detail_btn_watch_all_judge.visibility = View.GONE
                        mReviewAdapter?.setNewData(reviews)
                    } else {
                        flower_detail_btn_watch_all_judge.visibility = View.VISIBLE
                        reviews.subList(0, 2).let { mReviewAdapter?.setNewData(it) }
                    }
                } else {
                    flower_detail_btn_watch_all_judge.visibility = View.GONE
                    mReviewAdapter?.setNewData(reviews)
                }
            }
        } else {
            reviews?.let { mReviewAdapter?.addData(it) }

        }

        flower_detail_judge?.text = "$totalCount" + "条评价"
        // Praise is parsed as a number, and the rating is shown only when it is above zero. A "0"
        // leaves whatever text was there before.
        if (Praise.toDouble() > 0) {
            flower_detail_good_judge_percent?.text = "好评度$Praise" + "%"
        }

        // isEnd only marks load-more as finished. It never turns load-more back off.
        if (isEnd) {
            flower_detail_refresh?.finishLoadMoreWithNoMoreData()
        }

    }

    /**
     * 添加购物车成功
     */
    override fun addCartSuccess() {
        // Asks for the cart count again so the badge updates, and sets the shared
        // Constants.cart_need_refresh flag.
        showToast("已添加到购物车")
        mPresenter?.getCartProductsNum()
        Constants.cart_need_refresh = true
    }

    override fun getChildPresent(): FlowerDetailPresenter {
        // The presenter gets the app repository, the main-thread scheduler and the io scheduler.
        return FlowerDetailPresenter(Injection.provideAppRepo(), AndroidSchedulers.mainThread(), Schedulers.io())
    }

    private fun showBanners(banners: List<ProductListResponse.Picture>) {
        // Tapping a page gives its index, which is looked up in the stored detail's picture list.
        // That is the same list passed in here, because showProductDetailInfo stores the detail
        // first. fileType 1 plays that page's URL as a video.
        val banner: ConvenientBanner<ProductListResponse.Picture>? = mBanner?.setPages(BannerViewHolderCreator, banners)
        banner?.run {
            setOnItemClickListener {
                if (mProductDetailInfo?.productInfo?.picture?.get(it)?.fileType == 1) {
                    mProductDetailInfo?.productInfo?.picture?.get(it)?.pictureUrl?.let { url -> playVideo(url) }

                }
            }
        }
        // With more than one page the banner loops and turns every 3000 ms with indicators. With a
        // single page both looping and swiping are turned off.
        if (banners.size > 1) {
            mBanner?.setCanLoop(true)
            mBanner?.startTurning(3000)
            mBanner?.setPageIndicator(intArrayOf(R.drawable.indicator_drawable_unselected, R.drawable.indicator_drawable_selected))
        } else {
            mBanner?.setCanLoop(false)
            mBanner?.viewPager?.setCanScroll(false)
        }

    }

    private fun initVideoPlayer() {
        // Fires after playVideo sets the path. It sets the volume from the system volume, starts
        // playback and hides the loading view.
        videoview?.setOnPreparedListener {
            videoview.setVolume(SurfaceVideoView.getSystemVolumn(this@FlowerDetailActivity))
            videoview.start()
            videoview_loading.visibility = View.GONE
        }

        // Playback that stops before completing brings the banner back. Normal completion is
        // handled by the completion listener instead.
        videoview?.setOnPlayStateListener { isPlaying ->
            run {
                if (!isPlaying) {
                    if (videoview != null && !videoview.isComplate) {
                        hideVideo()
                    }
                }

            }
        }
        // For MediaPlayer, returning false means the error is reported as unhandled.
        videoview?.setOnErrorListener { mediaPlayer, what, extra ->
            showToast("播放失败")
            false
        }

        videoview?.setOnCompletionListener {
            // 播放完毕回调
            hideVideo()
        }
        videoview?.setOnClickListener {
            hideVideo()
        }
        // The start of buffering pauses playback and the end of buffering resumes it. When the
        // first frame renders, the background is cleared so the video is visible, using
        // setBackground on Jelly Bean and later, and setBackgroundDrawable before that.
        videoview?.setOnInfoListener { mp, what, extra ->
            when (what) {
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                    videoview?.pause()
                }
                MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                    videoview?.start()
                }
                MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING -> {
                    showToast("视频数据不正确")
                }
                MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                    if (DeviceUtils.hasJellyBean()) {
                        videoview.setBackground(null)
                    } else {
                        videoview.setBackgroundDrawable(null)
                    }
                }
            }

            false
        }

    }

    /**
     * 拨打打电话提示弹框
     * @param msg
     * @param phone
     */
    @SuppressLint("MissingPermission")
    private fun showCallDialog(msg:String,phone:String){
        // CallPermissionConsumer receives the CALL_PHONE permission result along with the message and
        // number.
        RxPermissions(this)
                .request(Manifest.permission.CALL_PHONE)
                .subscribe(CallPermissionConsumer(this, msg, phone))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK for the address request is used. The new address is not written back to
        // SPUtils here.
        if (requestCode == Constants.REQUEST_ADDRESS_FLAG && resultCode == Activity.RESULT_OK){
            mAddress = data?.getStringExtra("address")
            flower_detail_address?.text = mAddress
        }
    }

    /**
     * 重写显示刷新动画，刷新类型为 0 才显示
     */
    override fun showLoadingDialog() {
        // Only the first load shows the overlay. Refresh and load-more rely on the refresh
        // layout's own animation.
        if (mLoadType == Constants.LoadType.NORMAL_LOADING) {
            super.showLoadingDialog()
        }
    }

    /**
     * 重写取消刷新动画，按刷新类型结束对应的动画
     */
    override fun closeLoadingDialog() {
        // Each load type ends only the indicator it started.
        when (mLoadType) {
            Constants.LoadType.NORMAL_LOADING -> {
                super.closeLoadingDialog()
            }
            Constants.LoadType.REFRESH_LOADING -> {
                flower_detail_refresh?.finishRefresh()
            }
            Constants.LoadType.LOAD_MORE_LOADING -> {
                flower_detail_refresh?.finishLoadMore()
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Android calls onActivityResult before onResume, so an address just picked is kept. The
        // stored value only fills an empty address.
        if (mAddress.isNullOrEmpty()){
            if (!SPUtils.getValue("address").isNullOrEmpty()) {
                mAddress = SPUtils.getValue("address")
                flower_detail_address?.text = mAddress
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing the screen stops the video and brings the banner back.
        if (videoview != null && videoview.isPlaying) {
            hideVideo()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the video player and stops the banner timer before dropping the banner
        // reference.
        videoview?.release()
        mBanner?.stopTurning()
        mBanner = null
    }

    /**
     * 开始播放视频
     */
    private fun playVideo(url:String){
        // Shows the loading view and stops the banner turning. Playback itself starts in the
        // prepared listener once the path is set.
        videoview_loading?.visibility = View.VISIBLE
        flower_detail_banner?.stopTurning()
        videoview?.visibility = View.VISIBLE
        videoview?.setVideoPath(url)

    }

    // Hides the video and the play status, pauses playback if it is still running, and restarts
    // banner turning at 3000 ms.
    private fun hideVideo(){
        videoview?.visibility = View.GONE
        play_status?.visibility = View.GONE
        if (videoview?.isPlaying == true) {
            videoview?.pause()
        }
        flower_detail_banner?.visibility = View.VISIBLE
        flower_detail_banner?.startTurning(3000)
    }

    /**
     * 获取购买商品的 json 数据
     */
    private fun getJsonData(): String {
        // Builds a one-item list holding one shop entry with one product (ID and mSelectNum), then
        // serializes it with Gson. For example, shop 7, product 42 and quantity 3 give one entry
        // for shop "7" whose productData holds ("42", "3"). The return inside let exits
        // getJsonData. An empty string means the detail has not loaded, and the pay button checks
        // for that.
        mProductDetailInfo?.productInfo?.run {
            PayProductListInfo().let { dataInfo ->
                dataInfo.shopId = this.shopId?.toString()
                ArrayList<PayProductListInfo.PayProductInfo>().let{ dataList ->
                    dataList.add(PayProductListInfo.PayProductInfo(this.ID.toString(), mSelectNum.toString()))
                    dataInfo.productData = dataList
                }
                ArrayList<PayProductListInfo>().let { bodyList ->
                    bodyList.add(dataInfo)
                    return Gson().toJson(bodyList)
                }
            }
        }
        return ""
    }

    /**
     * 初始化刷新控件
     */
    private fun initRefreshView() {
        // Load-more stays off until showProductReviews turns it on after "watch all".
        flower_detail_refresh?.setEnableLoadMoreWhenContentNotFull(false)    //不满一页，关闭上拉加载
        flower_detail_refresh?.setEnableLoadMore(false)
        // Pull-to-refresh clears the "watch all" state and reloads all three data sets in REFRESH
        // mode.
        flower_detail_refresh?.setOnRefreshListener {
            mIsClickBtnReviews = false
            mLoadType = Constants.LoadType.REFRESH_LOADING
            mPresenter?.getProductDetail()
            mPresenter?.getProductReviews()
            mPresenter?.getCartProductsNum()
        }
        // Load-more fetches only reviews. The LOAD_MORE type makes showProductReviews append them
        // and closeLoadingDialog finish load-more.
        flower_detail_refresh?.setOnLoadMoreListener {
            mLoadType = Constants.LoadType.LOAD_MORE_LOADING
            mPresenter?.getProductReviews()
        }
    }

    /**
     * 初始化 recyclerView
     */
    private fun initRecycler() {
        // Uses a vertical list. showProductReviews fills it through setNewData and addData.
        mReviewAdapter = ReviewAdapter()
        flower_detail_judge_recycler?.adapter = mReviewAdapter
        flower_detail_judge_recycler?.layoutManager = LinearLayoutManager(this)
    }

    /**
     * 初始化点击事件
     */
    private fun initClick() {
        // 返回
        flower_detail_back?.setOnClickListener { finish() }

        // 分享
        flower_detail_share?.setOnClickListener {
            showShare()
        }

        //店主

        flower_detail_shop_keeper_name?.setOnClickListener {
            // Dials only when the commissioner has a phone number. Otherwise the tap does nothing.
            mProductDetailInfo?.run {
                this.commissionerInfo?.phone?.apply {
                    showCallDialog("确定要拨打园艺师电话吗？",this)
                }
            }
        }

        // 联系商家
        flower_detail_bottom_btn_contract_shop?.setOnClickListener {
            val phone:String? = mProductDetailInfo?.manufacturerInfo?.phone
            if (phone.isNullOrEmpty()) {
                showToast("未获取到店家联系方式")

            } else {
                // phone is non-null here, because isNullOrEmpty returned false.
                showCallDialog("确定要拨打店家电话吗？",phone!!)
            }
           
        }
        // 进入店铺
        flower_detail_bottom_btn_go_shop?.setOnClickListener {
            mProductDetailInfo?.productInfo?.let {
                // Writes the shop id into mDeliveryData before opening the shop screen.
                mDeliveryData?.putString("id", it.shopId?.toString())
                NavigationManager.goToShopActivity(this@FlowerDetailActivity, mDeliveryData)
            }

        }
        // 关注
        flower_detail_bottom_btn_attention?.setOnClickListener(FlowerDetailClickListener)


        flower_detail_bottom_btn_cart?.setOnClickListener {
            // Opens the main screen with page_index 2.
            mDeliveryData?.putInt("page_index",2)
            NavigationManager.goToMainActivity(this@FlowerDetailActivity, mDeliveryData)
        }
        // 进入店铺
        flower_detail_shop_name?.setOnClickListener {
            mProductDetailInfo?.productInfo?.let {
                mDeliveryData?.putString("id", it.shopId?.toString())
                NavigationManager.goToShopActivity(this@FlowerDetailActivity, mDeliveryData)
            }

        }
        // 加入购物车
        flower_detail_bottom_btn_add_cart?.setOnClickListener {
            // A blank token counts as logged out. The user is sent to login with is_goto_main set,
            // and no cart request is made.
            if (SPUtils.getValue("token").isNullOrBlank()) {
                Toast.makeText(this, "请先进行登录", Toast.LENGTH_SHORT).show()
                mDeliveryData?.putBoolean("is_goto_main",true)
                NavigationManager.goToOverlayLoginActivity(this@FlowerDetailActivity, mDeliveryData)
                return@setOnClickListener
            }
            mPresenter?.addCart()
        }
        // 查看全部评论
        flower_detail_btn_watch_all_judge?.setOnClickListener {
            // Switches to NORMAL loading so the overlay shows, and the response replaces the list
            // in full.
            mIsClickBtnReviews = true
            mLoadType = Constants.LoadType.NORMAL_LOADING
            mPresenter?.getProductReviews()
        }
        // 购买
        flower_detail_bottom_btn_pay?.setOnClickListener {
            if (SPUtils.getValue("token").isNullOrBlank()) {
                Toast.makeText(this, "请先进行登录", Toast.LENGTH_SHORT).show()
                mDeliveryData?.putBoolean("is_goto_main",true)
                NavigationManager.goToOverlayLoginActivity(this@FlowerDetailActivity, mDeliveryData)
                return@setOnClickListener
            }

            // Login is checked first, then the pay JSON. The buy dialog opens only when the JSON
            // is not empty.
            val jsonData = getJsonData()
            if (jsonData.isEmpty()) {
                showToast("未获取到商品详情")
            } else {
                showBuyDialog(jsonData)
            }
        }
        // 修改数量
        flower_detail_num_layout?.setOnClickListener {
            // The number dialog opens only when stock is above the minimum. For example, stock 1
            // with minimum 1 shows the toast.
            if (mTotalNum > mLimitNum) {
                showDialog()
            } else {
                showToast("货源只有一件，无法修改数量")
            }
        }


        flower_detail_btn_minus?.setOnClickListener {
            // Steps stay between the minimum and the stock. With a minimum of 3 and stock of 5,
            // minus at 3 and plus at 5 both show a toast.
            if (mSelectNum > mLimitNum) {
                mSelectNum -= 1
                flower_detail_select_content?.text = "$mSelectNum" + "件"
            } else {
                showToast("不能少于最低采购数量")
            }
        }
        flower_detail_btn_add?.setOnClickListener {
            if (mSelectNum < mTotalNum) {
                mSelectNum += 1
                flower_detail_select_content?.text = "$mSelectNum" + "件"
            } else {
                showToast("不能多于库存数量")
            }
        }
    }

    // Sharing requires login, the same as buying. The shared web page carries the product id and
    // the title "name: ￥specialPrice", and it is offered on four platforms with umShareListener as
    // the callback.
    private fun showShare(){
        if (SPUtils.getValue("token").isNullOrBlank()) {
            Toast.makeText(this, "请先进行登录", Toast.LENGTH_SHORT).show()
            mDeliveryData?.putBoolean("is_goto_main",true)
            NavigationManager.goToOverlayLoginActivity(this@FlowerDetailActivity, mDeliveryData)
            return
        }

        val share_media:Array<SHARE_MEDIA>

        share_media= arrayOf(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QZONE,SHARE_MEDIA.QQ)



        val web= UMWeb("http://weixin.shop.example/Shop/item?id=$mProductId")
        web.setTitle(mProductDetailInfo?.productInfo?.name+": ￥"+ mProductDetailInfo?.productInfo?.specialPrice)

        // Uses the last banner picture from getURl, or the bundled drawable if there were no
        // pictures.
        if (shareImage == null){
            web.setThumb(UMImage(this,R.drawable.main_banner_example))
        }else{
            web.setThumb(UMImage(this,shareImage))
        }


        web.setDescription(mProductDetailInfo?.productInfo?.fullDescription)

        ActionBarRequest(this,false).onPrepareRequest()
        ShareAction(this)
                .setDisplayList(*share_media)                   //设置平台显示
                .withMedia(web)                                 //分享web
                .setCallback(umShareListener)                   //回调监听
                .open()
    }

    /**
     * 显示购买弹框
     */
    private fun showBuyDialog(jsonData: String) {
        // On confirm, the pay JSON, the amount and type 3 go into mDeliveryData for the pay
        // screen. The amount is mSelectNum × specialPrice, passed through keepDouble2Dot. For
        // example, 3 × 12.5 gives 37.5. A missing price counts as 0.0.
        CustomDialogFragment.Builder()
                .setTitle("购买提示")
                .setMessage("购买之后不能退换货")
                .setPositiveButton("确定") {
                    mDeliveryData?.putString("pay_json_data", jsonData)
                    mDeliveryData?.putString("money", (mSelectNum.toDouble() * (mProductDetailInfo?.productInfo?.specialPrice?.toDouble()
                            ?: 0.0)).keepDouble2Dot().toString())
                    mDeliveryData?.putInt("type", 3)
                    NavigationManager.goToPayActivity(this@FlowerDetailActivity, mDeliveryData)

                }
                .setNegativeButton("取消")
                .create().show(supportFragmentManager, "pay")
    }

    /**
     * 选择的颜色提示框
     * @param list
     * @param type
     */
    private fun initSelectDialog(list: List<String>, type: Int) {
        // Shows the picker centered. Only type 1 is handled: it writes the picked item into the
        // color view, which getColor reads.
        OptionPicker(this, list).apply {
            this.window.setGravity(Gravity.CENTER)
            this.setOnOptionPickListener(object : OptionPicker.OnOptionPickListener {
                override fun onOptionPicked(index: Int, item: String?) {
                    when (type) {
                        1 -> {
                            flower_detail_color.text = item
                        }
                    }
                }
            })
        }.show()
    }
    // Every share outcome, success included, is reported through showError. Nothing happens on
    // start.
    private val umShareListener=object :UMShareListener{
        override fun onResult(platform: SHARE_MEDIA) {
            showError("分享成功")
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            showError("取消分享")
        }

        override fun onError(platform: SHARE_MEDIA, throwable: Throwable) {
            showError(throwable.message)
        }

        override fun onStart(share_media: SHARE_MEDIA) {

        }

    }

    // The dialog is preset with the minimum, the current quantity and the stock. Confirm updates
    // the quantity and its label only when the value changed.
    private fun showDialog() {
        SelectNumDialog.Builder()
                .setLeastNum(mLimitNum)
                .setSelectNum(mSelectNum)
                .setTotalNum(mTotalNum)
                .setOnConfirmClick {
                    if (it != mSelectNum) {
                        mSelectNum = it
                        flower_detail_select_content?.text = mSelectNum.toString() + "件"
                    }
                }
                .creat()
                .show(supportFragmentManager, "Pumber")
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_flower_detail_layout
    }
}
