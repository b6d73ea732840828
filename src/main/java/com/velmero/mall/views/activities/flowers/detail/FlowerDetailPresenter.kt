/*
 * Drives the product detail screen. The product's detail, its reviews page by page, and
 * add-to-cart go through doRequest, while the cart count uses its own subscription. dealResult
 * picks the view method by response class. mPage holds the review page to ask for next, and it
 * moves forward only when an answer says more pages follow.
 */
package com.velmero.mall.views.activities.flowers.detail

import com.velmero.mall.Constants
import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.BaseResponse
import com.velmero.mall.data.model.ProductDetailResponse
import com.velmero.mall.data.model.ProductReviewsResponse
import com.velmero.mall.data.model.ShoppingCartCountResponse
import com.velmero.mall.views.base.BasePresenter
import io.reactivex.Scheduler

class FlowerDetailPresenter(repository: AppRepository, main: Scheduler, io: Scheduler)
    : BasePresenter<FlowerDetailContract.View>(repository, main, io), FlowerDetailContract.Present {

    private var mPage = 1
    private var mPageSize = 10

    override fun getProductDetail() {
        doRequest(repository.getProductDetail(view?.getId()))
    }

    /**
     * Load more (type 2) asks for the page after the last one that was not the end; any other type
     * starts again from page 1.
     */
    override fun getProductReviews() {
        if (view?.getLoadType() != Constants.LoadType.LOAD_MORE_LOADING) {
            mPage = 1
        }
        val map = HashMap<String, String?>()
        map["ProductId"] = view?.getId()
        map["Page"] = mPage.toString()
        // Page and PageIndex carry the same number.
        map["PageIndex"] = mPage.toString()
        map["PageSize"] = mPageSize.toString()
        doRequest(repository.getProductReviews(map))
    }

    override fun addCart() {
        val map = HashMap<String, String?>()
        map["ProductId"] = view?.getId()
        // The selected quantity is sent as text.
        map["Number"] = "${view?.getSelectNum()}"
        map["Color"] = view?.getColor()
        doRequest(repository.addShoppingCart(view?.getToken(), map))
    }

    override fun getCartProductsNum() {
        val disposable = repository.getShoppingCartCount(view?.getToken())
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe({ checkCode(it) }, { showDefaultError() })
        addDisposable(disposable)
    }

    /**
     * The response class tells the requests apart; any other type is the add-to-cart answer.
     */
    override fun dealResult(response: BaseResponse<*>) {
        when (response) {
            is ProductDetailResponse -> response.data?.let { view?.showProductDetailInfo(it) }
            is ProductReviewsResponse -> response.data?.apply {
                // Page 1 with isEnd false moves mPage to 2 for the next load more. A null or true
                // isEnd leaves mPage as it is, so another load more asks for the same page again.
                if (isEnd == false) {
                    mPage++
                }
                // A missing praise is shown as "0", and a missing isEnd is passed as the end.
                view?.showProductReviews(totalCount, praise ?: "0", list, isEnd ?: true)
            }
            is ShoppingCartCountResponse -> view?.showCartProductNum(response.data?.shoppingCartCount)
            else -> view?.addCartSuccess()
        }
    }
}
