/*
 * Drives a scan-to-cart screen. A camera callback stores the decoded text and asks the presenter
 * to look it up, and the presenter answers through showProductList with a list of shop group rows
 * and their product rows. Selection, quantity and delete handlers edit those rows in place, and
 * refreshBottomView then recomputes the selected total and the select-all icon. Quantity changes
 * share state: a handler sets mCurrProduct and mChangeType before it calls showChangeNumSuccess,
 * which applies them. Paying serialises the selected products per shop, and a successful pay
 * result triggers a bulk delete of the selected rows.
 */
package com.velmero.mall.views.activities.scan.buy

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.media.AudioManager
import android.media.SoundPool
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.bertsir.zbar.Qr.Symbol
import cn.bertsir.zbar.ScanCallback

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velmero.mall.Constants
import com.velmero.mall.NavigationManager
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.data.model.PayProductListInfo
import com.velmero.mall.data.model.ScanCartGroup
import com.velmero.mall.views.activities.scan.adapter.ScanCartAdapter
import com.velmero.mall.views.base.BackBaseActivity
import com.velmero.mall.views.widgets.CustomDialogFragment
import com.velmero.mall.views.widgets.SelectNumDialog
import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_scan_layout.*

class ScanGoodsActivity : BackBaseActivity<ScanGoodsContract.View, ScanGoodsPresenter>(), ScanGoodsContract.View {
    private var soundPool: SoundPool? = null
    private var mAdapter: ScanCartAdapter? = null
    private var mCartProducts: MutableList<MultiItemEntity>? = null
    private var isSelectAll = false
    private var mtotalCount = 0
    // Sum of specialPrice times pumber over the selected product rows; a value of 0.0 blocks the
    // pay button.
    private var mtotalPrice = 0.0
    // Adapter position of the product chosen for a single delete; -1 means none, and in single
    // mode doDelete then removes nothing.
    private var mSelectDeletePosition = -1
    // Selects which edit showChangeNumSuccess applies: 1 adds one, 2 subtracts one, 3 sets
    // mChangeProductNum.
    private var mChangeType = 0

    // When true, doDelete removes every selected row; when false, it removes only the row at
    // mSelectDeletePosition.
    private var isBottomDelete = false
    private var mChangeProductNum = 1

    // Last decoded text, which the presenter reads through getScanResult after dealScanResult
    // calls scanProduct.
    private var mScanResult: String? = null

    // Product targeted by the pending quantity change or delete; click handlers set it before the
    // dialogs or showChangeNumSuccess run.
    private var mCurrProduct: ScanCartGroup.ScanCartProduct? = null

    override fun getLayoutID(): Int {
        return R.layout.activity_scan_layout
    }

    override fun initView() {
        super.initView()
        setTitle("扫一扫")
    }

    override fun initData() {
        super.initData()
        soundPool = SoundPool(10, AudioManager.STREAM_SYSTEM, 5)
        soundPool?.load(this, R.raw.qrcode, 1)


        scanner_view?.setType(1)
        scanner_view?.startScan()
        scanner_view?.setCornerColor(resources.getColor(R.color.color_40C963))
        scanner_view?.setLineSpeed(3 * 1000)
        scanner_view?.setLineColor(resources.getColor(R.color.color_40C963))


        // restrict decoding to QR codes
        Symbol.scanType = 64


        // Each press registers the callback again and restarts the camera. The button keeps its
        // scanning look until a result arrives, then returns to idle and passes the text on.
        scan_btn_start?.setOnClickListener {
            refreshScanTxt(false)

            camera_view?.setScanCallback(ScanCallback { resualt ->
                refreshScanTxt(true)

                dealScanResult(resualt)

            })

            camera_view?.start()
        }

        cart_checkbox_layout?.setOnClickListener {
            isSelectAll = !isSelectAll
            refreshAllProductSelectStatus(isSelectAll)
        }

        // A zero total is treated as nothing selected, because only selected products add to the
        // total.
        cart_bottom_btn_pay?.setOnClickListener {
            if (mtotalPrice == 0.0) {
                showToast("请先选择支付产品")
                return@setOnClickListener
            }

            // The pay screen receives the per-shop JSON, the total as text and type 2.
            mDeliveryData?.putString("pay_json_data", getSelectPayProducts())
            mDeliveryData?.putString("money", mtotalPrice.toString())
            mDeliveryData?.putInt("type", 2)
            NavigationManager.goToPayActivity(this, mDeliveryData)
        }

        initRecycler()
    }

