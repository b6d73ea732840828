/*
 * Defines the scan-and-buy contract: the view supplies the scanned code and shows or clears the
 * grouped product list, and the presenter scans products and removes rows.
 */
package com.velmero.mall.views.activities.scan.buy

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView

interface ScanGoodsContract {
    interface View : MvpView {
        fun getScanResult(): String?
        fun refreshEmpty(show: Boolean)
        fun showProductList(list: MutableList<MultiItemEntity>)
    }

    interface Present : MvpPresenter<View> {
        fun scanProduct()
        fun removeRows(rows: List<MultiItemEntity>)
    }
}
