/*
 * Drives the cart screen by sending cart requests through AppRepository and turning the replies
 * into view callbacks. Each request method reads its input from the view's properties and shows a
 * loading dialog. It then runs the call on the io scheduler and delivers the result on the main
 * scheduler. Successful replies go to checkCode. dealResult treats a cart list reply as list data.
 * It treats any other reply as a change or delete reply, and mType picks the callback.
 */
package com.velmero.mall.views.fragment.cart

import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.BaseResponse
import com.velmero.mall.data.model.CartProductResponse
import com.velmero.mall.views.base.BasePresenter

import io.reactivex.Scheduler

class CartPresenter(
    repository: AppRepository,
    main: Scheduler, io: Scheduler
) :
    BasePresenter<CartContract.View>(repository, main, io), CartContract.Present {

    /**
     * Records which change request last succeeded: 1 is add or minus, 2 is delete, 3 is set
     * number. The value stays set between calls.
     */
    private var mType = 0
    /**
     * Holds the next page to request. It grows by one each time a cart reply says the list has not
     * ended, so 1 becomes 2.
     */
    private var mPage = 1
    private var mPageSize = 10

    override fun getCartProducts() {
        var map = HashMap<String, String>()
        map["Page"] = mPage.toString()
        map["PageSize"] = mPageSize.toString()

        view?.showLoadingDialog()
        val disposable = repository.getShoppingCartList(view?.getToken())
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe({
                checkCode(it)
            }, { showDefaultError() })
        addDisposable(disposable)
    }

    override fun addOrMinusProductNum() {
        var map = HashMap<String, String?>()
        map["ChangeType"] = "${view?.changeType}"
        map["ProductId"] = view?.productId

        view?.showLoadingDialog()
        val disposable = repository.changeShoppingCartProduct(view?.getToken(), map)
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe({
                mType = 1
                checkCode(it)
            }, { showDefaultError() })
        addDisposable(disposable)
    }

    override fun delProducts() {
        var ids = view?.delProductIds
        // A null or empty id string stops here with an error message, and no delete request is
        // sent.
        if (ids.isNullOrEmpty()) {
            view?.showError("请先选择要删除的产品")
            return
        }
        view?.showLoadingDialog()
        val disposable = repository.delShoppingCartProduct(view?.getToken(), ids)
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe({
                mType = 2
                checkCode(it)
            }, { showDefaultError() })
        addDisposable(disposable)
    }

    override fun changeProductNum() {
        var map = HashMap<String, String?>()
        map["Number"] = "${view?.changeProductNum}"
        map["ProductId"] = view?.productId

        view?.showLoadingDialog()
        val disposable = repository.changeShoppingCartProductNum(view?.getToken(), map)
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe({
                mType = 3
                checkCode(it)
            }, { showDefaultError() })
        addDisposable(disposable)
    }

    override fun dealResult(response: BaseResponse<*>) {
        when(response) {

            is CartProductResponse -> {

                response.data?.apply {
                    if (!isEnd) {
                        mPage += 1
                    }
                }

                var list = response.data?.list
                if(list.isNullOrEmpty()) {
                    view?.showEmpty()
                  return
                }
                // Copies each shop group's shoppingCartData into subItems, which is the child list
                // of the group entity.
                response.data?.list!!.forEach {
                    it.subItems = it.shoppingCartData
                }
                if(view != null) {
                    view?.showCartProducts(response.data?.list!!.toMutableList())
                }
            }

            else -> {
                // Types 1 and 3 both change a quantity and share one callback. Other values, such
                // as the starting 0, call nothing.
                when (mType) {
                    1, 3 -> view?.showChangeNumSuccess()
                    2 -> {
                        view?.showDelSuccess()
                    }
                }
            }
        }

    }
}
