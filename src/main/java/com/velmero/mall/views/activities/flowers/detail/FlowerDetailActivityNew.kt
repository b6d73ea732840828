/*
 * Shows the detail page for one product. It reads the product id from the launching intent,
 * fetches the detail through DataManager, and fills the banner, prices, seller info, a comment
 * preview, a picture list and a grid of recommended products from the response. The loaded
 * response is kept in mDean, and the buy-now, add-to-cart and share actions read product fields
 * from it, so they depend on the fetch having finished. The collected state lives in isCollection:
 * the response sets it, and it is flipped only after a successful attention call. All three
 * requests are added to mCompositeSubscription, which onDestroy unsubscribes.
 */
package com.velmero.mall.views.activities.flowers.detail

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast

import com.bumptech.glide.Glide
import com.velmero.mall.Constants
import com.velmero.mall.NavigationManager
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.utils.GlideImageLoader
import com.velmero.mall.utils.SPUtils
import com.velmero.mall.views.activities.person.invoice.InvoiceContract
import com.velmero.mall.views.activities.person.invoice.InvoicePresenter
import com.velmero.mall.views.activities.shop.ShopActivityNew
import com.velmero.mall.views.base.BaseActivity
import com.velmero.mall.views.widgets.CallBackDialog
import com.velmero.mall.views.widgets.loading.LoadingDialog
import com.velmero.mall.weex.Activity.GoodsCommentActivity
import com.velmero.mall.weex.Adapter.FlowerDetailCommodityAdapter
import com.velmero.mall.weex.Adapter.FlowerDetailImageAdapter
import com.velmero.mall.weex.Adapter.GoodsCommentAdapter
import com.velmero.mall.weex.bean.CartBean
import com.velmero.mall.weex.bean.CommodityDetailsBean
import com.velmero.mall.weex.bean.StatusBean
import com.velmero.mall.weex.dialog.AddNumberDialog
import com.velmero.mall.weex.retrofit.DataManager
import com.velmero.mall.views.activities.pay.PayOrdersActivityJ
import com.google.gson.Gson
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.net.ActionBarRequest
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_flower_detail_new.*

import rx.Observer
import rx.subscriptions.CompositeSubscription

class FlowerDetailActivityNew : BaseActivity<InvoiceContract.View, InvoicePresenter>() {
    /**
     * Loading dialog shared by all three requests. The detail fetch and add-to-cart show it, and
     * every request dismisses it on completion or error.
     */
    private var dialog: LoadingDialog? = null

    /**
     * Holds the subscription of every network call so that onDestroy can cancel them all at once.
     */
    private var mCompositeSubscription: CompositeSubscription? = null
    private var manager: DataManager? = null
    // 商品的id
    private var productId: String? = null
    /**
     * Commissioner phone from the detail response. It stays null when the response has no
     * commissionerInfo, and then showPhoneDialog only shows a toast.
     */
    private var phone: String? = null
    // 评论数据
    private var commentbean: ArrayList<CommodityDetailsBean.DataBean.ProductCommentBean>? = null
    // 推荐商品
    private var favProductBean: ArrayList<CommodityDetailsBean.DataBean.FavProductBean>? = null
    /**
     * Adapter for the two-column recommended-products grid. It starts empty and is filled by
     * setNewData once the detail arrives.
     */
    private var shopAdapter: FlowerDetailCommodityAdapter? = null
    /**
     * Shop id taken from productInfo.shopId as a string. It is null until the detail loads, so
     * opening the shop before then passes a null "id" extra.
     */
    private var mShopid: String? = null
    /**
     * The whole detail response, assigned in onNext only when the status is a success. Buy-now,
     * add-to-cart and share all read product fields from it.
     */
    var mDean: CommodityDetailsBean? = null
    // true已收藏,false未收藏
    private var isCollection: Boolean = false
    /**
     * Seller phone from manufacturerInfo. It is an empty string until the detail loads, and
     * showShopPhoneDialog treats empty as having no number.
     */
    private var shopPhone: String = ""
    private var mShopName:String?=null

