/*
 * Shows one order's details, loaded by the "OrderNo" intent extra, and drives the screen's two
 * buttons from the order's server state. getOrderDetail maps the state (1 to 4) into the type
 * field and relabels the buttons and time rows; both click handlers then branch on that same type.
 * Pay, confirm and cancel are not performed here: they are sent back to the caller through
 * setResult before finishing. Expedite and delete are sent here through DataManager as RxJava 1
 * requests, and every subscription is collected so onDestroy can cancel them together.
 */
package com.velmero.mall.weex.Activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Toast

import com.velmero.mall.Constants
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.utils.GlideImgManager
import com.velmero.mall.views.activities.person.invoice.InvoiceContract
import com.velmero.mall.views.activities.person.invoice.InvoicePresenter
import com.velmero.mall.views.activities.person.order.OrderActivity
import com.velmero.mall.views.base.BackBaseActivity
import com.velmero.mall.views.widgets.CallBackDialog
import com.velmero.mall.views.widgets.loading.LoadingDialog
import com.velmero.mall.weex.Adapter.OrderDetailedAdapter
import com.velmero.mall.weex.bean.OrderDetailBean
import com.velmero.mall.weex.bean.StatusBean
import com.velmero.mall.weex.retrofit.DataManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_order_detailed.*

import rx.Observer
import rx.subscriptions.CompositeSubscription

