/*
 * Builds the home screen: a category tab pager, a category grid, a banner, a paged strip of
 * supplier pages, an excellent-goods grid and a recommended-product grid with load-more. initData
 * wires every view and click handler, then starts the loads. Products go through HomePresenter
 * (RxJava 2), and its results arrive through the HomeContract.View overrides. Supplier and
 * excellent goods are fetched directly through the RxJava 1 data managers, whose subscriptions sit
 * in one CompositeSubscription that is cancelled in onDestroyView. mLoadType is shared state: it
 * is set before each presenter request and read to choose between replacing or appending items and
 * between the dialog and the swipe indicators.
 */
package com.velmero.mall.views.fragment.home

import android.app.Fragment
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velmero.mall.Constants
import com.velmero.mall.NavigationManager
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.data.model.ActionItem
import com.velmero.mall.data.model.Banner
import com.velmero.mall.data.model.CategoryResponse
import com.velmero.mall.data.model.ProductListResponse
import com.velmero.mall.data.model.ShopInfoResponse
import com.velmero.mall.data.model.Supplier
import com.velmero.mall.mimc.ContactActivity
import com.velmero.mall.utils.GlideImageLoader
import com.velmero.mall.utils.MyUtils
import com.velmero.mall.utils.SPUtils
import com.velmero.mall.views.activities.flowers.detail.FlowerDetailActivityNew
import com.velmero.mall.views.adapter.FirstAdapter
import com.velmero.mall.views.adapter.FlowerAdapter
import com.velmero.mall.views.base.BaseFragment
import com.velmero.mall.views.fragment.home.adapter.FragmentAdapter
import com.velmero.mall.views.fragment.home.adapter.ThreeAdapter
import com.velmero.mall.views.fragment.recommended.FlowersFragment
import com.velmero.mall.views.fragment.recommended.MoreFragment
import com.velmero.mall.views.fragment.recommended.PottedFragment
import com.velmero.mall.views.fragment.recommended.dataFragment
import com.velmero.mall.views.widgets.GridSpacingItemDecoration
import com.velmero.mall.views.widgets.HomePopupDialog
import com.velmero.mall.weex.Activity.ExcellentGoodsActivity
import com.velmero.mall.weex.Activity.HomeWedActivity
import com.velmero.mall.weex.Adapter.ExcellentAdapter
import com.velmero.mall.weex.Adapter.ViewPagerFragmentAdapter
import com.velmero.mall.weex.Fragment.BroadcastFragment1
import com.velmero.mall.weex.bean.ExcellentBean
import com.velmero.mall.weex.bean.ShopBean
import com.velmero.mall.weex.retrofit.DataManager
import com.velmero.mall.weex.retrofit.DataManagerNew
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_home_layout.*

import rx.Observer
import rx.subscriptions.CompositeSubscription

//首页
class HomeFragment : BaseFragment<HomeContract.View, HomePresenter>(), HomeContract.View {

    override fun getLayoutRes(): Int = R.layout.fragment_home_layout

