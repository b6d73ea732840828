/*
 * Lets the user tick orders from a paged list and passes the chosen ids and their summed money to
 * the invoice application screen. initData wires the list and listeners, then asks
 * InvoicePresenter for orders, which come back page by page through showOrders. mLoadType records
 * which gesture started the current request, so showOrders knows whether to replace or append and
 * closeLoadingDialog knows which indicator to end. Selection lives on each order's isSelect flag,
 * which the row toggle, the select-all toggle and getOrderIds all read through mOrders.
 */
package com.velmero.mall.views.activities.person.invoice

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.velmero.mall.Constants
import com.velmero.mall.NavigationManager
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.data.model.OrderListResponse
import com.velmero.mall.utils.AppManager
import com.velmero.mall.utils.MyUtils
import com.velmero.mall.views.activities.person.invoice.adapter.InvoiceAdapter
import com.velmero.mall.views.base.BackBaseActivity
import com.velmero.mall.views.widgets.ErrorView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_invoice_layout.*

class InvoiceActivity : BackBaseActivity<InvoiceContract.View, InvoicePresenter>(), InvoiceContract.View {
    private var mAdapter: InvoiceAdapter? = null
    // Holds the same order objects handed to the adapter, so a flag flipped through the adapter's
    // item is seen here too.
    private var mOrders: MutableList<OrderListResponse.OrderListInfo>? = null
    // 0: first load, 1: pull to refresh, 2: load more
    private var mLoadType = Constants.LoadType.NORMAL_LOADING
    private var mSelectAll = false
    private var mTotalMoney = 0.0

    override fun initView() {
        super.initView()
        setTitle("选择开票订单")
        AppManager.addOtherRemove(this)
    }

    override fun initData() {
        super.initData()
        mAdapter = InvoiceAdapter()
        mOrders = ArrayList()
        common_recycler?.adapter = mAdapter
        common_recycler?.layoutManager = LinearLayoutManager(this)
        common_refresh?.setOnRefreshListener {
            mLoadType = Constants.LoadType.REFRESH_LOADING
            // Refresh restarts from page 1, because the presenter otherwise keeps the page after
            // the last one it received.
            mPresenter?.mPage = 1
            mPresenter?.queryOrders()
        }
        common_refresh?.setOnLoadMoreListener {
            mLoadType = Constants.LoadType.LOAD_MORE_LOADING
            // Load-more leaves the page number alone because the presenter already advanced it
            // when the previous page was not the last.
            mPresenter?.queryOrders()
        }
        common_error_view?.setOnClickListener {
            mLoadType = Constants.LoadType.NORMAL_LOADING
            mPresenter?.queryOrders()
        }
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val info = adapter?.getItem(position) as OrderListResponse.OrderListInfo
            if (view?.id == R.id.select_layout) {
                info.isSelect = !info.isSelect
                adapter.notifyDataSetChanged()
                refreshBottomView()
            }
        }
        invoice_select_layout?.setOnClickListener {
            mSelectAll = !mSelectAll
            if (mSelectAll) {
                mOrders?.forEach {
                    it.isSelect = true
                }
                invoice_select_img?.setImageResource(R.drawable.cart_checked)
            } else {
                mOrders?.forEach {
                    it.isSelect = false
                }
                invoice_select_img?.setImageResource(R.drawable.cart_uncheck)
            }
            mAdapter?.notifyDataSetChanged()
        }
        invoice_bottom_btn?.setOnClickListener {
            val id = getOrderIds()
            // A zero total, even with orders ticked, is treated as nothing selected.
            if (mTotalMoney > 0) {
                if (MyUtils.isFastClick()) {
                    mDeliveryData?.putString("id", id)
                    mDeliveryData?.putDouble("money", mTotalMoney)
                    NavigationManager.goToApplyInvoiceActivity(this, mDeliveryData)
                }
            } else
                showToast("请选择开票订单")
        }
        mPresenter?.queryOrders()
    }

    override fun showOrders(orders: MutableList<OrderListResponse.OrderListInfo>?, isEnd: Boolean) {
        if (isEnd) {
            common_refresh?.finishLoadMore(0, true, true)
        }
        // A first load, a retry and a pull-to-refresh all replace the list; only load-more
        // appends.
        if (mLoadType != Constants.LoadType.LOAD_MORE_LOADING) {
            mOrders?.clear()
            orders?.let {
                mOrders?.addAll(it)
            }
            mAdapter?.setNewData(orders)
            // A null list sets no data and does not show the empty view; only an empty list does.
            if (orders?.size == 0) {
                common_error_view?.showErrorView(ErrorView.ERROR_VIEW_TYPE_NO_RECORD)
            }
        } else {
            orders?.let {
                mOrders?.addAll(it)
                mAdapter?.addData(it)
            }
        }
    }

    override fun showLoadingDialog() {
        if (mLoadType == Constants.LoadType.NORMAL_LOADING)
            super.showLoadingDialog()
    }

    override fun closeLoadingDialog() {
        when (mLoadType) {
            Constants.LoadType.NORMAL_LOADING -> {
                super.closeLoadingDialog()
                common_error_view?.visibility = View.GONE
            }
            Constants.LoadType.REFRESH_LOADING -> common_refresh?.finishRefresh()
            Constants.LoadType.LOAD_MORE_LOADING -> common_refresh?.finishLoadMore()
        }
    }

    private fun refreshBottomView() {
        var selectCount = mOrders?.filter {
            it.isSelect
        }?.size ?: 0
        // Example: with three orders, ticking all three gives 3 == 3 and turns select-all on,
        // unticking one gives 2 and turns it off; an empty list gives 0 == 0 and counts as all
        // selected.
        if (selectCount == mOrders?.size) {
            mSelectAll = true
            invoice_select_img?.setImageResource(R.drawable.cart_checked)
        } else {
            mSelectAll = false
            invoice_select_img?.setImageResource(R.drawable.cart_uncheck)
        }
    }

    // Example: ticked orders with ids 3 and 7 and money 10.5 and 20 build "3,7," and a total of
    // 30.5, then the trailing comma is removed to give "3,7".
    private fun getOrderIds(): String {
        val idBuilder = StringBuilder()
        mTotalMoney = 0.0
        mOrders?.filter {
            it.isSelect
        }?.forEach {
            idBuilder.append(it.id.toString() + ",")
            var money = it.orderMoney?.toDouble() ?: 0.0
            mTotalMoney += money
        }
        // With a zero total the trailing comma stays, but the button then shows a toast instead of
        // using the ids.
        if (mTotalMoney > 0)
            idBuilder.deleteCharAt(idBuilder.lastIndex)
        return idBuilder.toString()
    }

    override fun getLayoutID() = R.layout.activity_invoice_layout

    override fun getChildPresent() = InvoicePresenter(Injection.provideAppRepo(), AndroidSchedulers.mainThread(), Schedulers.io())
}
