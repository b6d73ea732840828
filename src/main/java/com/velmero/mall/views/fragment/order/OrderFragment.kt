/*
 * Shows one type of order list in a recycler fragment and turns taps on a row into an action
 * chosen by the order's state: paying, confirming receipt, cancelling, deleting, commenting or
 * opening details. The tapped row's orderNo is stored in mOrderNo before any action, and the
 * orderId property returns that value. Results sent back from the detail screen trigger the same
 * actions. The list reloads on every resume and in showSuccess and paySuccess. showOrderInfo
 * passes payment data to WeChat Pay or Alipay depending on mPayment.
 */
package com.velmero.mall.views.fragment.order

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.alipay.sdk.app.PayTask
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velmero.mall.Constants
import com.velmero.mall.NavigationManager
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.data.model.CreatPayResponse
import com.velmero.mall.data.model.Label
import com.velmero.mall.data.model.OrderListResponse
import com.velmero.mall.data.model.PayResult
import com.velmero.mall.utils.LogUtils
import com.velmero.mall.views.activities.pay.PayActivityNew
import com.velmero.mall.views.activities.person.order.OrderActivity
import com.velmero.mall.views.base.BaseRecyclerFragment
import com.velmero.mall.views.fragment.order.adapter.OrderAdapter
import com.velmero.mall.views.widgets.CustomDialogFragment
import com.velmero.mall.weex.Activity.CommentActivity
import com.velmero.mall.weex.Activity.OrderDetailedActivity
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelpay.PayReq
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.doAsync