    /**
     * Created in initData; until then the scan-button click and initPupData reach it through ?.
     * and do nothing, so it must be built before initPupData runs.
     */
    private var mHomePopup: HomePopupDialog? = null
    /**
     * Starts as NORMAL_LOADING; the refresh and load-more listeners overwrite it before calling
     * the presenter, and showPottedGoods, showLoadingDialog and closeLoadingDialog branch on it.
     */
    private var mLoadType: Int = Constants.LoadType.NORMAL_LOADING
    private var mPZRecommendFlowerAdapter: FlowerAdapter? = null
    private var mPZRecommendFlowers: List<ProductListResponse.Product>? = null
    private var mFirstAdapter: FirstAdapter? = null
    private var mThreeAdapter: ThreeAdapter? = null
    /**
     * Pages for the supplier ViewPager; each successful supplier response appends three pages to
     * this list before it is handed to a new adapter.
     */
    internal var listFragemnt: MutableList<android.support.v4.app.Fragment> = ArrayList()
    private var mArrayList: java.util.ArrayList<String>? = null;
    private var myAdapter: FragmentAdapter? = null;
    /**
     * Platform (android.app) fragments for the category tab pager, filled by initTitle in the same
     * order as the titles in mArrayList.
     */
    private var mFragment: java.util.ArrayList<Fragment>? = null;
    /**
     * Both managers are created in initData, and the !! in getStrengthSupplier and getExcellent
     * depends on that having run first.
     */
    private var manager: DataManager? = null
    private var managerNew: DataManagerNew? = null
    /**
     * Builds the four-tab category pager; the pages are paired with titles only by list index, so
     * the two lists must stay the same length and order.
     */
    fun initTitle() {
        mArrayList = java.util.ArrayList()
        mArrayList?.add("盆栽")
        mArrayList?.add("多肉")
        mArrayList?.add("草花")
        mArrayList?.add("资材")
        // One tab per title, index 0 to 3; an extra title would need its own addTab here.
        home_TabLayout.addTab(home_TabLayout.newTab().setText(mArrayList?.get(0)));
        home_TabLayout.addTab(home_TabLayout.newTab().setText(mArrayList?.get(1)));
        home_TabLayout.addTab(home_TabLayout.newTab().setText(mArrayList?.get(2)));
        home_TabLayout.addTab(home_TabLayout.newTab().setText(mArrayList?.get(3)));


        // Page order must match the title order above: index 0 gets the first title, and so on.
        val morePage = MoreFragment()
        val flowersPage = FlowersFragment()
        val pottedPage = PottedFragment()
        val dataPage = dataFragment()
        mFragment = java.util.ArrayList()
        mFragment?.add(morePage)
        mFragment?.add(flowersPage)
        mFragment?.add(pottedPage)
        mFragment?.add(dataPage)


        // activity!! throws if the fragment is not attached. The framework FragmentManager is used
        // because the pages are android.app fragments.
        myAdapter = FragmentAdapter(activity!!.getFragmentManager(), context, mArrayList, mFragment)
        home_vp.adapter = myAdapter
        // setupWithViewPager rebuilds the tab strip from the adapter, which receives the same
        // title list, so the final tabs follow the adapter's page titles.
        home_TabLayout.setupWithViewPager(home_vp)
    }


    /**
     * Supplies the presenter with the app repository and the RxJava 2 main-thread and IO
     * schedulers, unlike the RxJava 1 schedulers used by the direct calls below.
     */
    override fun getChildPresent(): HomePresenter {
        return HomePresenter(Injection.provideAppRepo(), AndroidSchedulers.mainThread(), Schedulers.io())
    }


