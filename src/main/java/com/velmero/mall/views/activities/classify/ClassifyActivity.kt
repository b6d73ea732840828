/*
 * Shows one category screen with three grids (sub-categories, hot goods and new goods), which
 * ClassifyPresenter fills through the View callbacks. initView reads the category name and id from
 * mReceiverData, and initData then builds the adapters, wires the clicks and calls queryAllDatas.
 * Pull-to-refresh sets mLoadType before querying again, so showLoadingDialog skips the dialog and
 * closeLoadingDialog ends the refresh animation instead. Taps open the flower list through
 * NavigationManager, or the detail screen through an explicit Intent.
 */
package com.velmero.mall.views.activities.classify

import android.content.Intent
import android.support.v7.widget.GridLayoutManager

import com.velmero.mall.NavigationManager
import com.velmero.mall.Constants
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.data.model.CategoryResponse
import com.velmero.mall.data.model.ProductListResponse
import com.velmero.mall.utils.MyUtils
import com.velmero.mall.views.activities.flowers.detail.FlowerDetailActivityNew
import com.velmero.mall.views.adapter.ClassifyAdapter
import com.velmero.mall.views.adapter.FlowerAdapter2
import com.velmero.mall.views.base.BackBaseActivity
import com.velmero.mall.views.widgets.GridSpacingItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_classify_layout.*

class ClassifyActivity : BackBaseActivity<ClassifyContract.View, ClassifyPresenter>(), ClassifyContract.View {

    private var mTypeAdapter: ClassifyAdapter? = null
    private var mHotAdapter: FlowerAdapter2? = null
    private var mNewAdapter: FlowerAdapter2? = null

    // Category id for this screen. It stays 0 when no bundle or no "id" arrives, and it is passed
    // to the presenter, the list screens and search.
    private var mId: Int = 0

    // 0: first load with dialog, 1: pull-to-refresh
    private var mLoadType: Int = Constants.LoadType.NORMAL_LOADING

    override fun getLayoutID(): Int = R.layout.activity_classify_layout

    override fun initView() {
        super.initView()

        // mReceiverData may be null; then the title gets a null name and mId falls back to 0.
        val name: String? = mReceiverData?.getString("name")
        mId = mReceiverData?.getInt("id") ?: 0

        setTitle(name)
    }

    override fun initData() {
        super.initData()

        initFirstTypeView()

        // Load-more is off, so the layout only ever calls onRefresh.
        classify_refresh?.setEnableLoadMore(false)

        classify_refresh?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // This must be set before the query so the presenter's loading callbacks take the
                // refresh branch.
                mLoadType = Constants.LoadType.REFRESH_LOADING
                mPresenter?.queryAllDatas()
            }

        })

        // Opens the flower list with type 1 under the current category id.
        classify_second_recycler_watch_all?.setOnClickListener({
            goToFlowerActivity(1, "热销", mId)
        })

        classify_three_recycler_watch_all?.setOnClickListener({
            goToFlowerActivity(2, "新品", mId)
        })

        // Search gets the current category id as an Int under "id".
        search_txt?.setOnClickListener {
            mDeliveryData?.putInt("id", mId)
            NavigationManager.goToSearchActivity(this, mDeliveryData)
        }

        mPresenter?.queryAllDatas()
    }

    override fun showProducts(goods: MutableList<ProductListResponse.Product>?) {

    }

    // The presenter reads the id as text; for example, mId 12 gives "12".
    override fun getId(): String = mId.toString()

    override fun showCategory(goods: MutableList<CategoryResponse.CategoryInfo>?) {
        // setNewData replaces the whole list rather than appending, so a refresh does not
        // duplicate items.
        mTypeAdapter?.setNewData(goods)
    }

    override fun showHotGoods(goods: MutableList<ProductListResponse.Product>?) {
        mHotAdapter?.setNewData(goods)
    }

    override fun showNewGoods(goods: MutableList<ProductListResponse.Product>?) {
        mNewAdapter?.setNewData(goods)
    }

    override fun getChildPresent(): ClassifyPresenter {
        // Results are delivered on the main thread while the work runs on the io scheduler.
        return ClassifyPresenter(Injection.provideAppRepo(), AndroidSchedulers.mainThread(), Schedulers.io())
    }


    override fun showLoadingDialog() {
        // Only the first load shows the blocking dialog; a refresh relies on the layout's own
        // header.
        if (mLoadType == Constants.LoadType.NORMAL_LOADING) {
            super.showLoadingDialog()
        }
    }

    override fun closeLoadingDialog() {
        // Any other load type closes nothing.
        when (mLoadType) {
            Constants.LoadType.NORMAL_LOADING -> super.closeLoadingDialog()
            Constants.LoadType.REFRESH_LOADING -> {
                classify_refresh?.finishRefresh()
            }
            else -> {
            }
        }
    }

    private fun initFirstTypeView() {
        mTypeAdapter = ClassifyAdapter()
        classify_first_recycler?.adapter = mTypeAdapter
        // Three columns; the spacing is 7dp converted to pixels for this screen.
        classify_first_recycler?.layoutManager = GridLayoutManager(this, 3)
        classify_first_recycler?.addItemDecoration(GridSpacingItemDecoration(3, MyUtils.dip2px(this, 7f), false))

        // A sub-category tap opens the flower list with type 1, using the tapped category's own
        // name and id rather than mId.
        mTypeAdapter?.setOnItemClickListener({ adapter, _, position ->
            val item = adapter.getItem(position) as CategoryResponse.CategoryInfo
            goToFlowerActivity(1, item.name, item.ID)
        })


        mHotAdapter = FlowerAdapter2()
        classify_second_recycler?.adapter = mHotAdapter
        classify_second_recycler?.layoutManager = GridLayoutManager(this, 3)
        classify_second_recycler?.addItemDecoration(GridSpacingItemDecoration(3, MyUtils.dip2px(this, 6f), false))

        // The cast assumes this adapter holds only Product items; their ID is a nullable String.
        mHotAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter?.getItem(position) as ProductListResponse.Product
            goToFlowerDetailActivity(item.ID)
        }

        mNewAdapter = FlowerAdapter2()
        classify_three_recycler?.adapter = mNewAdapter
        classify_three_recycler?.layoutManager = GridLayoutManager(this, 3)
        classify_three_recycler?.addItemDecoration(GridSpacingItemDecoration(3, MyUtils.dip2px(this, 6f), false))

        mNewAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter?.getItem(position) as ProductListResponse.Product
            goToFlowerDetailActivity(item.ID)
        }

    }

    private fun goToFlowerActivity(type: Int, name: String?, id: Int?) {
        // mDeliveryData is reused for every navigation, so each call overwrites the same keys. For
        // example, an earlier String "id" is replaced by this Int.
        mDeliveryData?.putInt("flower_type", type)
        // A null id is sent as 0.
        mDeliveryData?.putInt("id", id ?: 0)
        mDeliveryData?.putString("name", name)
        NavigationManager.goToFlowerActivity(this, mDeliveryData)
    }

    private fun goToFlowerDetailActivity(id: String?) {
        // Without an id the user gets a toast and no screen opens.
        if (id != null) {
            mDeliveryData?.putString("id", id)
            val intent = Intent(this@ClassifyActivity, FlowerDetailActivityNew::class.java)
            // Only this Intent extra reaches the detail screen; the bundle write above is not sent
            // by startActivity.
            intent.putExtra("id", id)
            startActivity(intent)
        } else {
            showToast("为获取到产品id")
        }
    }
}
