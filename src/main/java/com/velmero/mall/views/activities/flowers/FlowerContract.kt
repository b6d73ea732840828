/*
 * Lists what FlowerPresenter needs from the flower list screen (category, flower type, shop id and
 * type) on top of the base recycler view.
 */
package com.velmero.mall.views.activities.flowers

import com.velmero.mall.data.model.ProductListResponse
import com.velmero.mall.views.base.BaseRecyclerContract

interface FlowerContract {
    interface View : BaseRecyclerContract.View<ProductListResponse.Product> {
        fun getCategoryId(): String
        fun getFlowerType(): String
        fun getShopId(): String?
        fun getType(): Int
    }

    interface Present : BaseRecyclerContract.Presenter<FlowerContract.View>{

    }
}
