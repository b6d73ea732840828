/*
 * Collects scanned products into an in-memory cart grouped by shop. scanProduct looks up the
 * scanned code on the io scheduler and hands the response to the base presenter's checkCode.
 * dealResult merges a ScanProductResponse into the groups and pushes a fresh copy of the list to
 * the view. removeRows keeps the cart in step with rows the screen deletes.
 */
package com.velmero.mall.views.activities.scan.buy

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.BaseResponse
import com.velmero.mall.data.model.ScanCartGroup
import com.velmero.mall.data.model.ScanProductResponse
import com.velmero.mall.views.base.BasePresenter
import io.reactivex.Scheduler

class ScanGoodsPresenter(repository: AppRepository, main: Scheduler, io: Scheduler)
    : BasePresenter<ScanGoodsContract.View>(repository, main, io), ScanGoodsContract.Present {
    override fun scanProduct() {
        view?.showLoadingDialog()
        // The code is read from the view at call time, so a detached view passes null to the
        // repository.
        val disposable = repository.scanProduct(view?.getScanResult())
                .observeOn(mainScheduler).subscribeOn(ioScheduler).subscribe({
                    checkCode(it)
                }, {
                    showDefaultError()
                })
        // The subscription is registered with the base presenter instead of being kept here.
        addDisposable(disposable)
    }

    /**
     * Scanned products pile up here, grouped by shopId, until the screen removes their rows.
     */
    private val mProductListInfos = ArrayList<ScanCartGroup>()
    override fun dealResult(response: BaseResponse<*>) {
        if (response is ScanProductResponse) {
            // 添加结果
            response.data?.let { product ->

                mProductListInfos.find { it.shopId == product.shopId }
                        .let { group ->
                            //没有店铺，新增
                            if (group == null) {
                                val scanCartGroup = ScanCartGroup()
                                // 店铺
                                scanCartGroup.apply {
                                    this.shopId = product.shopId
                                    // A product new to the cart starts at its minimum order
                                    // quantity; for example, minimum 2 gives a quantity of 2.
                                    product.pumber = product.minimum
                                    this.shopName = product.shopName
                                    // 商品
                                    this.addSubItem(product)
                                    mProductListInfos.add(this)
                                }
                            } else {
                                //有店铺
                                group.subItems?.find { it.ID == product.ID }.let {

                                    if (it == null) {
                                        product.pumber = product.minimum
                                        group.addSubItem(product)
                                    } else {
                                        // A repeat scan raises the stored product's quantity by
                                        // one, for example from 2 to 3, and the new response
                                        // object is dropped.
                                        it.pumber += 1
                                    }
                                }
                            }
                        }
            }
            // 刷新列表
            view?.showProductList(mProductListInfos.toMutableList())
        }
    }

    /** Drops the rows that the screen removed, and the shops left without products. */
    override fun removeRows(rows: List<MultiItemEntity>) {
        // Products are removed first, so that groups this step empties are caught by the next
        // step.
        mProductListInfos.forEach { group -> group.subItems?.removeAll { rows.contains(it) } }
        mProductListInfos.removeAll { rows.contains(it) || it.subItems.isNullOrEmpty() }
    }
}
