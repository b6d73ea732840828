/*
 * Fragment version of the paged-list screen: it hides the shared title bar and connects a
 * RecyclerView, a refresh layout and an error view to a BaseRecyclerPresent. Every trigger sets
 * mLoadType before calling onLoadData, and the presenter reads it back through getLoadType to
 * choose between page one and the next page. showResult replaces or appends rows by the same type.
 * The show and close hooks pick between the loading dialog and the refresh layout's own
 * indicators.
 */
package com.velmero.mall.views.base

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velmero.mall.Constants
import com.velmero.mall.R
import com.velmero.mall.data.model.BaseListResponse
import com.velmero.mall.views.widgets.ErrorView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_common_list_layout.*

abstract class BaseRecyclerFragment<T, C : BaseListResponse<T>, M : BaseRecyclerContract.View<T>,
        B : BaseRecyclerPresent<T, C, M>> : BaseFragment<M, B>(), BaseRecyclerContract.View<T> {

    var mDatas: MutableList<T>? = null
    private var mAdapter: BaseQuickAdapter<T, BaseViewHolder>? = null
    // Public, so a host can set it before calling onLoadData directly; every hook below branches
    // on it.
    var mLoadType = Constants.LoadType.NORMAL_LOADING // 0，默认加载 1，下拉刷新 2，上拉加载
    // When a subclass sets this to false before initData, the first load does not start and the
    // subclass has to call onLoadData itself.
    var mIsAutoLoadData = true


    override fun initData() {
        super.initData()

        // The shared layout has a title bar that a fragment does not use.
        view?.findViewById<LinearLayout>(R.id.title_layout)?.visibility = View.GONE

        mDatas = ArrayList()

        common_recycler?.layoutManager = getChildLayoutManager()
        mAdapter = getChildAdapter()
        common_recycler?.adapter = mAdapter

        common_refresh?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mLoadType = Constants.LoadType.REFRESH_LOADING
                mPresenter?.onLoadData()
            }

        })
        // Load-more keeps the presenter's page counter, which went up after the last page that was
        // not the end.
        common_refresh?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mLoadType = Constants.LoadType.LOAD_MORE_LOADING
                mPresenter?.onLoadData()
            }

        })

        common_error_view?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mLoadType = Constants.LoadType.NORMAL_LOADING
                mPresenter?.onLoadData()
            }

        })

        if (mIsAutoLoadData) {
            mPresenter?.onLoadData()
        }
    }

    abstract fun getChildLayoutManager(): RecyclerView.LayoutManager

    abstract fun getChildAdapter(): BaseQuickAdapter<T, BaseViewHolder>?

    override fun getLayoutRes(): Int {
        return R.layout.fragment_common_list_layout
    }

    // Load-more appends non-null data. Any other type replaces the rows, and a null or empty list
    // shows the no-record view.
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
            if (data == null || data.size == 0) {
                common_error_view?.showErrorView(ErrorView.ERROR_VIEW_TYPE_NO_RECORD)
            }
        }
    }

    override fun showLoadingDialog() {
        if (mLoadType == Constants.LoadType.NORMAL_LOADING) { //默认加载
            super.showLoadingDialog()
        }
    }

    // Each branch stops only the indicator that its load started; the error view is hidden after a
    // first load or a retry.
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

    // The error view appears only when no rows are shown, so rows from earlier pages survive a
    // failed refresh or load-more.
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
