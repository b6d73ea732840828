/*
 * Loads one category page. queryAllDatas starts three requests side by side: the subcategories of
 * the view's id, and the hot and new recommendation lists, each asking for six items from page 1.
 * Both lists answer with ProductListResponse, so each success callback records its type in mType
 * before calling checkCode, and dealResult reads mType to pick the list. For example, a hot answer
 * sets mType to 1 and goes to showHotGoods.
 */
package com.velmero.mall.views.activities.classify

import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.BaseResponse
import com.velmero.mall.data.model.CategoryResponse
import com.velmero.mall.data.model.ProductListResponse
import com.velmero.mall.views.base.BasePresenter
import io.reactivex.Scheduler

class ClassifyPresenter(repository: AppRepository, main: Scheduler, io: Scheduler)
    : BasePresenter<ClassifyContract.View>(repository, main, io), ClassifyContract.Present {

    /**
     * Which recommendation the last list response answers: 1 hot, 2 new, the same Type values the
     * "watch all" lists ask for.
     */
    private var mType = 0

    override fun getHotGoods() {
        getRecommends(1)
    }

    override fun getNewGoods() {
        getRecommends(2)
    }

    override fun getCategory() {
        view?.showLoadingDialog()
        val disposable = repository.getCategory(view?.getId())
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe({ checkCode(it) }, { showDefaultError() })
        addDisposable(disposable)
    }

    override fun queryAllDatas() {
        getCategory()
        getHotGoods()
        getNewGoods()
    }

    private fun getRecommends(type: Int) {
        val maps = HashMap<String, String?>()
        maps["Type"] = type.toString()
        maps["Category"] = view?.getId()
        maps["PageIndex"] = "1"
        maps["PageSize"] = "6"
        view?.showLoadingDialog()
        val disposable = repository.getRecommends(view?.getToken(), maps)
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe({
                // Set in the same callback, before checkCode, so that dealResult knows which of
                // the two identical response types this is.
                mType = type
                checkCode(it)
            }, { showDefaultError() })
        addDisposable(disposable)
    }

    override fun dealResult(response: BaseResponse<*>) {
        when (response) {
            is CategoryResponse -> view?.showCategory(response.data?.toMutableList())
            is ProductListResponse -> {
                val list = response.data?.list?.toMutableList()
                // Any mType other than 1, including the initial 0, goes to the new-goods list.
                if (mType == 1) view?.showHotGoods(list) else view?.showNewGoods(list)
            }
        }
    }
}
