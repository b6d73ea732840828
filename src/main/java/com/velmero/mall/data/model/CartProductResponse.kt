package com.velmero.mall.data.model

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velmero.mall.views.fragment.cart.adapter.ShopCartAdapter

class CartProductResponse :BaseListResponse<CartProductResponse.ShopGroup>(){
    class ShopGroup: AbstractExpandableItem<CartProduct>(),
        MultiItemEntity {

        var isSelect:Boolean = false
        var ShopId:Int? = null
        var ShopName:String?=null
        var LogisticsName:String? = null
        /**
         * The setter is private, so code outside this class can only read the list.
         */
        var ShoppingCartData:List<CartProduct>?=null
            private set

        /**
         * Shop groups always report TYPE_LEVEL_0, making them parent rows in ShopCartAdapter.
         */
        override fun getItemType(): Int {
           return ShopCartAdapter.TYPE_LEVEL_0
        }

        override fun getLevel(): Int {
                return 0
        }

    }


    /**
     * Minimum and Pumber default to 1. SpecialPrice is the only price that cannot be null.
     */
    data class CartProduct(
        val CategoryName: String?,
        val PictureUrl: String?,
        val ProductName: String?,
        val Color: String?,
        var Minimum: Int = 1,
        val SpecialPrice: String,
        val Price: String?,
        val shopId: Int?,
        val ShopName: String?,
        val ID: String?,
        var StockQuantity: Int,
        var Pumber: Int = 1,
        var isSelect:Boolean = false) : MultiItemEntity {


        /**
         * Products report TYPE_LEVEL_1, so the adapter shows them as children under a shop group.
         */
        override fun getItemType(): Int {
             return ShopCartAdapter.TYPE_LEVEL_1

        }

    }

}
