/*
 * Base screen for a paged list that connects a RecyclerView, a refresh layout and an error view to
 * a BaseRecyclerPresent. Each trigger (first load, pull-down, pull-up, tap on the error view) sets
 * mLoadType and then calls onLoadData. The presenter reads that type back through getLoadType to
 * pick the page. Results come back through showResult, which replaces or appends rows depending on
 * the same type, and the loading hooks start and stop the matching indicator.
 */
package com.velmero.mall.views.base

import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velmero.mall.Constants
import com.velmero.mall.R
import com.velmero.mall.data.model.BaseListResponse
import com.velmero.mall.views.widgets.ErrorView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_common_list_layout.*

abstract class BaseRecyclerActivity<T, C : BaseListResponse<T>, M : BaseRecyclerContract.View<T>,
        B : BaseRecyclerPresent<T, C, M>> : BackBaseActivity<M, B>(), BaseRecyclerContract.View<T> {

    private var mAdapter: BaseQuickAdapter<T, BaseViewHolder>? = null
    var mDatas: MutableList<T>? = null
    // Must be set before every onLoadData call, because the presenter and each show or close hook
    // below read it.
    private var mLoadType = Constants.LoadType.NORMAL_LOADING // 0，默认加载 1，下拉刷新 2，上拉加载

    override fun initData() {
        super.initData()

        mDatas = ArrayList()

        common_recycler?.layoutManager = getChildLayoutManager()
        mAdapter = getChildAdapter()
        common_recycler?.adapter = mAdapter

        // Pull-down starts again from page one, since the presenter resets its page for any type
        // other than load-more.
        common_refresh?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mLoadType = Constants.LoadType.REFRESH_LOADING
                mPresenter?.onLoadData()
            }

        })
        common_refresh?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mLoadType = Constants.LoadType.LOAD_MORE_LOADING
                mPresenter?.onLoadData()
            }

        })

        // A tap retries as a first load, so the full dialog shows and the error view is hidden
        // when it closes.
        common_error_view?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mLoadType = Constants.LoadType.NORMAL_LOADING
                mPresenter?.onLoadData()
            }

        })

        mPresenter?.onLoadData()
    }

    abstract fun getChildLayoutManager(): RecyclerView.LayoutManager

    abstract fun getChildAdapter(): BaseQuickAdapter<T, BaseViewHolder>

    override fun getLayoutID(): Int {
        return R.layout.activity_common_list_layout
    }

    // isEnd tells the refresh layout that no more pages exist. Load-more appends rows, and any
    // other type replaces them. Only an empty list, not a null one, brings up the no-record view.
    override fun showResult(data: List<T>?, isEnd: Boolean) {
        if (isEnd) {
            common_refresh?.finishLoadMore(0, true, true)
        }
        if (mLoadType == Constants.LoadType.LOAD_MORE_LOADING) {
            if (data != null) {
                mAdapter?.addData(data)
            }
        } else {
            mAdapter?.setNewData(data)
            if (data?.size == 0) {
                common_error_view?.showErrorView(ErrorView.ERROR_VIEW_TYPE_NO_RECORD)
            }
        }
    }

    // Pull gestures already show the refresh layout's own indicator, so the dialog appears only on
    // a first load or a retry.
    override fun showLoadingDialog() {
        if (mLoadType == Constants.LoadType.NORMAL_LOADING) { //默认加载
            super.showLoadingDialog()
        }
    }

    override fun closeLoadingDialog() {
        when (mLoadType) {
            Constants.LoadType.NORMAL_LOADING -> {
                super.closeLoadingDialog()
                common_error_view?.visibility = View.GONE
            }
            Constants.LoadType.REFRESH_LOADING -> {
                common_refresh?.finishRefresh()
            }
            Constants.LoadType.LOAD_MORE_LOADING -> {
                common_refresh?.finishLoadMore()
            }
        }
    }

    // The 404-type view appears only when the adapter has no rows, so a failed refresh or
    // load-more leaves the shown rows in place.
    override fun showError(err: String?) {
        super.showError(err)
        if (mAdapter?.data?.size == 0) {
            common_error_view?.showErrorView(ErrorView.ERROR_VIEW_TYPE_HTTP_404)
        }
    }

    override fun getLoadType(): Int {
        return mLoadType
    }

}
