/*
 * Builds paged search requests for products or shops and turns each response into SearchItem rows
 * for the view. A new search, meaning any load type except load-more, resets to page 1 and
 * remembers the query text. A load-more request reuses that remembered text with the advanced
 * page. The page number advances only when a response reports that more pages remain.
 */
package com.velmero.mall.views.activities.search

import com.velmero.mall.Constants
import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.BaseResponse
import com.velmero.mall.data.model.ProductListResponse
import com.velmero.mall.data.model.SearchItem
import com.velmero.mall.data.model.ShopListResponse
import com.velmero.mall.views.base.BasePresenter

import io.reactivex.Scheduler

class SearchPresenter(repository: AppRepository, main: Scheduler, io: Scheduler) : BasePresenter<SearchContract.View>(repository, main, io), SearchContract.Present {

    /**
     * Next page to request; set back to 1 on a new search and advanced in dealResult while more
     * pages remain.
     */
    private var mPage = 1
    private val mPageSize = 10
    /**
     * Query of the last new search, which load-more requests reuse, so editing the text box after
     * searching does not change the next page.
     */
    private var mOldSearch: String? = null

    override fun searchProducts() {
        var searchTxt = view?.getSearchTxt();
        // Any call other than load-more counts as a new search; empty or null text shows an error
        // and sends no request.
        if (view?.getLoadType() != Constants.LoadType.LOAD_MORE_LOADING) {
            if (searchTxt.isNullOrEmpty()) {
                view?.showError("请输入要搜索的内容")
                return
            }
            mPage = 1
            mOldSearch = searchTxt
        }

        val map: HashMap<String, String?> = HashMap()
        // The category filter applies only to product searches with a positive id; for example, an
        // id of 0 sends no Category key.
        if (view?.getType() == 0) {
            if (Integer.parseInt(view?.getCategoryId()!!) > 0) {
                map["Category"] = view?.getCategoryId()
            }
        }

        map["Name"] = mOldSearch
        map["PageIndex"] = "$mPage"
        map["PageSize"] = "$mPageSize"
        view?.showLoadingDialog()
        // Type 1 queries shops and any other type queries products; both paths pass the response
        // to checkCode and report stream errors through showDefaultError.
        if (view?.getType() == 1) {
            val disposable = repository.GetManufacturerLists(map)
                    .observeOn(mainScheduler)
                    .subscribeOn(ioScheduler)
                    .subscribe({ it: ShopListResponse ->
                        checkCode(it)
                    }, {
                        showDefaultError()
                    })
            addDisposable(disposable)

        } else {
            val disposable = repository.searchProduct(map)
                    .observeOn(mainScheduler)
                    .subscribeOn(ioScheduler)
                    .subscribe({ it: ProductListResponse ->
                        checkCode(it)
                    }, {
                        showDefaultError()
                    })
            addDisposable(disposable)
        }
    }

    /**
     * Example: page 1 returns isEnd false, so mPage becomes 2 and the next load-more sends
     * PageIndex 2. A missing data block counts as the end and leaves mPage unchanged. Product rows
     * are built with type 0 and shop rows with type 1, which the activity's click handler uses to
     * pick the screen to open.
     */
    override fun dealResult(response: BaseResponse<*>) {
        when (response) {
            is ProductListResponse -> {
                if (response.data?.isEnd == false) {
                    mPage++
                }
                val list = arrayListOf<SearchItem>()
                response.data?.list?.forEach {
                    list.add(SearchItem(it.ID?.toString(), it.shopName, it.image, 0,it.name))
                }
                view?.showProducts(list, response.data?.isEnd ?: true)
            }
            is ShopListResponse -> {
                if (response.data?.isEnd == false) {
                    mPage++
                }
                val list = arrayListOf<SearchItem>()
                response.data?.list?.forEach {
                    list.add(SearchItem(it.ID, it.name, it.headImg, 1,it.address))
                }
                view?.showProducts(list, response.data?.isEnd ?: true)
            }
        }


    }
}
