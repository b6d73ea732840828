/*
 * Shows the classify tab: a three-column category grid, a three-column hot-goods grid and a
 * two-column potted-goods grid inside a refresh layout, and each opens a screen when tapped.
 * initData builds the grids and listeners, then requests the first load from the presenter.
 * Results arrive through the View contract's show methods. The mLoadType field records which kind
 * of request is running. That field decides whether potted goods replace or extend the list, and
 * whether progress shows as the dialog or as the refresh layout's own indicator.
 */
package com.velmero.mall.views.fragment.classic

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.velmero.mall.Constants
import com.velmero.mall.NavigationManager
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.data.model.CategoryResponse
import com.velmero.mall.data.model.ProductListResponse
import com.velmero.mall.utils.MyUtils
import com.velmero.mall.views.activities.flowers.detail.FlowerDetailActivityNew
import com.velmero.mall.views.adapter.FirstAdapter
import com.velmero.mall.views.adapter.FlowerAdapter
import com.velmero.mall.views.adapter.FlowerAdapter2
import com.velmero.mall.views.base.BaseFragment
import com.velmero.mall.views.widgets.GridSpacingItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

/**
 * @describe 分类
 */
class ClassifyFragment :
        BaseFragment<ClassifyContract.View, ClassifyPresenter>(),ClassifyContract.View {

    override fun getLayoutRes(): Int = R.layout.fragment_classify_layout

    /**
     * The adapters stay null until initData runs, and the show methods reach them only by safe
     * calls, so results that arrive earlier are dropped.
     */
    private var mFirstAdapter : FirstAdapter?=null
    private var mHotRecommendFlowerAdapter : FlowerAdapter2?=null
    private var mPZRecommendFlowerAdapter : FlowerAdapter?=null
    private var mHotRecommendFlowers : MutableList<ProductListResponse.Product>?=null
    private var mPZRecommendFlowers : MutableList<ProductListResponse.Product>?=null

    /**
     * Starts at NORMAL_LOADING, so the first query in initData shows the loading dialog.
     */
    private var mLoadType = Constants.LoadType.NORMAL_LOADING

    override fun initData() {
        super<BaseFragment>.initData()
        mHotRecommendFlowers = mutableListOf()
        mPZRecommendFlowers = mutableListOf()
        //搜索
        view!!.findViewById<TextView>(R.id.search_txt)?.setOnClickListener {
            // mDeliveryData is one bundle reused by every listener here, so each tap overwrites
            // only the keys it sets itself.
            mDeliveryData?.putInt("id",-1)
            NavigationManager.goToSearchActivity(activity,mDeliveryData)
        }
        //热销推荐列表
        view!!.findViewById<TextView>(R.id.classify_second_recycler_watch_all)?.setOnClickListener {
            // The hot-goods link sends id 0 with flower_type 1, and the potted link below sends id
            // 1 with the same flower_type, to the same flower screen.
            mDeliveryData?.putInt("id",0)
            mDeliveryData?.putString("name","热销推荐")
            mDeliveryData?.putInt("flower_type",1)
            NavigationManager.goToFlowerActivity(activity,mDeliveryData)
        }
        //盆栽推荐列表
        view!!.findViewById<TextView>(R.id.classify_three_recycler_watch_all)?.setOnClickListener {
            mDeliveryData?.putInt("id",1)
            mDeliveryData?.putString("name","盆栽推荐")
            mDeliveryData?.putInt("flower_type",1)
            NavigationManager.goToFlowerActivity(activity,mDeliveryData)
        }
        //分类
        mFirstAdapter = FirstAdapter(activity!!) {
            // A category with a null ID is sent as id 0.
            mDeliveryData?.putInt("id",it.ID?:0)
            mDeliveryData?.putString("name",it.name)
            NavigationManager.goToClassifyActivity(activity,mDeliveryData)
        }
        // Nested scrolling is turned off on all three grids, so none of them scrolls on its own
        // inside the page.
        view!!.findViewById<RecyclerView>(R.id.classify_first_recycler)?.isNestedScrollingEnabled = false
        view!!.findViewById<RecyclerView>(R.id.classify_first_recycler)?.layoutManager = GridLayoutManager(activity, 3)
        view!!.findViewById<RecyclerView>(R.id.classify_first_recycler)?.adapter = mFirstAdapter
        //热销推荐
        mHotRecommendFlowerAdapter = FlowerAdapter2()
        view!!.findViewById<RecyclerView>(R.id.classify_second_recycler)?.isNestedScrollingEnabled = false
        view!!.findViewById<RecyclerView>(R.id.classify_second_recycler)?.layoutManager = GridLayoutManager(activity, 3)
        // The spacing is given in dp and converted to pixels for the device's density before it
        // goes to the decoration.
        view!!.findViewById<RecyclerView>(R.id.classify_second_recycler)?.addItemDecoration(GridSpacingItemDecoration(3,
                MyUtils.dip2px(activity!!, 5f), false))
        view!!.findViewById<RecyclerView>(R.id.classify_second_recycler)?.adapter = mHotRecommendFlowerAdapter
        mHotRecommendFlowerAdapter?.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as ProductListResponse.Product
            mDeliveryData?.putString("id",item.ID)
            val intent = Intent(activity, FlowerDetailActivityNew::class.java)
                    .apply {
                        putExtra("id", item.ID)
                        putExtra("shopId", item.shopId as Serializable)
                    }
            startActivity(intent)
        }
        //盆栽推荐
        mPZRecommendFlowerAdapter = FlowerAdapter()
        view!!.findViewById<RecyclerView>(R.id.classify_three_recycler)?.isNestedScrollingEnabled = false
        view!!.findViewById<RecyclerView>(R.id.classify_three_recycler)?.layoutManager = GridLayoutManager(activity, 2)
        view!!.findViewById<RecyclerView>(R.id.classify_three_recycler)?.addItemDecoration(GridSpacingItemDecoration(2,
                MyUtils.dip2px(activity!!, 4f), false))
        view!!.findViewById<RecyclerView>(R.id.classify_three_recycler)?.adapter = mPZRecommendFlowerAdapter
        mPZRecommendFlowerAdapter?.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as ProductListResponse.Product
            val intent = Intent(activity, FlowerDetailActivityNew::class.java)
                    .apply { putExtra("id", item.ID) }
            startActivity(intent)
        }

        view!!.findViewById<SmartRefreshLayout>(R.id.classify_refresh)?.apply {
            //刷新
            this.setOnRefreshListener { 
                // mLoadType must be set before the presenter call, because showPottedGoods and the
                // dialog methods read it to choose their behaviour.
                mLoadType = Constants.LoadType.REFRESH_LOADING
                mPresenter?.queryProducts() 
            }
            //加载更多
            this.setOnLoadMoreListener { 
                mLoadType = Constants.LoadType.LOAD_MORE_LOADING
                // Load-more asks only for the next potted-goods page, while pull-to-refresh
                // re-runs queryProducts.
                mPresenter?.getPottedGoods()
            }
        }
        
        mPresenter?.queryProducts()
    }

    override fun getLoadType(): Int {
        return mLoadType
    }

    override fun showCategory(goods: List<CategoryResponse.CategoryInfo>?) {
        mFirstAdapter?.refreshItems(goods)
    }

    override fun showHotGoods(goods: List<ProductListResponse.Product>?) {
        mHotRecommendFlowerAdapter?.setNewData(goods)
    }

    override fun showPottedGoods(goods: List<ProductListResponse.Product>?,isEnd:Boolean) {
        // Load more is off once the last page is reached, and on again while pages remain.
        view?.findViewById<SmartRefreshLayout>(R.id.classify_refresh)?.setEnableLoadMore(!isEnd)
        // A load-more page is appended, and a null page adds nothing. Any other load type replaces
        // the whole list, which also clears it when goods is null.
        if (mLoadType == Constants.LoadType.LOAD_MORE_LOADING) {
            goods?.let { mPZRecommendFlowerAdapter?.addData(it) }
        }else{
            mPZRecommendFlowerAdapter?.setNewData(goods)
        }
    }

    override fun showLoadingDialog() {
        // Refresh and load-more already show the refresh layout's header or footer, so the
        // blocking dialog appears only on a normal load.
        if (mLoadType == Constants.LoadType.NORMAL_LOADING) {
            super.showLoadingDialog()
        }
    }

    override fun closeLoadingDialog() {
        // Each load type ends its own indicator: after a pull-to-refresh, finishRefresh stops the
        // header, and a load-more stops the footer. A value outside these three closes nothing.
        when (mLoadType) {
            Constants.LoadType.NORMAL_LOADING->{
                super.closeLoadingDialog()
            }
            Constants.LoadType.REFRESH_LOADING->{
                view?.findViewById<SmartRefreshLayout>(R.id.classify_refresh)?.finishRefresh()
            }
            Constants.LoadType.LOAD_MORE_LOADING->{
                view?.findViewById<SmartRefreshLayout>(R.id.classify_refresh)?.finishLoadMore()
            }
        }
    }

    /**
     * The presenter is given the app repository, then the main-thread scheduler, then the io
     * scheduler, in that order.
     */
    override fun getChildPresent(): ClassifyPresenter = ClassifyPresenter(Injection.provideAppRepo(),
            AndroidSchedulers.mainThread(),
            Schedulers.io()
    )
}
