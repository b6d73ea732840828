/*
 * Shows the user's orders as six swipeable tabs, each an OrderFragment given its own order type
 * through the "type" argument. initView builds the pages from the two parallel arrays at the end
 * of the class, attaches them to the pager and tab strip, and opens on the tab the caller
 * requested.
 */
package com.velmero.mall.views.activities.person.order

import com.velmero.mall.R
import com.velmero.mall.views.base.BackBaseActivity
import com.velmero.mall.views.fragment.order.OrderFragment
import com.ogaclejapan.smarttablayout.utils.v4.Bundler
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_order_layout.*

class OrderActivity : BackBaseActivity<Nothing, Nothing>() {

    var mFragments: MutableList<OrderFragment>? = null
    // Both type arguments are Nothing, so null is the only presenter this screen can have.
    override fun getChildPresent(): Nothing? = null
    var mTabIndex: Int = 0
    var mWxApi: IWXAPI? = null //微信SDK接口

    override fun initView() {
        super.initView()
        setTitle("我的订单")

        mFragments = ArrayList()

        // The caller picks the starting tab with "page_index". Without receiver data the first tab
        // is used.
        mTabIndex = mReceiverData?.getInt("page_index") ?: 0

        val pages = FragmentPagerItems.with(this)

        // tabTitles[i] pairs with orderTypes[i]. For example, tab 1 gets type 1 and the first tab
        // gets -1, so both arrays must keep the same length and order.
        for (i in tabTitles.indices) {
            pages.add(tabTitles[i], OrderFragment::class.java, Bundler().putInt("type", orderTypes[i]).get())
        }

        val adapter = FragmentPagerItemAdapter(
                supportFragmentManager, pages.create())

        order_viewpager?.let {
            it.adapter = adapter
        }

        // The tab strip reads its tabs from the pager's adapter, so the adapter is assigned first.
        order_tab?.setViewPager(order_viewpager)

        order_viewpager?.let { it.currentItem = mTabIndex }

        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_order_layout
    }

    val tabTitles = arrayListOf("全部", "待付款", "待发货", "待收货", "已完成", "已取消")
    val orderTypes = intArrayOf(-1, 1, 2, 3, 4, 0)
}
