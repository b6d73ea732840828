/*
 * Models a scanned cart as expandable list data: each group is one shop holding ScanCartProduct
 * children, and the item types 0 for a group and 1 for a product let a multi-type adapter pick the
 * row layout for each entry.
 */
package com.velmero.mall.data.model

import com.google.gson.annotations.SerializedName
import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

class ScanCartGroup : AbstractExpandableItem<ScanCartGroup.ScanCartProduct>(), MultiItemEntity {
    /**
     * Group-level selection flag; it has no SerializedName, so Gson fills it only from a key named
     * isSelect.
     */
    var isSelect: Boolean = false
    @SerializedName("ShopName") var shopName: String? = null
    @SerializedName("ShopId") var shopId: Int? = null

    /**
     * shopId and ID carry no SerializedName, so Gson reads them from keys spelled exactly shopId
     * and ID, unlike the capitalized keys beside them.
     */
    data class ScanCartProduct(
        @SerializedName("Sku") val sku: String?,
        @SerializedName("Picture") val picture: List<ProductListResponse.Picture>?,
        @SerializedName("Name") val name: String?,
        @SerializedName("CategoryName") val categoryName: String?,
        @SerializedName("Minimum") var minimum: Int = 1,
        @SerializedName("SpecialPrice") val specialPrice: String,
        @SerializedName("Price") val price: String?,
        val shopId: Int?,
        @SerializedName("ShopName") val shopName: String?,
        val ID: Int?,
        @SerializedName("Color") val color: String?,
        @SerializedName("StockQuantity") var stockQuantity: Int = 0,
        @SerializedName("Pumber") var pumber: Int = 1,
        var isSelect: Boolean = false // 表示子项是否被选中
    ) : MultiItemEntity {
        override fun getItemType(): Int {
            return 1
        }
    }

    override fun getItemType(): Int {
        return 0
    }

    override fun getLevel(): Int {
        return 0
    }
}