class OrderFragment : BaseRecyclerFragment<OrderListResponse.OrderListInfo,
        OrderListResponse,
        OrderContract.View,
        OrderPresenter>(),
        OrderContract.View {

    private var mAdapter: OrderAdapter? = null

    /**
     * Order number of the last tapped row, or of the order sent back by the detail screen.
     */
    private var mOrderNo: String? = null

    /**
     * Payment channel code read by showOrderInfo: "1" builds a WeChat PayReq and "2" runs an
     * Alipay PayTask.
     */
    private var mPayment: String? = null

    private var mPayTypeList: List<Label>? = null

    /**
     * Order type taken from the "type" argument and returned as a string by orderType.
     */
    private var mOrderType = 0

    override fun initData() {
        // Requires the fragment to be created with arguments, otherwise this throws; a missing
        // "type" key reads as 0.
        mOrderType = arguments!!.getInt("type")
        // Set before super.initData() so the base class sees it; this class starts its own loads
        // in onResume.
        mIsAutoLoadData = false
        // Created before super.initData(), so getChildAdapter() is already non-null if the base
        // setup reads it.
        mAdapter = OrderAdapter { _, _ ->
        }
        super.initData()

        mAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                // This cast holds only while every adapter item is an OrderListInfo.
                val info = adapter.getItem(position) as OrderListResponse.OrderListInfo
                // Stored first so that presenter calls and the delete dialog all act on this row.
                mOrderNo = info.orderNo
                when (view?.getId()) {
                    R.id.order_item_shop_name -> {
                        mDeliveryData?.putString("id", info.shopId)
                        NavigationManager.goToShopActivity(activity, mDeliveryData)
                    }
                    // State 1 opens payment, state 3 confirms receipt, and states 0 and 4 ask
                    // before deleting; any other state does nothing.
                    R.id.order_item_group_right_1 -> when (info.state) {
                        1 -> {
                            //1待付款
                            val intent = Intent(activity, PayActivityNew::class.java)
                            intent.putExtra("pay_type", " 1")
                            intent.putExtra("orderId", mOrderNo)
                            intent.putExtra("money", info.orderMoney)
                            startActivity(intent)
                        }
                        3 ->
                            //确认收货
                            mPresenter?.confirmReceive()
                        0, 4 ->
                            //删除订单
                            showDelDialog()
                    }
                    R.id.order_item_group_right_2 -> {
                        // State 1 cancels the order, and state 4 opens the comment screen with the
                        // whole order serialized to JSON by Gson.
                        when (info.state) {
                            1 -> {
                                //取消订单
                                mPresenter?.cancelOrder()
                            }
                            4 -> {
                                val intent = Intent(activity, CommentActivity::class.java)
                                intent.putExtra("json", Gson().toJson(info))
                                intent.putExtra("orderNo", mOrderNo)
                                startActivity(intent)
                            }
                        }
                    }
                    R.id.order_item_layout_ll -> {
                        //查看订单详情
                        if (info.state != 0) {
                            val intent = Intent(activity, OrderDetailedActivity::class.java)
                            intent.putExtra("OrderNo", mOrderNo)
                            // Request code 210 is matched in onActivityResult.
                            startActivityForResult(intent, 210)
                        }
                    }
                }
            }
        })
    }

    /**
     * With null data, type is null, so no branch runs, but mOrderNo is still overwritten with
     * null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (210 == requestCode) {
            val type = data?.getStringExtra("type")
            mOrderNo = data?.getStringExtra("OrderNo")
            if ("pay" == type) {
                // Here payment goes through NavigationManager with type 1, whereas a row tap
                // starts PayActivityNew directly with "pay_type".
                mDeliveryData?.putString("orderId", mOrderNo)
                mDeliveryData?.putInt("type", 1)
                mDeliveryData?.putString("money", data?.getStringExtra("money"))
                NavigationManager.goToPayActivity(activity, mDeliveryData)
            } else if ("cancel" == type) {
                //取消订单
                mPresenter?.cancelOrder()
            } else if ("confirm" == type) {
                //确认收货
                mPresenter?.confirmReceive()
            }
        }
    }

    /**
     * Forces a normal load and reloads the list, so the changed order shows its new state.
     */
    override fun showSuccess() {
        mLoadType = Constants.LoadType.NORMAL_LOADING
        mPresenter?.onLoadData()
    }

    override val orderId: String?
        get() = mOrderNo

    override val orderType: String
        get() = mOrderType.toString()

    override val payment: String?
        get() = mPayment

    /**
     * Reloads every time the fragment resumes, including on return from the pay, comment or detail
     * screens.
     */
    override fun onResume() {
        super.onResume()
        mLoadType = Constants.LoadType.NORMAL_LOADING
        mPresenter?.onLoadData()
    }

    override fun showOrderInfo(creatPayInfo: CreatPayResponse.CreatPayInfo?) {
        // A null or unmatched value starts no payment.
        when (mPayment) {
            "1" -> {
                val req = PayReq()
                req.appId = creatPayInfo?.appid
                req.partnerId = creatPayInfo?.partnerid
                req.prepayId = creatPayInfo?.prepayid
                req.nonceStr = creatPayInfo?.noncestr
                req.packageValue = "Sign=WXPay"
                req.timeStamp = creatPayInfo?.timestamp
                req.sign = creatPayInfo?.sign
                // Assumes the host activity is OrderActivity, otherwise this throws
                // ClassCastException; a null mWxApi sends nothing.
                val mWxApi = (activity as OrderActivity).mWxApi
                mWxApi?.sendReq(req)

            }
            "2" ->
                doAsync {
                    var payTask = PayTask(activity);
                    val result = payTask.payV2(creatPayInfo?.alikey, true);
                    LogUtils.d("msp", result.toString())
                    // Requires the fragment to still be attached to its activity when the payment
                    // returns.
                    activity!!.runOnUiThread {
                        val payResult = PayResult(result)
                        val resultInfo = payResult.result
                        val resultStatus = payResult.resultStatus
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            paySuccess()
                        } else {
                            showToast(" 支付失败")
                        }
                    }
                }
            "3" -> {

            }
        }
    }

    /**
     * Shows a toast, then reloads so the paid order shows its new state.
     */
    override fun paySuccess() {
        showToast("支付成功")
        mLoadType = Constants.LoadType.NORMAL_LOADING
        mPresenter?.onLoadData()
    }

    /**
     * Receives the app repository, then the main-thread scheduler, then the IO scheduler, in that
     * order.
     */
    override fun getChildPresent(): OrderPresenter = OrderPresenter(Injection.provideAppRepo(), AndroidSchedulers.mainThread(), Schedulers.io())

    override fun getChildAdapter(): OrderAdapter? = mAdapter

    override fun getChildLayoutManager(): LinearLayoutManager = LinearLayoutManager(activity)

    /**
     * Only the positive button calls delOrder, which acts on the mOrderNo set by the tap that
     * opened this dialog; the negative button attaches no action.
     */
    private fun showDelDialog() {

        val builder = CustomDialogFragment.Builder()
        builder.setTitle("提示").setMessage("是否删除此订单")
                .setPositiveButton("确定") {
                    mPresenter?.delOrder()
                }.setNegativeButton("取消")
                .create().show(fragmentManager, "del")
    }

}