    private fun initRecycler() {
        mCartProducts = mutableListOf()
        mAdapter = ScanCartAdapter(mCartProducts!!)
        scan_product_recycler?.adapter = mAdapter
        scan_product_recycler?.layoutManager = LinearLayoutManager(this)

        // Handlers change rows in place and then call notifyDataSetChanged, so the displayed rows
        // and the totals stay in step.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // Toggling a shop gives all its products the same selection state.
                R.id.store_checkbox_layout -> {
                    val group = adapter.getItem(position) as ScanCartGroup
                    group.isSelect = !group.isSelect
                    group.subItems.forEach { it.isSelect = group.isSelect }
                    adapter.notifyDataSetChanged()
                    refreshBottomView()
                }

                R.id.product_num -> {
                    val product = adapter.getItem(position) as ScanCartGroup.ScanCartProduct
                    mCurrProduct = product
                    showDialog(product)
                }

                R.id.product_btn_increase -> { //加
                    mChangeType = 1
                    val product = adapter.getItem(position) as ScanCartGroup.ScanCartProduct
                    mCurrProduct = product
                    // Raising stops at stock: with pumber 5 and stockQuantity 5, the toast shows
                    // and nothing changes.
                    if (product.pumber >= product.stockQuantity) {
                        showToast("不能多于库存数量")
                        return@setOnItemChildClickListener
                    }

                    showChangeNumSuccess()
                }

                R.id.product_btn_minus -> { //减
                    val product = adapter.getItem(position) as ScanCartGroup.ScanCartProduct
                    mChangeType = 2
                    mCurrProduct = product
                    // Lowering stops at minimum, so this button never takes pumber below minimum.
                    if (product.pumber <= product.minimum) {
                        showToast("不能少于最低采购数量")
                        return@setOnItemChildClickListener
                    }
                    showChangeNumSuccess()
                }

                R.id.product_checkbox_layout -> {
                    val product = adapter.getItem(position) as ScanCartGroup.ScanCartProduct
                    product.isSelect = !product.isSelect

                    // A shop stays selected only when every product in it is selected; unselecting
                    // one product always unselects the shop.
                    val shop = adapter.getItem(adapter.getParentPosition(product)) as ScanCartGroup
                    if (product.isSelect) {
                        var selCount = 0
                        shop.subItems.forEach {
                            if (it.isSelect)
                                selCount++
                        }
                        shop.isSelect = (selCount == shop.subItems.size)
                    } else
                        shop.isSelect = false

                    adapter.notifyDataSetChanged()
                    refreshBottomView()
                }

                R.id.store_name -> {
                    val shop = adapter.getItem(position) as ScanCartGroup
                    showToast(shop.shopName)
                }

                // Single-row delete records its target and waits for the dialog's confirm button
                // before doDelete runs.
                R.id.product_del_goods -> {
                    isBottomDelete = false
                    val product = adapter.getItem(position) as ScanCartGroup.ScanCartProduct
                    mCurrProduct = product
                    mSelectDeletePosition = position
                    showDeleteDialog()
                }
            }
        }

    }


    // Stores the text before calling scanProduct so the presenter can read it back through
    // getScanResult.
    fun dealScanResult(resualt: String) {
        mScanResult = resualt

        mPresenter?.scanProduct()
    }

    // Sets every group row and product row alike; refreshBottomView then recomputes isSelectAll
    // from the rows.
    private fun refreshAllProductSelectStatus(isSelect: Boolean) {
        mCartProducts?.forEach {
            if (it is ScanCartGroup)
                it.isSelect = isSelect
            else if (it is ScanCartGroup.ScanCartProduct)
                it.isSelect = isSelect
        }

        mAdapter?.notifyDataSetChanged()
        refreshBottomView()
    }


    private fun showDeleteDialog() {
        CustomDialogFragment.Builder().setTitle("提示").setMessage("是否删除所选产品")
                .setNegativeButton("取消")
                .setPositiveButton("确定") {
                    doDelete()
                }
                .create().show(supportFragmentManager, "delete")
    }


    private fun doDelete() {
        // Bulk mode removes every selected product row in one pass, and each selected group row
        // whose products all go with it.
        if (isBottomDelete) {
            // Rows are collected first and removed afterwards, so the list is not changed while it
            // is being iterated.
            val delProducts = mutableListOf<MultiItemEntity>()
            mAdapter?.data!!.forEach {
                if (it is ScanCartGroup) {
                    // A selected shop with an unselected product keeps its row, because that
                    // product remains.
                    if (it.isSelect && it.subItems.all { product -> product.isSelect })
                        delProducts.add(it)
                } else if (it is ScanCartGroup.ScanCartProduct) {
                    if (it.isSelect)
                        delProducts.add(it)
                }
            }

            mAdapter?.data?.removeAll(delProducts)
            mPresenter?.removeRows(delProducts)
            mAdapter?.notifyDataSetChanged()

            if (mAdapter?.data?.isEmpty() == true)
                refreshEmpty(true)


        } else {
            // A group row sits above its products, so removing the product row first leaves
            // groupPosition still pointing at the shop.
            if (mSelectDeletePosition != -1) {
                val product = mAdapter?.getItem(mSelectDeletePosition) as ScanCartGroup.ScanCartProduct
                val groupPosition = mAdapter?.getParentPosition(product) ?: 0
                val shop = mAdapter?.getItem(groupPosition) as ScanCartGroup

                mAdapter?.remove(mSelectDeletePosition)
                // A shop whose last product is removed loses its own row too. Otherwise the
                // product leaves subItems and the shop's selection is checked again.
                if (shop.subItems.size <= 1) {
                    mAdapter?.remove(groupPosition)
                } else {
                    shop.subItems.remove(product)
                    checkGroupSelect(shop)
                    mAdapter?.notifyDataSetChanged()
                }

                mPresenter?.removeRows(listOf(product))
                if (mCartProducts?.isEmpty() == true)
                    refreshEmpty(true)
            }
        }


        refreshBottomView()
    }

    // Only ever sets the shop to selected and never clears it. For example, deleting a shop's one
    // unselected product leaves all remaining products selected, so the shop becomes selected.
    private fun checkGroupSelect(shop: ScanCartGroup) {
        var selectCount = 0
        shop.subItems.forEach {
            if (it.isSelect)
                selectCount++
        }

        if (selectCount == shop.subItems.size)
            shop.isSelect = true
    }

    private fun refreshBottomView() {
        // On an empty or null list the total drops to 0 and this returns early, leaving the
        // select-all icon as it was.
        if (mCartProducts.isNullOrEmpty()) {
            mtotalPrice = 0.0
            cart_bottom_pay_money?.text = mtotalPrice.toString()
            return
        }

        mCartProducts?.let {
            // selCount counts shop rows and product rows together, and select-all lights only when
            // it equals the full row count. For example, one shop with two products needs all
            // three rows selected.
            var selCount = 0
            mtotalPrice = 0.0
            it.forEach { item ->
                if (item is ScanCartGroup) {
                    if (item.isSelect)
                        selCount++
                } else if (item is ScanCartGroup.ScanCartProduct) {
                    // Each selected product adds price times quantity: quantity 2 at 3.5 plus
                    // quantity 4 at 1.0 gives 11.0.
                    if (item.isSelect) {
                        selCount++
                        mtotalPrice += item.specialPrice.toDouble() * item.pumber.toDouble()
                    }
                }
            }

            cart_bottom_pay_money?.text = mtotalPrice.toString()

            if ((selCount == 0) || (mCartProducts?.size != selCount)) {
                isSelectAll = false
                cart_checkbox?.setImageResource(R.drawable.cart_uncheck)
            } else {
                isSelectAll = true
                cart_checkbox?.setImageResource(R.drawable.cart_checked)
            }
        }
    }

    // The dialog bounds the choice by minimum and stockQuantity. An unchanged number is ignored;
    // any other number is applied as change type 3.
    private fun showDialog(product: ScanCartGroup.ScanCartProduct) {
        SelectNumDialog.Builder().setLeastNum(product.minimum).setTotalNum(product.stockQuantity).setOnConfirmClick {
            if (it != product.pumber) {
                mChangeType = 3
                mChangeProductNum = it
                showChangeNumSuccess()
            }
        }.creat().show(supportFragmentManager, "Pumber")
    }

    // Shows the empty layout when true and hides it when false.
    override fun refreshEmpty(show: Boolean) {
        if (show)
            scan_empty_layout?.visibility = View.VISIBLE
        else
            scan_empty_layout?.visibility = View.GONE
    }

    // mCurrProduct must be set by the click handler or dialog before this runs; for types 1 and 2
    // the !! throws if it is null.
    private fun showChangeNumSuccess() {
        when (mChangeType) {
            1 -> {
                mCurrProduct!!.pumber = mCurrProduct!!.pumber + 1
            }

            2 -> {
                mCurrProduct!!.pumber = mCurrProduct!!.pumber - 1
            }

            3 -> {
                mCurrProduct?.pumber = mChangeProductNum
            }
        }

        mAdapter?.notifyDataSetChanged()

        refreshBottomView()
    }

    // Builds one entry per shop that has at least one selected product, holding the shop id and an
    // ID and quantity pair for each selected product. For a shop with A selected at 2 and B
    // unselected, the result is one entry listing only A with 2. A null ID becomes an empty
    // string.
    private fun getSelectPayProducts(): String {
        val payProductList = mutableListOf<PayProductListInfo>()
        mCartProducts?.forEachIndexed { _, productOrShop ->
            if (productOrShop is ScanCartGroup) {
                val selProducts = productOrShop.subItems?.filter { it.isSelect }
                if (!selProducts.isNullOrEmpty()) {
                    val payProductData = PayProductListInfo()
                    payProductData.shopId = productOrShop.shopId?.toString()

                    val productSkuData = mutableListOf<PayProductListInfo.PayProductInfo>()
                    selProducts.forEach {
                        productSkuData.add(PayProductListInfo.PayProductInfo(it.ID?.toString() ?: "", it.pumber.toString()))
                    }

                    payProductData.productData = productSkuData
                    payProductList.add(payProductData)
                }
            }
        }

        return Gson().toJson(payProductList)
    }


    // Collapsing each index before setNewData and expanding everything afterwards shows the
    // product rows beneath their shop rows.
    override fun showProductList(list: MutableList<MultiItemEntity>) {
        refreshEmpty(false)

        mCartProducts = list
        for (i in 0 until mCartProducts!!.size) {
            mAdapter?.collapse(i)
        }
        mAdapter?.setNewData(mCartProducts)
        mAdapter?.expandAll()
        // A scan may add a row or raise a quantity, so the total is summed again.
        refreshBottomView()
    }

    override fun getScanResult(): String? {
        return mScanResult
    }

    // The presenter receives the app repository, the Android main-thread scheduler and the RxJava
    // IO scheduler.
    override fun getChildPresent(): ScanGoodsPresenter {
        return ScanGoodsPresenter(Injection.provideAppRepo(), AndroidSchedulers.mainThread(), Schedulers.io())
    }

    // The camera runs only while the screen is in the foreground, because onPause stops it.
    override fun onResume() {
        super.onResume()
        camera_view?.start()
        scanner_view.onResume()
    }


    override fun onPause() {
        super.onPause()
        camera_view?.stop()
        scanner_view?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        camera_view?.stop()
        soundPool?.release()
    }


    // True restores the idle start look; false shows the in-progress text on a blank background.
    fun refreshScanTxt(isEnd: Boolean) {
        if (isEnd) {
            scan_btn_start?.text = "开始扫描"
            scan_btn_start?.setBackgroundResource(R.drawable.btn_ee774a_corner_100_background)
            scan_btn_start?.setTextColor(resources.getColor(R.color.white))
        } else {
            scan_btn_start?.text = "正在扫描..."
            scan_btn_start?.background = BitmapDrawable()
            scan_btn_start?.setTextColor(resources.getColor(R.color.color_ee774a))
        }
    }


    // A successful return from the pay screen runs doDelete in bulk mode, which removes every
    // selected row.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if ((requestCode == Constants.REQUEST_PAY_FLAGE) && (resultCode == Activity.RESULT_OK)) {
            isBottomDelete = true
            doDelete()
        }
    }

}