    override fun initData() {
        super.initData()

        // Runs first so the category pager is in place before any data arrives.
        initTitle();
        val lp = viewpager_supply
                .getLayoutParams()
        val width = resources.displayMetrics.widthPixels
        // The integer division truncates first: a 1080-pixel-wide screen gives 1080 / 5 = 216,
        // then 216 * 6 + 20 = 1316 pixels for the supplier pager.
        val height = width / 5 * 6 + 20
        lp?.height = height
        manager = DataManager(activity)
        managerNew = DataManagerNew(activity)
        // Must exist before getStrengthSupplier and getExcellent add to it with !! at the end of
        // this method; a fresh one is made each time initData runs.
        mCompositeSubscription = CompositeSubscription()
        mPZRecommendFlowers = ArrayList()
        search_text?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Search is opened with id -1 in the shared bundle; keys put by earlier clicks are
                // not removed here.
                mDeliveryData?.putInt("id", -1)

                NavigationManager.goToSearchActivity(activity, mDeliveryData)
            }
        })
        excellent_goods_more_tv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                startActivity(Intent(activity, ExcellentGoodsActivity::class.java))
            }
        })
        search_scan_btn1?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Anchors the popup to the scan button; the popup's item clicks are handled by the
                // lambda given at construction.
                mHomePopup?.show(search_scan_btn1)
            }
        })
        search_scan_sou?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A missing or blank token is treated as logged out. That sends the user to the
                // overlay login with is_goto_main set; otherwise the contact screen opens.
                var token = SPUtils.getValue("token")
                if (token == null || token.toString().isBlank()) {
                    Toast.makeText(activity, "请先进行登录", Toast.LENGTH_SHORT).show()
                    mDeliveryData?.putBoolean("is_goto_main", true)

                    NavigationManager.goToOverlayLoginActivity(activity, mDeliveryData)
                } else {
                    startActivity(Intent(activity, ContactActivity::class.java))
                }

            }
        })
        home_di?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                NavigationManager.goToMapActivity(activity)
            }
        })
        genduoImageView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Opens the flower list with id 0 and flower_type 2, as opposed to flower_type 1
                // used for category ID -1 below.
                mDeliveryData?.putInt("id", 0)
                mDeliveryData?.putString("name", "新品推荐")
                mDeliveryData?.putInt("flower_type", 2)
                NavigationManager.goToFlowerActivity(activity, mDeliveryData)
            }
        })

        // Routes category-grid taps by ID: -1 opens the flower list with flower_type 1, -3 opens
        // the map, and any other ID opens the classify screen.
        mFirstAdapter = FirstAdapter(activity!!) {
            when(it.ID){
                -1 -> {
                    mDeliveryData?.putInt("id", it.ID!!)
                    mDeliveryData?.putString("name", it.name)
                    mDeliveryData?.putInt("flower_type", 1)
                    NavigationManager.goToFlowerActivity(activity, mDeliveryData)
                }
                -3 -> NavigationManager.goToMapActivity(activity)
                else -> {
                    // A null ID is sent as 0; for example, an item with ID 12 opens the classify
                    // screen with id 12 and its name.
                    mDeliveryData?.putInt("id", it.ID ?: 0)
                    mDeliveryData?.putString("name", it.name)
                    NavigationManager.goToClassifyActivity(activity, mDeliveryData)
                }
            }
        }
        // Starts with no data; getExcellent fills it later through setNewData.
        mExcellentAdapter = ExcellentAdapter(R.layout.recommended_item,null)
        excellent_goods_rv?.layoutManager = GridLayoutManager(activity,3)
        excellent_goods_rv?.adapter = mExcellentAdapter
        home_first_recycler?.layoutManager = GridLayoutManager(activity, 5)
        home_first_recycler?.adapter = mFirstAdapter
        // With nested scrolling off, the grid moves with the outer scrolling layout instead of
        // scrolling on its own.
        excellent_goods_rv?.isNestedScrollingEnabled = false
        mExcellentAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                val intent = Intent(activity, FlowerDetailActivityNew::class.java)
                // The position is mapped through excellentList, which getExcellent sets to the
                // same list given to the adapter, and the id is sent as a String.
                intent.putExtra("id", excellentList?.get(i)?.id + "")
                startActivity(intent)
            }

        })

        // A shop tap puts the shop's ID as a String under "id" and opens the shop screen.
        mThreeAdapter = ThreeAdapter(activity!!) {
            mDeliveryData?.putString("id", it.ID)
            NavigationManager.goToShopActivity(activity, mDeliveryData)
        }



        // The index i is the position in the order initPupData adds actions: 0 and 2 both open the
        // scan-pay screen but with different "name" extras, and 1 opens the plain scan screen.
        mHomePopup = HomePopupDialog(activity, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, "left") { actionItem, i ->
            when (i) {
                0 -> {
                    mDeliveryData?.putString("name", "扫一扫")
                    NavigationManager.goToScanPayActivity(activity, mDeliveryData)
                }
                1 -> NavigationManager.goToScanActivity(activity)
                2 -> {
                    mDeliveryData?.putString("name", "扫码支付")
                    NavigationManager.goToScanPayActivity(activity, mDeliveryData)
                }
            }
        }
        // A pull-to-refresh marks the load as REFRESH_LOADING so closeLoadingDialog finishes the
        // swipe header instead of closing the dialog.
        home_swipe?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mLoadType = Constants.LoadType.REFRESH_LOADING
                mPresenter?.queryProducts()
            }
        })
        // Load-more asks only for the next batch of potted goods; the LOAD_MORE_LOADING type makes
        // showPottedGoods append instead of replace.
        home_swipe?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mLoadType = Constants.LoadType.LOAD_MORE_LOADING
                mPresenter?.getPottedGoods()
            }
        })
        mPZRecommendFlowerAdapter = FlowerAdapter()
        home_second_recycler?.isNestedScrollingEnabled = false
        home_second_recycler?.layoutManager = GridLayoutManager(activity, 2)
        // Two columns with 4 dp of spacing converted to pixels for this screen; the false leaves
        // outer edges without spacing.
        home_second_recycler?.addItemDecoration(GridSpacingItemDecoration(2, MyUtils.dip2px(activity!!, 4f), false))
        home_second_recycler?.adapter = mPZRecommendFlowerAdapter
        mPZRecommendFlowerAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                // Items come back from the adapter itself, so the cast depends on the grid holding
                // only products.
                val item = adapter.getItem(i) as ProductListResponse.Product
                val intent = Intent(activity, FlowerDetailActivityNew::class.java)
                intent.putExtra("id", item.ID)
                startActivity(intent)
            }
        })
        // Must come after the popup is constructed above, or the three actions would be added to
        // null and silently dropped.
        initPupData()
        // The first load runs with mLoadType still NORMAL_LOADING, so it uses the loading dialog
        // and replaces the grid's data.
        mPresenter?.queryProducts()
        // Refresh is turned off after its listener is set, so the initial load is the only full
        // load unless refresh is enabled again.
        home_swipe?.setEnableRefresh(false)
        home_swipe?.setEnableHeaderTranslationContent(false)
            getStrengthSupplier()
            getExcellent()
    }
    /**
     * Holds the last successful excellent-goods list so item clicks can look up ids by position.
     */
    private var excellentList: List<ExcellentBean.DataBean>? = null
    private var mExcellentAdapter : ExcellentAdapter? = null
    private var mAdapter: ViewPagerFragmentAdapter? = null
    private var dataBean : ArrayList<ExcellentBean.DataBean>? = null
    override fun getLoadType(): Int {
        return mLoadType
    }

    /**
     * Replaces the category grid items whose taps are routed by the FirstAdapter lambda in
     * initData.
     */
    override fun showCategory(categoryList: List<CategoryResponse.CategoryInfo>) {
        mFirstAdapter?.refreshItems(categoryList)
    }

    override fun showSupplier(data: List<Supplier>) {
    }

    override fun showStengthSupplier(shops: List<ShopInfoResponse.ShopInfo>) {
        mThreeAdapter?.refreshItems(shops)
    }

    override fun showNewArrivals(products: List<ProductListResponse.Product>) {
    }

    /**
     * isEnd turns off load-more for good on this view. During LOAD_MORE_LOADING a null list is
     * skipped and a non-null one appended; any other load type replaces the data, null included.
     */
    override fun showPottedGoods(list: List<ProductListResponse.Product>?, isEnd: Boolean) {
        if (isEnd) {
            home_swipe?.setEnableLoadMore(false)
        }
        if (mLoadType == Constants.LoadType.LOAD_MORE_LOADING) {
            list?.let {
                mPZRecommendFlowerAdapter?.addData(it)
            }
        } else {
            mPZRecommendFlowerAdapter?.setNewData(list)
        }
    }

    /** 广告位  */
    private var mHasBanner = false
    override fun showBanners(banners: List<Banner>) {
        val bannerUrl = banners.map { it.bannerUrl }
        val linkUrl = banners.map { it.link }
        val linkTypeList = banners.map { it.linkType }

            // The banner is set up only on the first call; later calls only swap the image URLs
            // through update.
            if(!mHasBanner) {
                /* Init home banner */
                mHasBanner = true
                home_banner?.setImageLoader(GlideImageLoader())
                home_banner?.setImages(bannerUrl)
                home_banner?.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
                home_banner?.setBannerAnimation(Transformer.Default)
                home_banner?.isAutoPlay(true)
                home_banner?.setDelayTime(5000)
                home_banner?.setIndicatorGravity(6)
                val homeLp = home_banner?.getLayoutParams()
                val width = resources.displayMetrics.widthPixels
                // The banner is two fifths of the screen width: 1080 / 5 * 2 = 432 pixels.
                val height = width / 5 * 2
                homeLp?.height = height

                home_banner?.setOnBannerListener { position ->
                    if ("1".equals(linkTypeList[position])) { //类型：1商品、2外链
                        var intent = Intent(activity,FlowerDetailActivityNew::class.java)
                        intent.putExtra("id", linkUrl[position])
                        startActivity(intent)
                    } else if ("2".equals(linkTypeList[position])) {
                        val intent = Intent(activity, HomeWedActivity::class.java)
                        intent.putExtra("url", linkUrl[position])
                        startActivity(intent)
                    }
                }
                home_banner?.start()
            }else{
                home_banner?.update(bannerUrl);
            }
    }

    /** 轮播图  */
    override fun onPause() {
        super.onPause()
        // Auto-play is stopped while the fragment is paused and restarted in onResume, so the
        // banner does not keep cycling in the background.
        home_banner?.stopAutoPlay()
    }

    override fun onResume() {
        super.onResume()
       home_banner?.startAutoPlay()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // initData subscribes again when the view is shown again.
        mCompositeSubscription?.unsubscribe()
    }
    /**
     * Only the initial normal load shows the blocking dialog; refresh and load-more rely on the
     * swipe layout's own indicators.
     */
    override fun showLoadingDialog() {
        if (mLoadType == Constants.LoadType.NORMAL_LOADING) {
            super.showLoadingDialog()
        }
    }
    /**
     * Each load type is closed the way it was opened: the dialog for normal loads, and the header
     * or footer for refresh and load-more.
     */
    override fun closeLoadingDialog() {
        when (mLoadType) {
            Constants.LoadType.NORMAL_LOADING -> super.closeLoadingDialog()
            Constants.LoadType.REFRESH_LOADING -> home_swipe?.finishRefresh()
            Constants.LoadType.LOAD_MORE_LOADING -> home_swipe?.finishLoadMore()
        }
    }
    /**
     * The order of these three actions fixes the indexes 0, 1 and 2 handled by the popup lambda in
     * initData.
     */
    private fun initPupData() {
        mHomePopup?.addAction(ActionItem(activity, "扫一扫", R.drawable.mm_title_btn_compose_normal))
        mHomePopup?.addAction(ActionItem(activity, "扫码购物", R.drawable.mm_title_btn_receiver_normal))
        mHomePopup?.addAction(ActionItem(activity, "扫码支付", R.drawable.mm_title_btn_keyboard_normal))
    }

    //广播
    private fun getStrengthSupplier() {
        // Fetched on IO and delivered on the main thread, so onNext can touch views directly; the
        // subscription is held so onDestroyView can cancel it.
        mCompositeSubscription!!.add(manager!!.ManagergetStrengthSupplier()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ShopBean> {
                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        Toast.makeText(activity, "请求失败", Toast.LENGTH_SHORT).show()

                    }

                    override fun onNext(bean: ShopBean?) {

                        if (bean != null) {
                            // The status is turned into a String before it is compared with the
                            // success code; on any other status nothing is shown.
                            if (Constants.ResponseCode.SUCCESS == bean.status.toString() + "") {
                                val oneList: MutableList<ShopBean.DataBean> = ArrayList()
                                val twoList: MutableList<ShopBean.DataBean> = ArrayList()
                                val threeList: MutableList<ShopBean.DataBean> = ArrayList()
                                if (bean.data != null) {
                                    // Indexes 0–2, 3–5 and 6–8 become three pages of up to three
                                    // shops each, in response order; with fewer than nine shops the
                                    // later pages hold what is left.
                                    for (i in 0..2) {
                                        when (i) {
                                            0 -> {
                                                oneList.addAll(bean.data.take(3))
                                            }
                                            1 -> {
                                                twoList.addAll(bean.data.drop(3).take(3))
                                            }
                                            2 -> {
                                                threeList.addAll(bean.data.drop(6).take(3))
                                            }
                                        }
                                    }
                                }
                                //构建Fragment
                                listFragemnt.add(BroadcastFragment1(oneList, "1"))
                                // Three pages are always added on success, even when data is null,
                                // in which case each page gets an empty list.
                                listFragemnt.add(BroadcastFragment1(twoList, "2"))
                                listFragemnt.add(BroadcastFragment1(threeList, "3"))
                                // The support FragmentManager is used here because these pages are
                                // support fragments, unlike the tab pager above.
                                mAdapter = ViewPagerFragmentAdapter(activity?.getSupportFragmentManager(), listFragemnt)
                                viewpager_supply.adapter = mAdapter;
                                mAdapter!!.notifyDataSetChanged()
                            }
                        }

                    }
                }))


    }

    private fun getExcellent() {
        // Same threading and cancellation pattern as the supplier request, with fixed string
        // arguments.
        mCompositeSubscription!!.add(managerNew!!.ManagergetExcellent("","1","6")
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ExcellentBean> {
                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        Toast.makeText(activity, "请求失败", Toast.LENGTH_SHORT).show()

                    }

                    override fun onNext(bean: ExcellentBean?) {

                        if(bean != null){
                            if (Constants.ResponseCode.SUCCESS == bean.status.toString() + "") {
                                // Stored before the adapter is updated so clicks resolve positions
                                // against the same list the grid shows.
                                excellentList = bean?.data
                                mExcellentAdapter?.setNewData(bean?.data)
                                mExcellentAdapter?.notifyDataSetChanged()
                            }else{
                                // On a non-success status the server's message is shown and the
                                // grid keeps its previous data.
                                Toast.makeText(activity, bean?.message, Toast.LENGTH_SHORT).show()
                            }
                        }


                    }
                }))


    }

    private var mCompositeSubscription: CompositeSubscription? = null

    fun showSupplier() {}

}
