/*
 * Shows the shopping cart as a list of shop rows, each followed by its product rows, and turns
 * taps into selection changes, quantity changes, deletions or checkout. Data flows from
 * CartPresenter into showCartProducts, and the same mCartProducts list then drives the adapter and
 * the bottom total. Quantity and delete requests are two-step. The fragment first stores the
 * chosen product, change type, new quantity or IDs in fields, then asks the presenter, which reads
 * them back through the overridden properties. Local state changes only in the success callbacks.
 */
package com.velmero.mall.views.fragment.cart

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velmero.mall.Constants
import com.velmero.mall.NavigationManager
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.data.model.CartProductResponse.CartProduct
import com.velmero.mall.data.model.CartProductResponse.ShopGroup
import com.velmero.mall.data.model.PayProductListInfo
import com.velmero.mall.extension.keepDouble2Dot
import com.velmero.mall.utils.SPUtils
import com.velmero.mall.views.activities.flowers.detail.FlowerDetailActivityNew
import com.velmero.mall.views.activities.pay.PayOrdersActivityJ
import com.velmero.mall.views.activities.shop.ShopActivityNew
import com.velmero.mall.views.base.BaseFragment
import com.velmero.mall.views.fragment.cart.adapter.ShopCartAdapter
import com.velmero.mall.views.widgets.CustomDialogFragment
import com.velmero.mall.views.widgets.ErrorView
import com.velmero.mall.views.widgets.SelectNumDialog
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_cart_layout.*

class CartFragment : BaseFragment<CartContract.View, CartPresenter>(), CartContract.View{
    private var mLoadType = Constants.LoadType.NORMAL_LOADING   // 0 初始加载  1 刷新  2 加载更多
    var mAdapter : ShopCartAdapter? = null
    // Flat list that mixes ShopGroup and CartProduct entries. It is handed to the adapter in
    // showCartProducts, and the totals, select-all state, delete IDs and checkout JSON are all
    // computed from it.
    private var mCartProducts : MutableList<MultiItemEntity>? = null
    // True while the bottom bar shows the delete button instead of the pay controls; toggled by
    // onRightClick.
    private var isEditStatus = false
    // 是否全选
    private var isSelectAll = false
    // 价格总和
    private var mtotalPrice = 0.0
    // 商品总数
    private var mtotalCount = 0
    // 是否为底部批量删除，false 为单项删除
    private var isBottomDelete = false
    // 操作类型：1 是增加  2 是减少 3 是输入数量
    private var mChangeType = 0
    // 当前操作的产品
    private var mCurrProduct : CartProduct? = null
    // 要删除的产品ID
    private var mDelProductIds : String? = null
    // 选择删除的index
    private var mSelectDeletePosition = -1
    // 调整后的数量
    private var mChangeProductNum = 1

    // Builds the list and the click handlers, then starts the first load. mLoadType is still
    // NORMAL_LOADING at this point, so the first load shows the blocking loading dialog.
    override fun initData() {
        super.initData()
        setTitle("购物车")
        setRightText("编辑")
        title_back_img?.visibility = View.GONE
        mCartProducts = ArrayList()
        mAdapter = ShopCartAdapter(mCartProducts)
        cart_recycler?.layoutManager = LinearLayoutManager(activity)
        cart_recycler?.adapter = mAdapter

        initRefreshView()
        mPresenter?.getCartProducts()

        cart_checkbox_layout?.setOnClickListener {
            isSelectAll = !isSelectAll
            refreshAllProductSelectStatus(isSelectAll)
        }

        // Only shop header rows respond to a whole-row click; product rows use the child click
        // handlers set in initRefreshView.
        mAdapter?.setOnItemClickListener { adapter, _, i ->
            val item = adapter.getItem(i) as MultiItemEntity
            if (item.itemType == ShopCartAdapter.TYPE_LEVEL_0){
                item as ShopGroup
                var mIntent = Intent(activity, ShopActivityNew::class.java)
                mIntent.putExtra("id",item.shopId?.toString())
                startActivity(mIntent)
            }
        }
        // When the error or empty view is tapped without a saved token, the login screen opens.
        // With a token, the cart reloads as a normal (dialog) load.
        cart_errorview?.setOnClickListener {
            val value = SPUtils.getValue("token")
            if (value.isNullOrEmpty()){
                NavigationManager.goToOverlayLoginActivity(activity,mDeliveryData)

            }else{
                mLoadType = Constants.LoadType.NORMAL_LOADING
                mPresenter?.getCartProducts()
            }
        }

        // 底部删除点击
        cart_bottom_btn_del?.setOnClickListener {
            // A selection is detected through the running total from refreshBottomView, so nothing
            // is deleted until at least one selected product adds to the total.
            if (mtotalPrice == 0.0){
                showToast("请先选择要删除的产品")
            }else{
                isBottomDelete = true
                showDeleteDialog()
            }
        }

        // 底部付款点击
        cart_bottom_btn_pay?.setOnClickListener {
            if (mtotalPrice == 0.0){
                showToast("请先选择支付产品")
            }else{
                showBuyDialog()
            }
        }

    }

