/*
 * Loads the home page's banners, categories, supplier lists and product lists, and hands each
 * reply to its view method. request shows the loading dialog, runs the call on the io scheduler
 * and passes each reply to checkCode on the main scheduler, while dealResult picks the view call
 * by reply class. Potted goods and new arrivals both arrive as ProductListResponse, so request
 * stores a tag in mType to tell them apart. mPage keeps potted-goods paging from one load to the
 * next.
 */
package com.velmero.mall.views.fragment.home

import com.velmero.mall.Constants
import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.BannerResponse
import com.velmero.mall.data.model.BaseResponse
import com.velmero.mall.data.model.CategoryResponse
import com.velmero.mall.data.model.ProductListResponse
import com.velmero.mall.data.model.ShopInfoResponse
import com.velmero.mall.data.model.SupplierResponse
import com.velmero.mall.views.base.BasePresenter
import io.reactivex.Observable
import io.reactivex.Scheduler

class HomePresenter(repository: AppRepository, main: Scheduler, io: Scheduler)
    : BasePresenter<HomeContract.View>(repository, main, io), HomeContract.Present {

    /**
     * Which list the last product response answers: 1 potted goods, 2 new arrivals.
     */
    private var mType = 0
    /**
     * Next potted-goods page to ask for; dealResult advances it only when a page is not the last.
     */
    private var mPage = 1
    private var mPageSize = 10

    override fun getBanner() {
        request(repository.getHomeBanners())
    }

    override fun getCategory() {
        request(repository.getCategory("0"))
    }

    /**
     * Load more (type 2) asks for the next page; any other type starts again from page 1.
     */
    override fun getPottedGoods() {
        if (view?.getLoadType() != Constants.LoadType.LOAD_MORE_LOADING) {
            mPage = 1
        }
        val maps = HashMap<String, String?>()
        // Page and PageIndex carry the same number, e.g. "2" on the second page.
        maps["Page"] = mPage.toString()
        maps["PageIndex"] = mPage.toString()
        maps["PageSize"] = mPageSize.toString()
        request(repository.getPottedGoods(maps), 1)
    }

    override fun getSupplier() {
        // Bypasses request: no loading dialog, mType is left as it was, and the supplier consumers
        // take both outcomes.
        val disposable = repository.getSupplier(9)
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe(SupplierResponseConsumer<Any>(this), SupplierErrorConsumer<Any>(this))
        addDisposable(disposable)
    }

    override fun getStrengthSupplier() {
        request(repository.getStrengthSupplier())
    }

    override fun getNewArrivals() {
        val maps = HashMap<String, String?>()
        // New arrivals only ever fetch page 1, so they keep no paging state.
        maps["PageIndex"] = "1"
        maps["PageSize"] = mPageSize.toString()
        request(repository.getNewArrivals(maps), 2)
    }

    /**
     * The first load and a refresh: banners, category shortcuts and the first page of potted goods.
     */
    override fun queryProducts() {
        // The three calls run at once and may answer in any order.
        getBanner()
        getCategory()
        getPottedGoods()
    }

    private fun request(observable: Observable<out BaseResponse<*>>, type: Int = 0) {
        view?.showLoadingDialog()
        val disposable = observable
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe({
                // Set on the main thread just before checkCode; a failed call leaves it unchanged.
                mType = type
                checkCode(it)
            }, { showDefaultError() })
        addDisposable(disposable)
    }

    override fun dealResult(response: BaseResponse<*>) {
        when (response) {
            is BannerResponse -> view?.showBanners(response.data ?: listOf())
            is CategoryResponse -> view?.showCategory(response.data ?: listOf())
            is ShopInfoResponse -> view?.showStengthSupplier(response.data ?: listOf())
            is ProductListResponse -> if (mType == 1) {
                // A null data or isEnd counts as the end; e.g. page 1 with isEnd false makes the
                // next load-more ask for page 2.
                if (response.data?.isEnd == false) mPage++
                view?.showPottedGoods(response.data?.list, response.data?.isEnd ?: true)
            } else {
                view?.showNewArrivals(response.data?.list ?: listOf())
            }
            else -> (response as? SupplierResponse)?.let { view?.showSupplier(it.data ?: listOf()) }
        }
    }
}
