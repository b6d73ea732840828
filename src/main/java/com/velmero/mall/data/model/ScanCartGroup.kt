package com.velmero.mall.data.model

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Expandable group row for one shop; its sub-items are the shop's ScanCartProduct rows, and
 * isSelect holds the group-level selection.
 */
class ScanCartGroup : AbstractExpandableItem<ScanCartGroup.ScanCartProduct>(), MultiItemEntity {
    var isSelect: Boolean = false
    var ShopName: String? = null
    var ShopId: Int? = null

    data class ScanCartProduct(
        val Sku: String?,
        val Picture: List<ProductListResponse.Picture>?,
        val Name: String?,
        val CategoryName: String?,
        var Minimum: Int = 1,
        val SpecialPrice: String,
        val Price: String?,
        val shopId: Int?,
        val ShopName: String?,
        val ID: Int?,
        val Color: String?,
        var StockQuantity: Int = 0,
        var Pumber: Int = 1,
        var isSelect: Boolean = false // 表示子项是否被选中
    ) : MultiItemEntity {
        /**
         * Type 1 marks a product row, distinct from the group's 0.
         */
        override fun getItemType(): Int {
            return 1
        }
    }

    override fun getItemType(): Int {
        return 0
    }

    /**
     * Level 0 places groups at the top of the expandable list.
     */
    override fun getLevel(): Int {
        return 0
    }
}
