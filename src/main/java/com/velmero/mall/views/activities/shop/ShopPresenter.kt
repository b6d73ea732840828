/*
 * Loads a shop's details, its own products and a paged recommended product list, each on the io
 * scheduler with results observed on the main scheduler. Every successful response goes to
 * checkCode, and dealResult routes results by response type. mType is shared state: each product
 * request sets it just before checkCode, so dealResult can tell the two ProductListResponse
 * sources apart by which request succeeded last. mPage holds the next page of the recommended
 * list.
 */
package com.velmero.mall.views.activities.shop

import com.velmero.mall.Constants
import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.BaseResponse
import com.velmero.mall.data.model.ProductListResponse
import com.velmero.mall.data.model.ShopResponse
import com.velmero.mall.views.base.BasePresenter

import io.reactivex.Scheduler
import io.reactivex.functions.Consumer

class ShopPresenter(
    repository: AppRepository,
    main: Scheduler,
    io: Scheduler
) : BasePresenter<ShopContract.View>(repository, main, io), ShopContract.Present{

    private var mType = 0
    private var mPage = 1
    private var mPageSize = 10


    /**
     * 获取商品列表
     */
    override fun getProducts() {
        val maps = HashMap<String, String?>()
        maps["Type"] = "1"
        maps["Category"] = view?.getCategoryId()
        // A refresh restarts at page 1, and only a load-more keeps the advanced page. For example,
        // page 1 returns isEnd false so mPage becomes 2, the next load-more sends 2, and a later
        // refresh sends 1 again.
        if (view?.getLoadType() != Constants.LoadType.LOAD_MORE_LOADING){
            mPage = 1
        }
        maps["PageIndex"] = mPage.toString()
        maps["PageSize"] = mPageSize.toString()

        view?.showLoadingDialog()
        val disposable = repository.getRecommends(view?.getToken(), maps)
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe(Consumer {
                // Set before checkCode so that dealResult sends this list to showFlowers.
                mType = 1
                checkCode(it)
            },Consumer {
                showDefaultError()
            })
        addDisposable(disposable)
    }

    /**
     * 获取商铺自产商品
     */
    override fun getShopProducts() {
        val maps = HashMap<String, String?>()
        maps["ManufacturerId"] = view?.getShopId()
        // Always the first page of three items.
        maps["PageIndex"] = "1"
        maps["PageSize"] = "3"

        view?.showLoadingDialog()
        val disposable = repository.getShopSelfProducts(maps)
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe(Consumer {
                mType = 2
                checkCode(it)
            }, Consumer {
                showDefaultError()
            })
        addDisposable(disposable)
    }

    override fun getShopInfo() {
        view?.showLoadingDialog()
        val disposable = repository.getShopInfo(view?.getShopId())
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe(Consumer {
                checkCode(it)
            }, Consumer {
                showDefaultError()
            })

        addDisposable(disposable)
    }

    override fun dealResult(response: BaseResponse<*>) {
        // A ShopResponse whose data is null shows nothing.
        if (response is ShopResponse){
            response.data?.let {
                view?.showShopInfo(it)
            }
        }else if (response is ProductListResponse){
            if (mType == 1){
                // A null isEnd leaves mPage unchanged and reaches showFlowers as true.
                if (response.data?.isEnd == false) mPage ++
                view?.showFlowers(response.data?.list, response.data?.isEnd?:true)
            }else{
                view?.showSelfFlowers(response.data?.list)
            }
        }
    }
}
