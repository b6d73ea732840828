/*
 * Loads map shop data for MapContract.View off the main thread: each request subscribes on the io
 * scheduler, delivers on the main scheduler and is registered with addDisposable. Results go to
 * the base checkCode, and any stream error goes to showDefaultError. The dealResult override
 * routes a shop-list response to showShopInfos and a single-shop response to showShopInfoDialog.
 */
package com.velmero.mall.views.activities.map

import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.BaseResponse
import com.velmero.mall.data.model.MapShopInfoResponse
import com.velmero.mall.data.model.ShopInfoResponse
import com.velmero.mall.views.base.BasePresenter
import io.reactivex.Scheduler
import io.reactivex.functions.Consumer

class MapPresenter(repository: AppRepository, main: Scheduler, io: Scheduler)
    : BasePresenter<MapContract.View>(repository, main, io), MapContract.Present {

    override fun getShops() {
        val areaCode = view?.getAreaCode()
        // Checked before showLoadingDialog, so a missing area code shows an error without opening
        // a loading dialog.
        if (areaCode.isNullOrEmpty()) {
            view?.showError("未获取到定位信息")
            return
        }
        view?.showLoadingDialog()
        // The !! cannot fail here because isNullOrEmpty has just returned false.
        val disposable = repository.getMapShops(areaCode!!)
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe(Consumer {
                checkCode(it)
            },
                Consumer {
                    showDefaultError()
                })
        addDisposable(disposable)
    }

    override fun getShopInfo() {
        view?.showLoadingDialog()
        // There is no check on the shop id; with no view attached, view?. yields null and that
        // null is passed to the repository.
        val disposable = repository.getMapShopInfo(view?.getShopId())
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe(Consumer {
                checkCode(it)
            },
                Consumer {
                    showDefaultError()
                })
        addDisposable(disposable)
    }

    override fun dealResult(response: BaseResponse<*>) {

        if (response is ShopInfoResponse) {

            // A null or empty list is reported as an error instead of showing an empty map.
            if (response.data?.isNotEmpty() == true) {
                view?.showShopInfos(response.data!!)
            }else{
                view?.showError("未获取到该城市门店信息")
            }

        }else if(response is MapShopInfoResponse){
            // A null data field leads to no view call and no error.
            response.data?.let {
                view?.showShopInfoDialog(it)
            }
        }
    }
}
