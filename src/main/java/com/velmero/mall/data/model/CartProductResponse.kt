/*
 * Models the cart as shop groups that each hold their cart products, for an expandable adapter.
 * ShopGroup is a level-0 header row and CartProduct a level-1 child, told apart by the item types
 * they return.
 */
package com.velmero.mall.data.model

import com.google.gson.annotations.SerializedName
import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velmero.mall.views.fragment.cart.adapter.ShopCartAdapter

class CartProductResponse :BaseListResponse<CartProductResponse.ShopGroup>(){
    class ShopGroup: AbstractExpandableItem<CartProduct>(),
        MultiItemEntity {

        /**
         * Has no SerializedName, so Gson fills it only from a key named isSelect; otherwise it
         * stays false.
         */
        var isSelect:Boolean = false
        @SerializedName("ShopId") var shopId:Int? = null
        @SerializedName("ShopName") var shopName:String?=null
        @SerializedName("LogisticsName") var logisticsName:String? = null
        @SerializedName("ShoppingCartData") var shoppingCartData:List<CartProduct>?=null
            /**
             * Deserialization writes this list by reflection; Kotlin callers can read it but not
             * reassign it.
             */
            private set

        override fun getItemType(): Int {
           return ShopCartAdapter.TYPE_LEVEL_0
        }

        /**
         * Zero puts shop groups at the top level of the expandable tree.
         */
        override fun getLevel(): Int {
                return 0
        }

    }


    data class CartProduct(
        @SerializedName("CategoryName") val categoryName: String?,
        @SerializedName("PictureUrl") val pictureUrl: String?,
        @SerializedName("ProductName") val productName: String?,
        @SerializedName("Color") val color: String?,
        @SerializedName("Minimum") var minimum: Int = 1,
        @SerializedName("SpecialPrice") val specialPrice: String,
        @SerializedName("Price") val price: String?,
        val shopId: Int?,
        @SerializedName("ShopName") val shopName: String?,
        val ID: String?,
        @SerializedName("StockQuantity") var stockQuantity: Int,
        @SerializedName("Pumber") var pumber: Int = 1,
        var isSelect:Boolean = false) : MultiItemEntity {


        /**
         * The level-1 type marks each product as a child row under its shop group.
         */
        override fun getItemType(): Int {
             return ShopCartAdapter.TYPE_LEVEL_1

        }

    }

}
