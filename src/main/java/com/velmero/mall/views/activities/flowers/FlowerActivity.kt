/*
 * Shows a two-column grid of products for a category, a flower type or a single shop, built on
 * BaseRecyclerActivity. initData reads the launch extras into fields and sets up the adapter, item
 * spacing, search button and item clicks before it calls the base initData. FlowerPresenter reads
 * those fields back through the getters to choose which request loads the list. Tapping an item
 * opens FlowerDetailActivityNew with that product's id and shop id.
 */
package com.velmero.mall.views.activities.flowers

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.velmero.mall.NavigationManager
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.data.model.ProductListResponse
import com.velmero.mall.utils.MyUtils
import com.velmero.mall.views.activities.flowers.detail.FlowerDetailActivityNew
import com.velmero.mall.views.adapter.FlowerAdapter
import com.velmero.mall.views.base.BaseRecyclerActivity
import com.velmero.mall.views.widgets.GridSpacingItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

class FlowerActivity : BaseRecyclerActivity<ProductListResponse.Product, ProductListResponse,
        FlowerContract.View, FlowerPresenter>(), FlowerContract.View {
    private var mCategoryId = 0
    /**
     * A value of 1 makes FlowerPresenter load this shop's own products instead of a category
     * listing.
     */
    private var mType = 0
    private var mFlowerType = 0
    private var mShopId: String? = null
    private var mFlowerAdapter: FlowerAdapter? = null
    override fun initData() {
        // A missing bundle gives 0 through the elvis operator, and a missing key also gives 0, the
        // default of Bundle.getInt.
        mType = mReceiverData?.getInt("type") ?: 0
        mShopId = mReceiverData?.getString("shop_id")
        mFlowerType = mReceiverData?.getInt("flower_type") ?: 0
        val title = mReceiverData?.getString("name")
        // FlowerPresenter sends a category id of -2 to a separate materials request.
        mCategoryId = mReceiverData?.getInt("id") ?: 0
        setTitle(title)
        mFlowerAdapter = FlowerAdapter()
        // Two spans with a 4dp gap, matching the two columns of the GridLayoutManager from
        // getChildLayoutManager.
        findViewById<RecyclerView>(R.id.common_recycler)?.addItemDecoration(GridSpacingItemDecoration(2,
                MyUtils.dip2px(this, 4f), false))
        findViewById<TextView>(R.id.search_txt)?.visibility = View.VISIBLE
        mFlowerAdapter?.setOnItemClickListener {
            adapter, _, position ->
            val info = adapter.getItem(position) as ProductListResponse.Product
            val intent = Intent(this@FlowerActivity, FlowerDetailActivityNew::class.java)
            // The id is passed as a String, or null when the product has no ID.
            intent.putExtra("id", info.ID?.toString())
            intent.putExtra("shopId", info.shopId as Serializable?)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.search_txt)?.setOnClickListener {
            NavigationManager.goToSearchActivity(this@FlowerActivity)
        }
        // Called last, so the fields and adapter are already set if the base class reads them
        // through the getters or getChildAdapter.
        super.initData()
    }

    override fun getCategoryId(): String {
        return mCategoryId.toString()
    }

    override fun getFlowerType(): String {
        return mFlowerType.toString()
    }

    override fun getShopId(): String? {
        return mShopId
    }

    override fun getType(): Int {
        return mType
    }

    override fun getChildPresent(): FlowerPresenter {
        // Each call builds a new presenter that pairs the main thread with the IO scheduler.
        return  FlowerPresenter(Injection.provideAppRepo(), AndroidSchedulers.mainThread(),
                Schedulers.io())
    }

    override fun getChildAdapter(): FlowerAdapter {
        // Non-null only once initData has run; calling it earlier throws.
        return mFlowerAdapter!!
    }

    override fun getChildLayoutManager(): GridLayoutManager {
        return GridLayoutManager(this, 2)
    }

}