class OrderDetailedActivity : BackBaseActivity<InvoiceContract.View, InvoicePresenter>() {
    /**
     * The presenter handed to the base class gets RxJava 2 schedulers, while every request made
     * directly in this class uses RxJava 1 schedulers and observers.
     */
    override fun getChildPresent(): InvoicePresenter? = InvoicePresenter(Injection.provideAppRepo(), AndroidSchedulers.mainThread(), Schedulers.io())
    override fun getLayoutID(): Int = R.layout.activity_order_detailed
    /**
     * Holds each request subscription so onDestroy can cancel them all at once; each request
     * method silently does nothing while this is still null, which is only the case before
     * onCreate runs.
     */
    private var mCompositeSubscription: CompositeSubscription? = null
    private var manager: DataManager? = null
    private var dialog: LoadingDialog?=null
    private var orderDetailedAdapter: OrderDetailedAdapter?=null
    /**
     * Read once from the "OrderNo" extra; it is null if the caller did not supply it.
     */
    private var mOrderNo:String? = null
    /**
     * Stays null until a successful detail load; it is only sent back with the "pay" result.
     */
    private var money:String? = null
    /**
     * Stays null until the first successful load, and while it is null or not "1" to "4" both
     * button handlers do nothing.
     */
    private var type :String?=null//1待买家付款  2 等待发货  3 卖家已发货（确认收货） 4 买家已收货（评价，删除订单）

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title_text?.text="订单详情"
        title_back_layout?.setOnClickListener { finish() }
        manager = DataManager(this)
        mCompositeSubscription = CompositeSubscription()
        dialog = LoadingDialog(this)
        orderDetailedAdapter= OrderDetailedAdapter(this)
        order_detailed_list?.adapter=orderDetailedAdapter
        mOrderNo = intent.getStringExtra("OrderNo")
        // Kotlin's toString on a null String? yields the text "null", so a missing extra still
        // sends a request rather than throwing.
        getOrderDetail(mOrderNo.toString())
        // The Intent built here targets OrderActivity but is never started: it only carries extras
        // to setResult, so the activity that launched this one for a result receives "type",
        // "OrderNo" and, for payment, "money".
        order_detailed_payment?.setOnClickListener {

            if ("1"==type) {
                //去支付
                val intent = Intent(this, OrderActivity::class.java)
                intent.putExtra("type","pay")
                intent.putExtra("OrderNo",mOrderNo)
                intent.putExtra("money",money)
                setResult(Activity.RESULT_OK, intent)
                finish()

            }else if("2"==type){
                //  催一催
                orderExpedite()

            }else if("3"==type){
                //确认收货
                val intent = Intent(this, OrderActivity::class.java)
                intent.putExtra("type","confirm")
                intent.putExtra("OrderNo",mOrderNo)
                setResult(Activity.RESULT_OK, intent)
                finish()

            }else if("4"==type){
                //评价
                val intent= Intent(this,CommentActivity::class.java)
                startActivity(intent)

            }
        }
        // Same dispatch on type for the second button, where state 1 cancels via the caller, state
        // 3 opens the call dialog and state 4 deletes the order here.
        order_detailed_left_bt?.setOnClickListener {
            if ("1"==type) {
                //取消订单
                val intent = Intent(this, OrderActivity::class.java)
                intent.putExtra("type","cancel")
                intent.putExtra("OrderNo",mOrderNo)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }else if("2"==type){
                //催一催
                orderExpedite()

            }else if("3"==type){
                //联系买家
                showPhoneDialog()

            }else if("4"==type){
                // 删除订单
                delOrder()

            }
        }

    }


    @SuppressLint("MissingPermission")
    private fun showPhoneDialog() {
        val myBuild = CallBackDialog.Builder().setMsg("确认联系卖家")
                .setTip(getString(R.string.call_customer_service))
                .setOnBtnClick("呼叫"){
                    // ACTION_CALL places the call directly rather than opening the dialer, so it
                    // runs only once CALL_PHONE is granted; otherwise the permission is requested
                    // and onRequestPermissionsResult places the call once the user grants it.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CALL_PHONE), 1)
                        return@setOnBtnClick
                    }
                    val data = Uri.parse("tel:4000000000")
                    val intent = Intent(Intent.ACTION_CALL, data)
                    startActivity(intent)

                }.creat()
        // The dialog goes to the framework fragmentManager under the tag "call".
        myBuild.show(fragmentManager, "call")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribing stops pending callbacks from touching views after destruction; an RxJava 1
        // CompositeSubscription that is already unsubscribed also unsubscribes anything added to
        // it later.
        mCompositeSubscription?.unsubscribe()
    }

    @SuppressLint("MissingPermission")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 1 matches the request made in showPhoneDialog. firstOrNull covers the empty
        // grantResults array Android delivers when the request is interrupted; a denial simply
        // does nothing.
        if (requestCode == 1 && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000")))
    }


    /**
     * The request runs on the io scheduler and results arrive on the main thread, so onNext can
     * update views directly; the result fills the whole screen and sets type and money for later
     * button clicks.
     */
    private fun getOrderDetail(orderNo:String){
        if (mCompositeSubscription != null) {
            val orderDetailSub = manager?.ManagerGetOrderDetail(orderNo)
                    ?.subscribeOn(rx.schedulers.Schedulers.io())
                    ?.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    ?.subscribe(object: Observer<OrderDetailBean> {
                        override fun onCompleted() {
                            // Dismissing in both onCompleted and onError covers either terminal
                            // event.
                            dialog?.dismiss()
                        }

                        override fun onError(e: Throwable) {
                            e.printStackTrace()
                            dialog?.dismiss()
                            Toast.makeText(this@OrderDetailedActivity,"请求失败",Toast.LENGTH_SHORT).show()
                        }

                        override fun onNext(bean: OrderDetailBean?) {
                            // A null body shows "operation failed", but a body whose status is not
                            // success is ignored with no message and no change to type.
                            if(bean!=null) {

                                // Status is compared through its string form, so it matches
                                // whenever its text equals the success code.
                                if (Constants.ResponseCode.SUCCESS== bean.status.toString()) {
                                    // For example, state 3 sets type "3", labels the buttons
                                    // "confirm receipt" and "contact buyer", and shows both
                                    // payment and shipping times. A state outside 1 to 4 leaves
                                    // type and the labels unchanged, but the fields below are
                                    // still filled.
                                    if (bean.data.state==1){
                                        type="1"
                                        order_state?.text="等待买家付款"
                                        order_detailed_payment?.text="付款"
                                        order_detailed_left_bt?.text ="取消订单"
                                        payment_time?.visibility = View.GONE
                                        deliver_goods_time_tv?.visibility = View.GONE
                                    }else if (bean.data.state==2){
                                        type="2"
                                        order_state?.text="等待发货"
                                        order_detailed_payment?.text="催发"
                                        order_detailed_left_bt.visibility =View.GONE

                                        payment_time?.text = "付款时间:${bean.data.payTime}"
                                        deliver_goods_time_tv?.visibility = View.VISIBLE
                                    }else if (bean.data.state==3){
                                        type="3"
                                        order_state?.text="卖家已发货"
                                        order_detailed_payment?.text="确认收货"
                                        order_detailed_left_bt?.text ="联系买家"

                                        payment_time?.text = "付款时间:${bean.data.payTime}"
                                        deliver_goods_time_tv?.text = "发货时间:${bean.data.deliveryTime}"
                                        payment_time?.visibility = View.VISIBLE
                                        deliver_goods_time_tv?.visibility = View.VISIBLE

                                    }else if (bean.data.state==4){
                                        type="4"
                                        order_state?.text="买家已收货 "
                                        order_detailed_payment?.text="评价"
                                        order_detailed_left_bt?.text ="删除订单"

                                        order_detailed_payment?.visibility = View.GONE
                                        payment_time?.text = "付款时间:${bean.data.payTime}"
                                        deliver_goods_time_tv?.text = "发货时间:${bean.data.deliveryTime}"
                                        payment_time?.visibility = View.VISIBLE
                                        deliver_goods_time_tv?.visibility = View.VISIBLE

                                    }
                                    order_detailed_name_tv?.text=bean.data.receiveName
                                    order_detailed_phone_tv?.text=bean.data.receivePhone
                                    // A null or empty address is shown as self pickup ("自提").
                                    if(bean.data.receiveAddress==null||""==bean.data.receiveAddress)
                                        address_tv?.text="自提"
                                    else
                                        address_tv?.text=bean.data.receiveAddress
                                    shop_name?.text=bean.data.shopName
                                    // The shop image is loaded with 4 as the corner argument only
                                    // when a URL is present; otherwise the view keeps whatever the
                                    // layout gives it.
                                    if (!bean.data.headImg.isNullOrEmpty()) {
                                        GlideImgManager.loadRoundCornerImage(this@OrderDetailedActivity, bean.data.headImg, 4, shop_headImg)
                                    }
                                    coupon_money.text=bean.data.cardMoney.toString()
                                    // Stored as text for the pay result; if orderMoney were 12.5,
                                    // money becomes "12.5" and the total reads "¥12.5".
                                    money =bean.data.orderMoney.toString()
                                    order_total_money_tv.text= "¥" + bean.data.orderMoney.toString()
                                    order_number_tv.text="订单号:" +bean.data.orderNo.toString()
                                    create_time.text="创建时间:" +bean.data.createTime.toString()

                                    // The adapter gets the order's line items and is refreshed
                                    // explicitly after setData.
                                    orderDetailedAdapter?.setData(bean.data.orderSubData)
                                    orderDetailedAdapter?.notifyDataSetChanged()

                                }
                            }else
                                Toast.makeText(this@OrderDetailedActivity,"操作失败",Toast.LENGTH_SHORT).show()
                        }
                    })
            // Tracked so onDestroy can cancel a load still in flight.
            mCompositeSubscription?.add(orderDetailSub)
        }
    }
    /**
     * Sends the expedite request for mOrderNo as it is, null included, unlike the detail load,
     * which passes its text form. Only type "2" reaches this method, and in that state the left
     * button is hidden, so in practice only the payment button triggers it.
     */
    private fun orderExpedite(){
        if (mCompositeSubscription != null) {
            val orderExpediteSub = manager?.ManagerOrderExpedite(mOrderNo)
                    ?.subscribeOn(rx.schedulers.Schedulers.io())
                    ?.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    ?.subscribe(object: Observer<StatusBean> {
                        override fun onCompleted() {
                            dialog?.dismiss()
                        }

                        override fun onError(e: Throwable) {
                            e.printStackTrace()
                            dialog?.dismiss()
                            Toast.makeText(this@OrderDetailedActivity,"请求失败",Toast.LENGTH_SHORT).show()
                        }

                        override fun onNext(bean: StatusBean?) {
                            if(bean!=null) {

                                if (Constants.ResponseCode.SUCCESS== bean.status.toString()) {
                                     // Hiding the button after a successful expedite stops it from
                                     // being pressed again on this screen; a failed status leaves
                                     // it visible with no message.
                                     order_detailed_payment.visibility =View.GONE

                            }
                        }else
                                Toast.makeText(this@OrderDetailedActivity,"操作失败",Toast.LENGTH_SHORT).show()
                        }
                    })
            // Tracked like the detail load so destruction cancels it.
            mCompositeSubscription?.add(orderExpediteSub)
        }
    }

    /**
     * Deletes the order server-side and closes the screen on success. No result is set here, so
     * the caller receives the default canceled result unless setResult was called earlier.
     */
    private fun delOrder(){
        if (mCompositeSubscription != null) {
            val orderDeletdteSub = manager?.ManagerDelOrder(mOrderNo)
                    ?.subscribeOn(rx.schedulers.Schedulers.io())
                    ?.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    ?.subscribe(object: Observer<StatusBean> {
                        override fun onCompleted() {
                            dialog?.dismiss()
                        }

                        override fun onError(e: Throwable) {
                            e.printStackTrace()
                            dialog?.dismiss()
                            Toast.makeText(this@OrderDetailedActivity,"请求失败",Toast.LENGTH_SHORT).show()
                        }

                        override fun onNext(bean: StatusBean?) {
                            if(bean!=null) {

                                if (Constants.ResponseCode.SUCCESS== bean.status.toString()) {

                                    // A non-success status leaves the screen open with no message.
                                    finish()
                                }
                            }else
                                Toast.makeText(this@OrderDetailedActivity,"操作失败",Toast.LENGTH_SHORT).show()
                        }
                    })
            // Tracked so a delete still pending when the activity is destroyed is cancelled.
            mCompositeSubscription?.add(orderDeletdteSub)
        }
    }
}