    /**
     * URL of the first product picture, used as the share thumbnail. While it is empty, showShare
     * falls back to a bundled drawable.
     */
    private var shareImage = ""

    /**
     * Share callbacks only report the outcome through showError; onStart does nothing.
     */
    private val umShareListener: UMShareListener = object : UMShareListener {
        override fun onResult(platform: SHARE_MEDIA) {
            showError("分享成功")
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            showError(t.message)
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            showError("取消分享")
        }

        override fun onStart(share_media: SHARE_MEDIA) {
        }
    }

    /**
     * Builds the presenter from the app repository, with the main-thread scheduler for results and
     * the io scheduler for work. This screen's own requests go through DataManager instead.
     */
    override fun getChildPresent(): InvoicePresenter? {
        return InvoicePresenter(Injection.provideAppRepo(), AndroidSchedulers.mainThread(), Schedulers.io())
    }


    /**
     * Creates the dialog, DataManager and subscription holder first, because every request made
     * later uses them. It then sets up the recommended grid, starts the detail fetch and attaches
     * all click handlers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialog = LoadingDialog(this)
        manager = DataManager(this)
        mCompositeSubscription = CompositeSubscription()
        // This productId is what the comments, collection and share actions send. The fetch below
        // reads the same "id" extra again.
        productId = intent.getStringExtra("id")

        // Two-column grid. Nested scrolling is turned off below so the grid scrolls along with the
        // outer page instead of by itself.
        flower_detail_rv.apply {
            layoutManager = GridLayoutManager(this@FlowerDetailActivityNew, 2)
        }
        // Passing null data leaves the adapter empty until the detail response supplies the
        // recommended list.
        shopAdapter = FlowerDetailCommodityAdapter(R.layout.shop_adapter_item, null)

        flower_detail_rv?.adapter = shopAdapter

        flower_detail_rv.isNestedScrollingEnabled = false



        // The fetch starts before the listeners are attached. Its results arrive on the main
        // thread, so they cannot run before onCreate returns.
        getProductSearch(intent.getStringExtra("id"))
        flower_phone?.setOnClickListener {
            showPhoneDialog()
        }
        comments_details_ll?.setOnClickListener {
            val intent = Intent(this@FlowerDetailActivityNew, GoodsCommentActivity::class.java)
            intent.putExtra("id", productId)
            startActivity(intent)
        }
        // 去店铺
        flower_detail_new_shop?.setOnClickListener {
            // 寻找到商铺
            val intent = Intent(this, ShopActivityNew::class.java)
            intent.putExtra("id", mShopid)
            startActivity(intent)
        }
        add_shopping_cart_tv?.setOnClickListener {
            // A non-blank "token" in SPUtils counts as logged in. Otherwise the user gets a toast,
            // is_goto_main is set in mDeliveryData and the overlay login opens.
            if (!SPUtils.getValue("token").isNullOrBlank()) {
                dialog!!.show()
                // Adds the product's minimum order quantity to the cart. If mDean has not loaded
                // yet, both arguments become the string "null", because toString on a null value
                // yields "null".
                addShoppingCart((mDean?.data?.productInfo?.id).toString(), (mDean?.data?.productInfo?.minimum).toString())
            } else {
                Toast.makeText(this@FlowerDetailActivityNew, "请先进行登录", Toast.LENGTH_SHORT).show()
                mDeliveryData?.putBoolean("is_goto_main", true)
                NavigationManager.goToOverlayLoginActivity(this@FlowerDetailActivityNew, mDeliveryData)
            }
        }
        flower_detail_new_collection_ll?.setOnClickListener {
            if (!SPUtils.getValue("token").isNullOrBlank()) {
                // Sends "false" to remove the item when it is collected and "true" to add it, with
                // modelType "0". isCollection only changes once the server confirms, inside
                // attention.
                if (isCollection) {
                    attention(productId!!.toString(), "0", "false")
                } else {
                    attention(productId!!.toString(), "0", "true")
                }
            } else {
                Toast.makeText(this@FlowerDetailActivityNew, "请先进行登录", Toast.LENGTH_SHORT).show()
                mDeliveryData?.putBoolean("is_goto_main", true)
                NavigationManager.goToOverlayLoginActivity(this@FlowerDetailActivityNew, mDeliveryData)
            }
        }
        immediately_tv?.setOnClickListener {
            // The dialog returns the typed quantity as a string. Buy-now runs only when that
            // string is non-empty and the detail is loaded.
            AddNumberDialog(this@FlowerDetailActivityNew, object : AddNumberDialog.OnConfirmClickListener {
                override fun onConfirmClick(number: String?) {
                    if (!SPUtils.getValue("token").isNullOrBlank()) {
                        // Nothing proceeds until the detail has loaded into mDean.
                        if (number != null && "" != number && mDean != null) {
                            // A quantity passes only inside [minimum, stockQuantity], both ends
                            // included. For example, with minimum 10 and stock 50, entries of 10
                            // and 50 proceed, 9 gets the below-minimum toast and 51 gets the
                            // above-stock toast. Integer.parseInt requires the text to be a
                            // decimal integer.
                            if (Integer.parseInt(number) >= mDean?.data?.productInfo?.minimum!!
                                && Integer.parseInt(number) <= mDean?.data?.productInfo?.stockQuantity!!
                            ) {
                                if (SPUtils.getValue("token") != null) {
                                    // Builds a cart of one shop with one item, in the shape the
                                    // payment screen reads as JSON. The shop is marked expanded
                                    // and the item selected, with its id, price, picture and name
                                    // taken from mDean.
                                    val cart = ArrayList<CartBean>()
                                    val bean = CartBean()
                                    bean.isMExpandable = true
                                    // 店铺
                                    bean.shopName = mDean?.data?.manufacturerInfo?.name
                                    bean.shopId = mDean?.data?.manufacturerInfo?.id!!
                                    bean.shoppingCartData = ArrayList()

                                    val bean1 = CartBean.ShoppingCartDataBean()
                                    bean1.isSelect = true
                                    // 购买数量
                                    bean1.pumber = Integer.parseInt(number)
                                    // 商品ID
                                    bean1.id = mDean?.data?.productInfo?.id.toString()
                                    // 商品价格
                                    bean1.specialPrice = mDean?.data?.productInfo?.specialPrice.toString()
                                    bean1.pictureUrl = mDean?.data?.productInfo?.pictureUrl
                                    bean1.productName = mDean?.data?.productInfo?.name
                                    bean.shoppingCartData.add(bean1)
                                    cart.add(bean)

                                    // The payment screen receives the cart JSON under "data", the
                                    // total under "money" and PayType "2".
                                    val intent = Intent(this@FlowerDetailActivityNew, PayOrdersActivityJ::class.java)
                                    // 产品列表
                                    intent.putExtra("data", Gson().toJson(cart))
                                    // 钱
                                    "${BigDecimal(bean1.specialPrice).multiply(BigDecimal("${bean1.pumber}"))}".also { intent.putExtra("money", it) }
                                    intent.putExtra("PayType", "2")
                                    startActivity(intent)
                                } else {
                                    Toast.makeText(this@FlowerDetailActivityNew, "请先登录", Toast.LENGTH_SHORT).show()
                                }
                            } else if (Integer.parseInt(number) < mDean?.data?.productInfo?.minimum!!) {
                                Toast.makeText(this@FlowerDetailActivityNew, "不能小于起售数量", Toast.LENGTH_SHORT).show()
                            } else if (Integer.parseInt(number) > mDean?.data?.productInfo?.stockQuantity!!) {
                                Toast.makeText(this@FlowerDetailActivityNew, "不能大于库存数量", Toast.LENGTH_SHORT).show()
                            }
                        }
                    } else {
                        Toast.makeText(this@FlowerDetailActivityNew, "请先登录", Toast.LENGTH_SHORT).show()
                    }
                }
            }).showDialog()
        }
        // Opening a recommended product starts a new instance of this screen with that product's
        // id and finishes this one, so the back stack does not grow with each product viewed. The
        // id is looked up in favProductBean by position.
        shopAdapter?.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this@FlowerDetailActivityNew, FlowerDetailActivityNew::class.java)
            intent.putExtra("id", "" + favProductBean!![position].id)
            startActivity(intent)
            finish()
        }
        // Sharing requires login; showShare checks this itself.
        share_iv?.setOnClickListener {
            showShare()
        }
        flower_detail_new_close?.setOnClickListener {
            finish()
        }
        // Hands page_index 2 to the main activity through mDeliveryData, then closes this screen.
        shopping_cart_iv?.setOnClickListener {
            mDeliveryData?.putInt("page_index", 2)
            NavigationManager.goToMainActivity(this, mDeliveryData)
            finish()
        }
        // Calls the seller's number, unlike the phone icon above, which calls the commissioner.
        flower_detail_new_contact_ll?.setOnClickListener {
            showShopPhoneDialog()
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        // Requests still running would otherwise call back into this destroyed screen.
        mCompositeSubscription?.unsubscribe()
    }

    /**
     * Sets up the banner with a Glide loader, a circle indicator and auto-play every 5000 ms.
     * start() comes last so it applies the settings made before it.
     */
    fun setBanner(mArrayList:ArrayList<String>) {
        flower_detail_banner?.setImageLoader(GlideImageLoader())
        flower_detail_banner?.setImages(mArrayList)
        flower_detail_banner?.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        flower_detail_banner?.setBannerAnimation(Transformer.Default)
        flower_detail_banner?.isAutoPlay(true)
        flower_detail_banner?.setDelayTime(5000)
        flower_detail_banner?.setIndicatorGravity(6)
        flower_detail_banner?.start()
    }



