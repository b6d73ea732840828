/*
 * Chooses which repository request loads each page of the flower list, using values read from the
 * view and written into the request map.
 */
package com.velmero.mall.views.activities.flowers

import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.ProductListResponse
import com.velmero.mall.views.base.BaseRecyclerPresent

import io.reactivex.Observable
import io.reactivex.Scheduler

class FlowerPresenter(repository: AppRepository,
                      main: Scheduler,
                      scheduler: Scheduler
): BaseRecyclerPresent<ProductListResponse.Product, ProductListResponse, FlowerContract.View>(
        repository, main, scheduler
), FlowerContract.Present {
    /**
     * Type 1 adds ManufacturerId and loads the shop's own products. A category id of -2 loads
     * flower materials with the map left unchanged. Any other case adds Type and Category and
     * loads recommendations with the view's token.
     */
    override fun requestData(map: MutableMap<String, String?>): Observable<ProductListResponse>? {
        return if (view?.getType() == 1) {
            map["ManufacturerId"] = view?.getShopId()
            repository.getShopSelfProducts(map)
        } else {
            // toInt throws if the category id is not numeric. With no view attached, both checks
            // fail and the call falls through to recommendations.
            if (view?.getCategoryId()?.toInt() == -2) {
                repository.getFlowerMaterials(map)
            } else {
                map["Type"] = view?.getFlowerType()
                map["Category"] = view?.getCategoryId()
                repository.getRecommends(view?.getToken(), map)
            }
        }
    }
}
