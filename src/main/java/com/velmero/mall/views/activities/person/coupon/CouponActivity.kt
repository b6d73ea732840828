/*
 * Shows the user's coupons in a refreshable, paged list. When opened with a nonzero pay type, it
 * also lets the user pick a coupon and returns that coupon's id and value as the activity result.
 * initData reads the extras, wires up the adapter and the refresh listeners, then asks the
 * presenter for the first page. The presenter reads its request inputs back through getType,
 * getJsonData, getOrderNo and getLoadType, and sends each page to showCoupons. mLoadType is set
 * before every request and decides whether the dialog shows, whether rows are replaced or
 * appended, and which indicator gets closed.
 */
package com.velmero.mall.views.activities.person.coupon

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velmero.mall.Constants
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.data.model.CouponResponse
import com.velmero.mall.views.base.BackBaseActivity
import com.velmero.mall.views.widgets.ErrorView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_common_list_layout.*
import org.jetbrains.anko.toast

class CouponActivity : BackBaseActivity<CouponContract.View, CouponPresenter>(),CouponContract.View {
    /**
     * JiaGe is the order price from the extras. When it is null, both click paths refuse to pick.
     */
    private var JiaGe: String? = null
    private var mAdapter: CouponAdapter? = null
    private var mDatas: MutableList<CouponResponse.Coupon>? = null
    /**
     * Starts as NORMAL_LOADING, so the first request shows the dialog. The listeners change it
     * before they call the presenter.
     */
    private var mLoadType: Int = Constants.LoadType.NORMAL_LOADING
    /**
     * 0 means browse mode and nonzero means pick mode. The presenter also uses this value to
     * choose which request to send.
     */
    private var mType: Int = 0
    private var mJsonData: String? = null
    private var mOrderNo: String? = null

    override fun initView() {
        super.initView()
        setTitle("我的优惠券")
        common_recycler?.setBackgroundColor(resources.getColor(R.color.color_f6f7f8))
    }

    override fun initData() {
        super.initData()
        // A missing pay_type falls back to 0, which is browse mode.
        mType = mReceiverData?.getInt("pay_type")?:0
        mJsonData = mReceiverData?.getString("pay_json_data")
        mOrderNo = mReceiverData?.getString("orderId")
        JiaGe = mReceiverData?.getString("JiaGe")
        mDatas = mutableListOf()
        // The adapter is built on mDatas, so the list and the adapter start from the same data.
        mAdapter = CouponAdapter(mDatas)
        common_recycler?.layoutManager = LinearLayoutManager(this)
        common_recycler?.adapter = mAdapter
        common_refresh?.setOnRefreshListener {
            // REFRESH_LOADING makes the presenter restart at page 1 and suppresses the loading
            // dialog.
            mLoadType = Constants.LoadType.REFRESH_LOADING
            mPresenter?.getCoupons()
        }
        mAdapter?.setCouponItemListener(object : CouponAdapter.CouponItemListener {
            override fun couponClicked(id: String, useLimit: String,faceValue:String) {
                val ji = useLimit.toDouble()
                // Browsing without an order price JiaGe has nothing to pick for, so the tap is
                // ignored.
                val sj =  JiaGe?.toDouble() ?: return
                val bundle = Bundle()
                bundle.putString("money",faceValue)
                bundle.putString("id",id)
                // For example, useLimit "100" with JiaGe "120" returns the coupon, but with JiaGe
                // "80" a toast is shown instead.
                if (sj>=ji){
                    setResult(Activity.RESULT_OK, Intent().putExtras(bundle))
                    finish()
                }else{
                    toast("该优选券不可用")
                }
            }
        })
        common_refresh?.setOnLoadMoreListener {
            // Unlike a refresh, this keeps the presenter's current page, so the results are
            // appended.
            mLoadType = Constants.LoadType.LOAD_MORE_LOADING
            mPresenter?.getCoupons()
        }
        // In pick mode, a row click returns faceValue as "money", with the same state and price
        // checks as the video_layout click above.
        if (mType!=0){

            mAdapter?.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                    var coupon = adapter.getItem(position) as CouponResponse.Coupon
                    val sj = JiaGe?.toDouble()
                    // coupon.state 0 is the only state the adapter treats as usable.
                    if (coupon.state == 0 && sj != null && sj >= coupon.useLimit!!.toDouble()) {
                        var intent = Intent()
                        intent.putExtra("id", coupon.id)
                        intent.putExtra("money", coupon.faceValue)
                        setResult(Activity.RESULT_OK,intent)
                        finish()
                    } else {
                        toast("该优选券不可用")
                    }
                }
        }
        // This first request runs with NORMAL_LOADING.
        mPresenter?.getCoupons()
    }

    override fun getType(): Int {
        return mType
    }

    override fun getJsonData(): String? {
        return mJsonData
    }

    override fun getOrderNo(): String? {
        return mOrderNo
    }

    override fun showCoupons(coupons: MutableList<CouponResponse.Coupon>?, isEnd: Boolean) {
        // On the last page the refresh view's load-more is closed out, whatever mLoadType is.
        if (isEnd) common_refresh?.finishLoadMore(0,true,true)
        // A normal load or a refresh replaces the rows. Only a non-null empty list brings up the
        // no-record view.
        if (mLoadType != Constants.LoadType.LOAD_MORE_LOADING) {
            mAdapter?.setNewData(coupons)
            if (coupons != null && coupons.size == 0) {
                common_error_view?.showErrorView(ErrorView.ERROR_VIEW_TYPE_NO_RECORD)
            }
        } else {
            // Load more appends the page, and a null page is skipped.
            if (coupons != null) {
                mAdapter?.addData(coupons)
            }
        }
    }

    override fun showLoadingDialog() {
        // Refresh and load more use the refresh view's own indicators, so only the first load
        // shows the dialog.
        if (mLoadType == Constants.LoadType.NORMAL_LOADING) {
            super.showLoadingDialog()
        }
    }

    override fun closeLoadingDialog() {
        // Each load type closes the indicator it opened.
        when (mLoadType) {
            Constants.LoadType.NORMAL_LOADING -> {
                super.closeLoadingDialog()
                common_error_view?.visibility = View.GONE
            }
            Constants.LoadType.REFRESH_LOADING -> common_refresh?.finishRefresh()
            Constants.LoadType.LOAD_MORE_LOADING -> common_refresh?.finishLoadMore()
        }
    }

    override fun getLoadType(): Int {
        return mLoadType
    }

    override fun showError(err: String?) {
        super.showError(err)
        // The error view appears only when no rows are present, so a failed refresh or load more
        // keeps the rows already shown.
        if(mAdapter?.data?.size==0){
            common_error_view?.showErrorView(ErrorView.ERROR_VIEW_TYPE_HTTP_404)
        }
    }

    override fun getChildPresent(): CouponPresenter {
        // Results are observed on the main thread and requests run on the io scheduler.
        return CouponPresenter(Injection.provideAppRepo(),
                AndroidSchedulers.mainThread(), Schedulers.io())
    }

    override fun getLayoutID(): Int = R.layout.activity_common_list_layout
}