    // The presenter gets the app repository, the main-thread scheduler for results and the io
    // scheduler for work.
    override fun getChildPresent() : CartPresenter{
        return CartPresenter(Injection.provideAppRepo(), AndroidSchedulers.mainThread(), Schedulers.io())
    }

    override fun getLayoutRes() = R.layout.fragment_cart_layout

    // Switches between edit mode, where only the delete button shows in the bottom bar, and normal
    // mode, where the pay button and price labels show.
    override fun onRightClick() {
        isEditStatus = !isEditStatus
        if (isEditStatus){
            right_txt?.text = "完成"
            cart_bottom_btn_pay?.visibility = View.GONE
            cart_bottom_money_label?.visibility = View.GONE
            cart_bottom_total_money_label?.visibility = View.GONE
            cart_bottom_pay_money?.visibility = View.GONE
            cart_bottom_btn_del?.visibility = View.VISIBLE
        }else{
            right_txt?.text = "编辑"
            cart_bottom_btn_pay?.visibility = View.VISIBLE
            cart_bottom_money_label?.visibility = View.VISIBLE
            cart_bottom_total_money_label?.visibility = View.VISIBLE
            cart_bottom_pay_money?.visibility = View.VISIBLE
            cart_bottom_btn_del?.visibility = View.GONE
        }
    }

    // These four properties are what the presenter reads when sending a request. The matching
    // fields must be set before addOrMinusProductNum, changeProductNum or delProducts is called.
    override val changeType: Int get() {
        return mChangeType
    }

    override val productId: String? get() {
        return mCurrProduct?.ID
    }

    override val changeProductNum: Int get() {
        return mChangeProductNum
    }

    override val delProductIds: String? get() {
        return mDelProductIds
    }

    // Applies a confirmed change to the stored product using the type recorded before the request.
    // Type 1 adds one, type 2 subtracts one, and type 3 sets the number from the dialog. After
    // that the list and the totals are redrawn.
    override fun showChangeNumSuccess() {
        when(mChangeType){
            1->{
                mCurrProduct!!.pumber ++
            }
            2->{
                mCurrProduct!!.pumber --
            }
            3->{
                mCurrProduct?.pumber = mChangeProductNum
            }
        }
        mAdapter?.notifyDataSetChanged()
        refreshBottomView()
    }

    override fun showDelSuccess() {
        doDelete()
    }