    override fun getLayoutID(): Int {
        return R.layout.activity_flower_detail_new
    }

    /**
     * Asks for confirmation, then uses ACTION_CALL, which dials directly rather than opening the
     * dialer. The missing-permission lint warning is suppressed here. The method runs only when a
     * commissioner phone is present.
     */
    @SuppressLint("MissingPermission")
    private fun showPhoneDialog() {
        if (phone != null && phone!!.length > 0) {
            val dialog = CallBackDialog.Builder()
                .setMsg("确定拨打电话吗？")
                .setTip("确定拨打电话吗?")
                .setOnBtnClick("呼叫") {
                    val data = Uri.parse("tel:" + phone)
                    val intent = Intent(Intent.ACTION_CALL, data)
                    //直接拨打电话
                    startActivity(intent)
                }
                .creat()
            dialog.show(fragmentManager, "call")
        } else {
            Toast.makeText(this@FlowerDetailActivityNew, "暂无手机号", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Same confirm-then-dial flow as showPhoneDialog, but for the seller phone. Both dialogs use
     * the tag "call".
     */
    @SuppressLint("MissingPermission")
    private fun showShopPhoneDialog() {
        if (shopPhone.length > 0) {
            val dialog = CallBackDialog.Builder()
                .setMsg("确定拨打电话吗？")
                .setTip("确定拨打电话吗?")
                .setOnBtnClick("呼叫") {
                    val data = Uri.parse("tel:" + shopPhone)
                    val intent = Intent(Intent.ACTION_CALL, data)
                    //直接拨打电话
                    startActivity(intent)
                }
                .creat()
            dialog.show(fragmentManager, "call")
        } else {
            Toast.makeText(this@FlowerDetailActivityNew, "暂无手机号", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 接口---------------------------------------------------------------
     * **/
    private fun getProductSearch(id: String) {
        // Fetches the product detail with the loading dialog shown. The request runs on the io
        // scheduler, and results are observed on the main thread so onNext can touch views
        // directly. The subscription is kept for cancellation in onDestroy.
        dialog?.show()
        mCompositeSubscription?.add(manager?.ManagerProductInfo(id)
            ?.subscribeOn(rx.schedulers.Schedulers.io())
            ?.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            ?.subscribe(object : Observer<CommodityDetailsBean> {
                override fun onCompleted() {
                   dialog?.dismiss()
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    dialog?.dismiss()
                    Toast.makeText(this@FlowerDetailActivityNew, "请求失败", Toast.LENGTH_SHORT).show()
                }

                // The status is compared as a string against Constants.ResponseCode. Success fills
                // the page; an invalid token sends the user to login; any other status shows the
                // server message; a null body shows a generic failure toast.
                override fun onNext(bean: CommodityDetailsBean?) {
                    if (bean != null) {
                        if (Constants.ResponseCode.SUCCESS == "" + bean.status) {
                            // Seller phone, shop id and shop name are captured first, for the
                            // contact and shop buttons.
                            shopPhone = bean.data.manufacturerInfo.phone
                            mShopid = "" + bean.data.productInfo.shopId
                            mShopName=bean.data.manufacturerInfo.name
                            // isAttention "1" means collected and "0" means not collected. Any
                            // other value leaves isCollection and the icon unchanged.
                            if (bean.data != null && "1" == bean.data.isAttention) {
                                isCollection = true
                                flower_detail_new_collection_iv?.setBackgroundResource(R.drawable.flower_collection_select)
                            } else if (bean.data != null && "0" == bean.data.isAttention) {
                                isCollection = false
                                flower_detail_new_collection_iv?.setBackgroundResource(R.drawable.flower_collection)
                            }
                            // Assigned only on success, so the buy, cart and share actions never
                            // see a failed response.
                            mDean = bean
                            // The commissioner block is optional. Without it, the avatar, name
                            // line and phone stay unset.
                            if (bean.data.commissionerInfo != null) {
                                Glide.with(this@FlowerDetailActivityNew).load(bean.data.commissionerInfo.avatar)
                                    .into(flower_detail_iv)
                                flower_detail_new_name_career?.text =
                                    "${bean.data.commissionerInfo.commissionerName}    ${bean.data.commissionerInfo.level}"
                                phone = bean.data.commissionerInfo.phone
                            }
                            if (bean.data.productInfo != null) {
                                val mArrayList = ArrayList<String>()
                                // Collects every picture URL for the banner. The first one becomes
                                // the share thumbnail; with no pictures, shareImage stays empty.
                                val size = bean.data.productInfo.picture?.size!!
                                for (i in 0 until size) {
                                    mArrayList.add(bean.data.productInfo.picture[i].pictureUrl)
                                }
                                if(mArrayList.size>0){
                                    shareImage = mArrayList[0]
                                }

                                setBanner(mArrayList)
                                special_price_iv?.text = "${bean.data.productInfo.specialPrice}"
                                price_iv?.text = "原价¥" +bean.data.productInfo.price
                                // Strikes through the original price so that it reads as crossed
                                // out next to the special price.
                                price_iv.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG

                                flower_detail_new_name?.text = bean.data.productInfo.name
                                flower_detail_new_minimum?.text = "【起售量"+bean.data.productInfo.minimum+"】"
                                flower_detail_new_details?.text=bean.data.productInfo.fullDescription
                                sales_volume_tv?.text = "月销${bean.data.productInfo.saleCount}棵"
                                address_tv?.text = bean.data.manufacturerInfo.areaCode
                                description_tv.text = bean.data.productInfo.remarks
                                // The certification badge shows only when the product is marked
                                // audited; otherwise it is removed from layout with GONE.
                                if (bean.data.productInfo.isIsAudit) {
                                    certification_iv.visibility = View.VISIBLE
                                } else {
                                    certification_iv.visibility = View.GONE
                                }
                                commodity_color.text = bean.data.productInfo.color
                                evaluation_tv.text = "商品评价(${bean.data.productInfo.evaluateCount})"
                            }
                            // The full comment list is kept, while the page shows a preview of it.
                            commentbean = bean.data.productComment as ArrayList<CommodityDetailsBean.DataBean.ProductCommentBean>?
                            val mlist = ArrayList<CommodityDetailsBean.DataBean.ProductCommentBean>()
                            // The preview is capped at two comments. For example, with five
                            // comments only the first two are shown, and with two or fewer the
                            // list is shown as is.
                            if (bean.data.productComment.size > 2) {
                                // 只预览前两条评论
                                for (i in 0 until 2) {
                                    mlist.add(bean.data.productComment[i])
                                }
                                flower_detail_comment_list?.apply {
                                    layoutManager = LinearLayoutManager(this@FlowerDetailActivityNew)
                                }
                                val commentAdapter = GoodsCommentAdapter(R.layout.goods_comment_item, mlist)
                                flower_detail_comment_list?.adapter = commentAdapter
                            } else {
                                flower_detail_comment_list?.apply {
                                    layoutManager = LinearLayoutManager(this@FlowerDetailActivityNew)
                                }
                                val commentAdapter = GoodsCommentAdapter(R.layout.goods_comment_item, bean.data.productComment)
                                flower_detail_comment_list?.adapter = commentAdapter
                            }


                            // Full-size product pictures are shown in a vertical list with
                            // dividers. Nested scrolling is disabled below so the list scrolls
                            // with the page.
                            flower_detail_list_iv.apply {
                                layoutManager = LinearLayoutManager(this@FlowerDetailActivityNew)
                            }
                            val imgAdapter = FlowerDetailImageAdapter(R.layout.flower_detail_image_item, bean.data.productInfo.picture)
                            flower_detail_list_iv.addItemDecoration( DividerItemDecoration(this@FlowerDetailActivityNew,DividerItemDecoration.VERTICAL))
                            flower_detail_list_iv?.adapter = imgAdapter
                            // Kept so the item click on the recommended grid can map a position to
                            // a product id.
                            favProductBean = bean.data.favProduct as ArrayList<CommodityDetailsBean.DataBean.FavProductBean>?
                            shopAdapter?.setNewData(favProductBean)
                            flower_detail_list_iv.isNestedScrollingEnabled = false
                        } else if (Constants.ResponseCode.TOKEN_INVAILD == "" + bean.status) {
                            Toast.makeText(this@FlowerDetailActivityNew, "请重新登录", Toast.LENGTH_SHORT).show()
                            mDeliveryData?.putBoolean("is_goto_main", true)
                            NavigationManager.goToOverlayLoginActivity(this@FlowerDetailActivityNew, mDeliveryData)
                        } else {
                            Toast.makeText(this@FlowerDetailActivityNew, bean.message, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(this@FlowerDetailActivityNew, "操作失败", Toast.LENGTH_SHORT).show()
                    }
                }
            })
        )
    }

    /**添加到购物车
     * @param productid
     * @param number
     * **/
    private fun addShoppingCart(productid: String, number: String) {
        // Posts the product id and quantity on the io scheduler and handles the result on the main
        // thread. The caller has already shown the loading dialog.
        mCompositeSubscription?.add(manager?.ManagerAddShoppingCart(productid, number)
            ?.subscribeOn(rx.schedulers.Schedulers.io())
            ?.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            ?.subscribe(object : Observer<StatusBean> {
                override fun onCompleted() {
                    dialog?.dismiss()
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    dialog?.dismiss()
                    Toast.makeText(this@FlowerDetailActivityNew, "请求失败", Toast.LENGTH_SHORT).show()
                }

                override fun onNext(t: StatusBean?) {
                    if (t != null) {
                        if (Constants.ResponseCode.SUCCESS == "" + t.status) {
                            // Sets the shared flag Constants.cart_need_refresh after a successful
                            // add, then shows the server message.
                            Constants.cart_need_refresh = true
                            Toast.makeText(this@FlowerDetailActivityNew, t.message, Toast.LENGTH_SHORT).show()
                        } else if (Constants.ResponseCode.TOKEN_INVAILD == "" + t.status) {
                            Toast.makeText(this@FlowerDetailActivityNew, "请重新登录", Toast.LENGTH_SHORT).show()
                            mDeliveryData?.putBoolean("is_goto_main", true)
                            NavigationManager.goToOverlayLoginActivity(this@FlowerDetailActivityNew, mDeliveryData)
                        } else {
                            Toast.makeText(this@FlowerDetailActivityNew, t.message, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(this@FlowerDetailActivityNew, "操作失败", Toast.LENGTH_SHORT).show()
                    }
                }
            })
        )
    }

    private fun attention(modelId: String, modelType: String, action: String) {
        // Sends the collect or uncollect request. Unlike the other two requests it does not show
        // the loading dialog, though it still dismisses it when done.
        mCompositeSubscription?.add(manager?.ManagerAttention(modelId, modelType, action)
            ?.subscribeOn(rx.schedulers.Schedulers.io())
            ?.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            ?.subscribe(object : Observer<StatusBean> {
                override fun onCompleted() {
                    dialog?.dismiss()
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    dialog?.dismiss()
                    Toast.makeText(this@FlowerDetailActivityNew, "请求失败", Toast.LENGTH_SHORT).show()
                }

                override fun onNext(bean: StatusBean?) {
                    if (bean != null) {
                        if (Constants.ResponseCode.SUCCESS == "" + bean.status) {
                            // The new state comes from the action that was sent, not from the
                            // response body. For example, sending "true" and getting a success
                            // marks the item collected and switches to the selected icon.
                            isCollection = ("true" == action)
                            if (isCollection) {
                                flower_detail_new_collection_iv?.setBackgroundResource(R.drawable.flower_collection_select)
                            } else {
                                flower_detail_new_collection_iv?.setBackgroundResource(R.drawable.flower_collection)
                            }
                            Toast.makeText(this@FlowerDetailActivityNew, bean.message, Toast.LENGTH_SHORT).show()
                        } else if (Constants.ResponseCode.TOKEN_INVAILD == "" + bean.status) {
                            Toast.makeText(this@FlowerDetailActivityNew, "请重新登录", Toast.LENGTH_SHORT).show()
                            mDeliveryData?.putBoolean("is_goto_main", true)
                            NavigationManager.goToOverlayLoginActivity(this@FlowerDetailActivityNew, mDeliveryData)
                        } else {
                            Toast.makeText(this@FlowerDetailActivityNew, bean.message, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(this@FlowerDetailActivityNew, "操作失败", Toast.LENGTH_SHORT).show()
                    }
                }
            })
        )
    }



    private fun showShare(){
        // Sharing requires login, checked the same way as the cart and collection actions.
        if (!SPUtils.getValue("token").isNullOrBlank()) {
            // The share board offers four targets: WeChat, WeChat Moments, Qzone and QQ, all
            // passed to setDisplayList below.
            val shareBoard = arrayOf<SHARE_MEDIA>(SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QZONE,SHARE_MEDIA.QQ)
            // The shared link carries productId as its id query parameter.
            val web = UMWeb("http://mall.example/Shop/item?id=$productId")
            // The title is the product name and special price. Before the detail loads, the string
            // templates render both as "null".
            web.setTitle("${mDean?.data?.productInfo?.name}: ￥${mDean?.data?.productInfo?.specialPrice}")
            if("" == shareImage){
                web.setThumb(UMImage(this, R.drawable.main_banner_example))
            }else{
                web.setThumb(UMImage(this, shareImage));
            }
            web.setDescription(mDean?.data?.productInfo?.remarks)
            val request = ActionBarRequest(this, false)
            request.onPrepareRequest()
            // Opens the share board with the web media, and the listener above reports success,
            // error or cancel.
            ShareAction(this)
                .setDisplayList(shareBoard[0],shareBoard[1],shareBoard[2],shareBoard[3])
                .withMedia(web)
                .setCallback(umShareListener)
                .open()
        } else {
            Toast.makeText(this@FlowerDetailActivityNew, "请先进行登录", Toast.LENGTH_SHORT).show()
            mDeliveryData?.putBoolean("is_goto_main", true)
            NavigationManager.goToOverlayLoginActivity(this@FlowerDetailActivityNew, mDeliveryData)
        }
    }
}
