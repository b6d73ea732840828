/*
 * Feeds the classify tab. queryProducts starts three requests: categories with no parent id, the
 * first six hot-selling goods, and a page of potted goods. Both product requests answer with
 * ProductListResponse, so getGoods records the request's type in mType before checkCode, and
 * dealResult uses it to pick the list. Only the potted goods are paged, through mPage.
 */
package com.velmero.mall.views.fragment.classic

import com.velmero.mall.Constants
import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.BaseResponse
import com.velmero.mall.data.model.CategoryResponse
import com.velmero.mall.data.model.ProductListResponse
import com.velmero.mall.views.base.BasePresenter
import io.reactivex.Observable
import io.reactivex.Scheduler

class ClassifyPresenter(repository: AppRepository, main: Scheduler, io: Scheduler)
    : BasePresenter<ClassifyContract.View>(repository, main, io), ClassifyContract.Present {

    /**
     * Which list the last product response answers: 1 hot goods, 2 potted goods.
     */
    private var mType = 0
    private var mPage = 1
    private var mPageSize = 10

    override fun queryProducts() {
        getCategory()
        getHotGoods()
        getPottedGoods()
    }

    override fun getCategory() {
        view?.showLoadingDialog()
        val disposable = repository.getCategory(null)
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe({ checkCode(it) }, { showDefaultError() })
        addDisposable(disposable)
    }

    override fun getHotGoods() {
        val maps = HashMap<String, String?>()
        maps["PageIndex"] = "1"
        maps["PageSize"] = "6"
        getGoods(1, repository.getHotSellingGoods(maps))
    }

    /**
     * Load more (type 2) asks for the next page; any other type starts again from page 1.
     */
    override fun getPottedGoods() {
        // Any load type other than load more goes back to page 1.
        if (view?.getLoadType() != Constants.LoadType.LOAD_MORE_LOADING) {
            mPage = 1
        }
        val maps = HashMap<String, String?>()
        // Page and PageIndex carry the same number.
        maps["Page"] = mPage.toString()
        maps["PageIndex"] = mPage.toString()
        maps["PageSize"] = mPageSize.toString()
        getGoods(2, repository.getPottedGoods(maps))
    }

    private fun getGoods(type: Int, request: Observable<ProductListResponse>) {
        view?.showLoadingDialog()
        val disposable = request
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe({
                // Set in the same callback, before checkCode, so dealResult can tell the hot list
                // from the potted one.
                mType = type
                checkCode(it)
            }, { showDefaultError() })
        addDisposable(disposable)
    }

    override fun dealResult(response: BaseResponse<*>) {
        when (response) {
            is CategoryResponse -> view?.showCategory(response.data)
            is ProductListResponse -> if (mType == 1) {
                view?.showHotGoods(response.data?.list)
            } else {
                // Page 1 with isEnd false moves mPage to 2 for the next load more. A null isEnd
                // counts as the end, so mPage stays and the view is told there is nothing more.
                if (response.data?.isEnd == false) mPage++
                view?.showPottedGoods(response.data?.list, response.data?.isEnd ?: true)
            }
        }
    }
}