    /**
     * 初始化刷新
     */
    private fun initRefreshView() {
        // Only pull-to-refresh is used; load more is turned off, so the LOAD_MORE branch in
        // closeLoadingDialog is not reached from this screen.
        cart_refresh?.setEnableLoadMore(false)
        cart_refresh?.setOnRefreshListener {
            mLoadType = Constants.LoadType.REFRESH_LOADING
            mPresenter?.getCartProducts()
        }
        mAdapter?.setOnItemChildClickListener { adapter, view, i ->
            when(view.id){
                R.id.product_checkbox_layout ->{
                    // 点击某个产品
                    val product = adapter.getItem(i) as CartProduct
                    product.isSelect = !product.isSelect
                    // Finds the product's shop row. If ticking the product leaves every product in
                    // the shop ticked, the shop is ticked too; for example, 3 of 3 selected gives
                    // true, 2 of 3 gives false. Unticking any product always unticks the shop.
                    val shop = adapter.getItem(adapter.getParentPosition(product)) as ShopGroup
                    if (product.isSelect){
                        shop.isSelect = shop.subItems.count { it.isSelect } == shop.subItems.size
                    }else{
                        shop.isSelect = false
                    }
                    adapter.notifyDataSetChanged()
                    refreshBottomView()
                }

                R.id.store_name ->{
                    // 点击进入店铺
                    val shop = adapter.getItem(i) as ShopGroup
                    var mIntent = Intent(activity, ShopActivityNew::class.java)
                    mIntent.putExtra("id",shop.shopId?.toString())
                    startActivity(mIntent)
                }

                // Ticking a shop copies its new state to all of its products, so the whole shop is
                // selected or cleared at once.
                R.id.store_checkbox_layout ->{
                    val  shop = adapter.getItem(i) as ShopGroup
                    shop.isSelect = !shop.isSelect
                    shop.subItems.forEach {
                        it.isSelect = shop.isSelect
                    }
                    adapter.notifyDataSetChanged()
                    refreshBottomView()
                }
                R.id.content ->{
                    // 点击完全进入产品详情
                    val product = adapter.getItem(i) as CartProduct
                    var mIntent = Intent(activity, FlowerDetailActivityNew::class.java)
                    mIntent.putExtra("id",product.ID)
                    mIntent.putExtra("shopId",product.shopId)
                    startActivity(mIntent)
                }

                // A single delete remembers the product and its list position for doDelete.
                // Clearing isBottomDelete makes getDelIDs send just this product's ID.
                R.id.product_del_goods ->{
                    // 单项删除
                    val product = adapter.getItem(i) as CartProduct
                    isBottomDelete = false
                    mCurrProduct = product
                    mSelectDeletePosition = i
                    showDeleteDialog()
                }

                R.id.product_btn_increase ->{
                    // 单加
                    mChangeType = 1
                    val product = adapter.getItem(i) as CartProduct
                    mCurrProduct = product
                    // The limit is checked on the client before any request. If pumber already
                    // equals stockQuantity, no increase is sent.
                    if (product.pumber >= product.stockQuantity){
                        showToast("不能多于库存数量")
                    }else{
                        mPresenter?.addOrMinusProductNum()
                    }
                }
                R.id.product_btn_minus ->{
                    // 单减
                    val product = adapter.getItem(i) as CartProduct
                    mChangeType = 2
                    mCurrProduct = product
                    // Decreasing stops at the product's minimum purchase quantity. For example,
                    // with minimum 5 and pumber 5, the toast is shown and no request is sent.
                    if (product.pumber <= product.minimum){
                        showToast("不能少于最低采购数量")
                    }else{
                        mPresenter?.addOrMinusProductNum()
                    }
                }

                R.id.product_num ->{
                    // 点击修改数量
                    val product = adapter.getItem(i) as CartProduct
                    mCurrProduct = product
                    showDialog(product)
                }
            }
        }
    }

    /**
     * 统计选中商品的价格
     */
    private fun calculate(){
        if (mCartProducts == null) return
        mtotalPrice = 0.0
        mtotalCount = 0
        mCartProducts?.forEach {product->
            if (product is CartProduct){
                if (product.isSelect){
                    mtotalPrice += product.specialPrice.toDouble() * product.pumber
                }
            }
        }
        cart_bottom_pay_money?.text = mtotalPrice.toString()
    }

    /**
     * 刷新所有产品的选择状态
     */
    private fun refreshAllProductSelectStatus(isSelect : Boolean){
        // Sets shop and product entries to the same value, which keeps each shop row consistent
        // with its products.
        mCartProducts?.forEach {
            if (it is ShopGroup){
                it.isSelect = isSelect
            }else if (it is CartProduct){
                it.isSelect = isSelect
            }
        }
        mAdapter?.notifyDataSetChanged()
        refreshBottomView()
    }

    /**
     * 显示删除对话框，并提供回调
     */
    private fun showDeleteDialog(){
        // Confirming only collects IDs and sends the request. Rows are removed in doDelete, after
        // the presenter reports success.
        CustomDialogFragment.Builder()
            .setTitle("提示")
            .setMessage("是否删除所选产品")
            .setNegativeButton("取消")
            .setPositiveButton("确定"){
                getDelIDs()
            }.create().show(fragmentManager,"delete")
    }


