/*
 * Runs the search screen, which has a text field, product and shop tabs, and a list that supports
 * refresh and load-more. Each user action sets mType and mLoadType and then calls the presenter's
 * searchProducts. The presenter reads the query, category, type and load type back through the
 * getters on this class. Results come back through showProducts, which replaces or appends rows
 * depending on mLoadType. The loading overrides also use mLoadType to choose between the dialog
 * and the refresh layout's indicators. Every handler therefore sets mLoadType before it calls the
 * presenter.
 */
package com.velmero.mall.views.activities.search

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.inputmethod.EditorInfo

import com.velmero.mall.Constants
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.data.model.SearchItem
import com.velmero.mall.utils.KeyBoardUtils
import com.velmero.mall.views.activities.flowers.detail.FlowerDetailActivityNew
import com.velmero.mall.views.activities.shop.ShopActivityNew
import com.velmero.mall.views.adapter.SearchAdapter
import com.velmero.mall.views.base.BaseActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_search_layout.*

class SearchActivity : BaseActivity<SearchContract.View, SearchPresenter>(), SearchContract.View {

    // Backs search_recycler, and showProducts either replaces or appends its rows.
    private var mSearchAdapter: SearchAdapter? = null
    // Read from the launching data in initData and 0 when absent; the presenter sends it as a
    // category filter only for product searches and only when it is above 0.
    private var mCategoryId = 0
    // 0 selects products and 1 selects shops; the presenter picks the endpoint from this value and
    // initTab highlights the matching tab.
    private var mType = 0
    // Read back by the presenter, showProducts and the loading overrides to decide whether to
    // reset the page, whether to append or replace rows, and which indicator to stop.
    private var mLoadType = Constants.LoadType.NORMAL_LOADING

    override fun initView() {
        super.initView()
        mSearchAdapter = SearchAdapter()
        search_recycler?.layoutManager = LinearLayoutManager(this)
        search_recycler?.adapter = mSearchAdapter
    }

    override fun initData() {
        super.initData()
        mCategoryId = mReceiverData?.getInt("id") ?: 0
        // Rows of type 0 open the product detail screen and every other type opens the shop
        // screen, each getting the item id as the "id" extra.
        mSearchAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as SearchItem
            mDeliveryData?.putString("id", item.id)
            if (item.type == 0) {
                val intent = Intent(this@SearchActivity, FlowerDetailActivityNew::class.java)
                intent.putExtra("id",item.id)
                startActivity(intent)
            } else {
                val intent = Intent(this@SearchActivity, ShopActivityNew::class.java)
                intent.putExtra("id",item.id)
                startActivity(intent)
            }
        }
        // Pull-to-refresh and load-more call the same search method; only mLoadType tells the
        // presenter whether to restart at page 1 or request the next page.
        search_refresh?.setOnRefreshListener {
            mLoadType = Constants.LoadType.REFRESH_LOADING
            mPresenter?.searchProducts()
        }
        search_refresh?.setOnLoadMoreListener {
            mLoadType = Constants.LoadType.LOAD_MORE_LOADING
            mPresenter?.searchProducts()
        }
        search_edit?.setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyBoardUtils.closeKeybord(search_edit, this)
                mLoadType = Constants.LoadType.NORMAL_LOADING
                mPresenter?.searchProducts()

            }
            // Returning false leaves the editor action unconsumed, so the default handling still
            // runs after the search starts.
            return@setOnEditorActionListener false
        }
        search_tab_product?.setOnClickListener {
            // Tapping the tab that is already selected does nothing; switching tabs clears the old
            // rows so that results of the other type are not mixed with the new ones.
            if (mType != 0) {
                mType = 0
                mLoadType = Constants.LoadType.NORMAL_LOADING
                initTab(mType)
                mSearchAdapter?.data?.clear()
                mPresenter?.searchProducts()
            }
        }
        search_tab_shop?.setOnClickListener {
            if (mType != 1) {
                mType = 1
                initTab(mType)
                mSearchAdapter?.data?.clear()
                mLoadType = Constants.LoadType.NORMAL_LOADING
                mPresenter?.searchProducts()
            }
        }
        // Starts a new search from page 1, the same as the keyboard's search action.
        search_btn?.setOnClickListener {
            mLoadType = Constants.LoadType.NORMAL_LOADING
            mPresenter?.searchProducts()
        }
        search_btn_cancel?.setOnClickListener {
            finish()
        }
    }

    override fun getType(): Int {
        return mType
    }

    override fun getLoadType(): Int {
        return mLoadType
    }

    override fun getSearchTxt(): String? {
        return search_edit?.text?.toString()
    }

    // Returned as text; the presenter parses it back to an Int to test whether it is above 0.
    override fun getCategoryId(): String {
        return "$mCategoryId"
    }

    override fun showProducts(list: List<SearchItem>?, isEnd: Boolean) {
        // Once the last page arrives, further load-more is disabled; a new search enables it again.
        if (isEnd) {
            search_refresh?.finishLoadMoreWithNoMoreData()
        } else if (mLoadType != Constants.LoadType.LOAD_MORE_LOADING) {
            search_refresh?.setNoMoreData(false)
        }
        // A load-more page is appended and a null list is ignored. Any other load replaces the
        // rows and shows search_empty only for a non-null empty list, so a null list hides it.
        if (mLoadType == Constants.LoadType.LOAD_MORE_LOADING) {
            if (list != null) {
                mSearchAdapter?.addData(list)
            }
        } else {
            mSearchAdapter?.setNewData(list)
            if (list?.isEmpty() == true) {
                search_empty?.visibility = View.VISIBLE
            } else {
                search_empty?.visibility = View.GONE
            }
        }
    }

    // Resets both tabs to color_f6f7f8, then paints the product tab with color_ee774a for type 0,
    // or the shop tab for any other value.
    private fun initTab(type: Int) {
        search_tab_product?.setBackgroundColor(resources.getColor(R.color.color_f6f7f8))
        search_tab_shop?.setBackgroundColor(resources.getColor(R.color.color_f6f7f8))
        if (type == 0) {
            search_tab_product?.setBackgroundColor(resources.getColor(R.color.color_ee774a))
        } else {
            search_tab_shop?.setBackgroundColor(resources.getColor(R.color.color_ee774a))

        }
    }

    // Only a normal search shows the blocking dialog; refresh and load-more use the refresh
    // layout's own indicators instead.
    override fun showLoadingDialog() {
        if (mLoadType == Constants.LoadType.NORMAL_LOADING) {
            super.showLoadingDialog()
        }
    }

    // Stops the indicator that belongs to the current mLoadType: the dialog, the refresh header or
    // the load-more footer.
    override fun closeLoadingDialog() {
        when (mLoadType) {
            Constants.LoadType.NORMAL_LOADING -> {
                super.closeLoadingDialog()
            }
            Constants.LoadType.REFRESH_LOADING -> {
                search_refresh?.finishRefresh()
            }
            Constants.LoadType.LOAD_MORE_LOADING -> {
                search_refresh?.finishLoadMore()
            }
        }
    }

    override fun getChildPresent(): SearchPresenter {
        // Results are observed on the Android main thread and the requests run on the io
        // scheduler.
        return SearchPresenter(Injection.provideAppRepo(), AndroidSchedulers.mainThread(), Schedulers.io())
    }

    override fun getLayoutID(): Int {

        return R.layout.activity_search_layout
    }
}