    /**
     * 接口调用完后处理本地要删除的产品
     */
    private fun doDelete() {
        // A bulk delete first removes the selected rows from the flat list, shop rows included. It
        // then strips selected products from the subItems of the shops that remain, so the group
        // data matches the list.
        if(isBottomDelete){
            val deleteProducts = ArrayList<MultiItemEntity>()
            mAdapter!!.data.forEach {
                if (it is ShopGroup){
                    if (it.isSelect){
                        deleteProducts.add(it)
                    }
                }else if (it is CartProduct){
                    if (it.isSelect){
                        deleteProducts.add(it)
                    }
                }
            }
            mAdapter?.data?.removeAll(deleteProducts)
            mAdapter?.data?.forEach { if (it is ShopGroup) it.subItems?.removeAll { product -> product.isSelect } }
            mAdapter?.notifyDataSetChanged()
            if (mAdapter?.data?.isEmpty() == true){
                showEmpty()
            }
        }else if (mSelectDeletePosition != -1){
            // The product row is removed before its shop row. The shop row comes earlier in the
            // list, so its position does not shift. If this was the shop's only product, the shop
            // row is removed too.
            val product = mAdapter?.getItem(mSelectDeletePosition) as CartProduct
            val position = mAdapter?.getParentPosition(product) ?: 0
            val shop = mAdapter?.getItem(position) as ShopGroup
            mAdapter?.remove(mSelectDeletePosition)
            if (shop.subItems.size <= 1){
                mAdapter?.remove(position)
            }else{
                shop.subItems.remove(product)
                // Can only turn the shop on, never off. For example, if A is selected, B is
                // unselected, and B is deleted, then A is the only product left and the shop
                // becomes selected.
                checkGroupSelect(shop)
                mAdapter?.notifyDataSetChanged()
            }
            if (mCartProducts?.isEmpty() == true){
                showEmpty()
            }

        }
        refreshBottomView()
    }

    /**
     * 刷新底部View
     */
    private fun refreshBottomView(){
        // With a null list, nothing is recalculated and the bottom bar keeps its last values. An
        // empty list resets the total to zero.
        if (mCartProducts == null) return
        // Counts every selected entry, shops and products alike, but only products add to the
        // price. For example, one selected product with specialPrice "12.5" and pumber 2 gives
        // 25.0.
        mtotalPrice = 0.0
        var totalCount = 0
        mCartProducts?.forEach {
            if (it is ShopGroup){
                if (it.isSelect){
                    totalCount ++
                }
            }else if (it is CartProduct){
                if (it.isSelect){
                    totalCount ++
                    mtotalPrice += it.specialPrice.toDouble() * it.pumber
                }
            }
        }
        cart_bottom_pay_money?.text = mtotalPrice.keepDouble2Dot().toString()
        // Select-all holds only when every entry in the flat list, shop rows included, is
        // selected. An empty selection always shows the unchecked icon.
        if (totalCount == 0 || mCartProducts?.size != totalCount){
            isSelectAll = false
            cart_checkbox?.setImageResource(R.drawable.cart_uncheck)
        }else{
            isSelectAll = true
            cart_checkbox?.setImageResource(R.drawable.cart_checked)
        }

    }

    /**
     * 判断店铺底下所有产品的选中状态
     */
    private fun checkGroupSelect(shop: ShopGroup) {
        var selectCount = 0
        shop.subItems.forEach {
            if (it.isSelect){
                selectCount ++
            }
        }
        if (selectCount == shop.subItems.size){
            shop.isSelect = true
        }
    }

    // Replaces the list and expands every shop so its products are shown. The bottom bar is then
    // recomputed from the new data, which clears any earlier select-all state.
    override fun showCartProducts(cartProducts: MutableList<MultiItemEntity>){
        cart_errorview?.visibility = View.GONE
        right_txt?.visibility = View.VISIBLE
        mCartProducts = cartProducts
        mAdapter?.setNewData(cartProducts)
        mAdapter?.expandAll()
        refreshBottomView()
    }

    // Clears the list and the adapter before showing the no-record view, so the totals recompute
    // to zero and the edit button is hidden.
    override fun showEmpty() {
        mCartProducts?.clear()
        mAdapter?.setNewData(null)
        cart_errorview?.showErrorView(ErrorView.ERROR_VIEW_TYPE_NO_RECORD)
        right_txt?.visibility = View.GONE
        refreshBottomView()
    }

    override fun showError(err: String?) {
        super.showError(err)
        // The no-record view appears only when nothing is loaded yet. An error during refresh
        // leaves the cart that is already shown.
        if (mAdapter?.data?.size == 0){
            cart_errorview?.showErrorView(ErrorView.ERROR_VIEW_TYPE_NO_RECORD)
        }
    }

    // Only a normal load shows the blocking dialog. Refreshes rely on the pull-to-refresh
    // indicator.
    override fun showLoadingDialog() {
        if (mLoadType == Constants.LoadType.NORMAL_LOADING){
            super.showLoadingDialog()
        }
    }

    // Ends whichever indicator matches the load that was started, so mLoadType must not change
    // while a request is in flight.
    override fun closeLoadingDialog() {
        when(mLoadType){
            Constants.LoadType.NORMAL_LOADING ->{
                super.closeLoadingDialog()
                cart_errorview?.visibility = View.GONE
            }
            Constants.LoadType.REFRESH_LOADING ->{
                cart_refresh?.finishRefresh()
            }
            Constants.LoadType.LOAD_MORE_LOADING ->{
                cart_refresh?.finishLoadMore()
            }
        }

    }

    /**
     * 显示修改数量对话框
     */
    private fun showDialog(product: CartProduct) {
        // The number dialog is bounded by the minimum purchase quantity and the stock. Confirming
        // the current number sends nothing. Any other number records change type 3 and the new
        // value for showChangeNumSuccess.
        SelectNumDialog.Builder()
            .setLeastNum(product.minimum)
            .setSelectNum(product.pumber)
            .setTotalNum(product.stockQuantity)
            .setOnConfirmClick {
                if (it != product.pumber){
                    mChangeType = 3
                    mChangeProductNum = it
                    mPresenter?.changeProductNum()
                }
            }.creat().show(fragmentManager,"Pumber")
    }

    /**
     * 获取所有要删除的产品ID
     */
    private fun getDelIDs() {
        // In bulk mode, the IDs of selected products are joined with commas and the trailing comma
        // is dropped. For example, IDs a and b give "a,b". If none are selected, the string stays
        // empty.
        if(isBottomDelete){
            val ids = StringBuilder()
            mCartProducts?.forEach {
                if (it is CartProduct){
                    if (it.isSelect)
                        ids.append("${it.ID},")
                }
            }
            if (ids.isNotEmpty()){
                ids.deleteCharAt(ids.lastIndex)
            }
            mDelProductIds = ids.toString()
        }else{
            mDelProductIds = mCurrProduct?.ID
        }
        mPresenter?.delProducts()
    }

    /**
     * 获取选中的下单需要的商品 json
     */
    private fun getSelectPayProducts(): String {
        // Groups the selected products by shop. Shops with no selected product are left out, a
        // null product ID becomes an empty string, and quantities are sent as strings.
        val list = ArrayList<PayProductListInfo>()
        mCartProducts?.forEach {
            if (it is ShopGroup) {
                val products = it.subItems?.filter { product -> product.isSelect }
                if (products != null && products.isNotEmpty()){
                    val info = PayProductListInfo()
                    info.shopId = it.shopId?.toString()
                    val productInfo = ArrayList<PayProductListInfo.PayProductInfo>()
                    products.forEach { product ->
                        productInfo.add(PayProductListInfo.PayProductInfo(product.ID ?: "",product.pumber.toString()))
                    }
                    info.productData = productInfo
                    list.add(info)
                }
            }
        }
        return Gson().toJson(list)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads the cart after the pay screen returns RESULT_OK for the pay request code.
        if (requestCode == Constants.REQUEST_PAY_FLAGE && resultCode == Activity.RESULT_OK){
            mPresenter?.getCartProducts()
        }
    }

    /**
     * 显示确定购买对话框
     */
    private fun showBuyDialog(){
        getSelectPayProducts()
        CustomDialogFragment.Builder()
            .setTitle("购买提示")
            .setMessage("购买之后不能退换货")
            .setPositiveButton("确定"){
                // Opens the order screen with the flat cart list as JSON and the total rounded by
                // keepDouble2Dot.
                var mIntent = Intent(activity,PayOrdersActivityJ::class.java)
                mIntent.putExtra("data",Gson().toJson(mCartProducts))
                mIntent.putExtra("money",mtotalPrice.keepDouble2Dot().toString())
                startActivity(mIntent)
            }.setNegativeButton("取消")
            .create().show(fragmentManager,"pay")
    }


    override fun onResume() {
        super.onResume()
        // Constants.cart_need_refresh is a shared flag that other screens can set. It is cleared
        // before the reload, so each time it is set it causes one normal load.
        if (Constants.cart_need_refresh){
            Constants.cart_need_refresh = false
            mLoadType = Constants.LoadType.NORMAL_LOADING
            mPresenter?.getCartProducts()
        }
    }
}
