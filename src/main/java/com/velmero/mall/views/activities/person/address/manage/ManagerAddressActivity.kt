/*
 * Shows the customer's address list. The user can make an address the default, delete one after
 * confirming in a dialog, or edit or add one through NavigationManager. Tapping a row's child view
 * stores that row in mCurrAddress and an action code in mType. The presenter reads both through
 * the type and address properties during changeAddress, so they must be set before that call. When
 * the incoming bundle has type 1, tapping a row returns that address to the caller and closes the
 * screen. The list loads at start, when the error view is tapped, and in onResume when a global
 * refresh flag is set.
 */
package com.velmero.mall.views.activities.person.address.manage

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.velmero.mall.Constants
import com.velmero.mall.NavigationManager
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.data.model.AddressResponse
import com.velmero.mall.views.adapter.AddressAdapter
import com.velmero.mall.views.base.BackBaseActivity
import com.velmero.mall.views.widgets.CustomDialogFragment
import com.velmero.mall.views.widgets.ErrorView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import android.view.View
import kotlinx.android.synthetic.main.activity_manager_address_layout.*

class ManagerAddressActivity : BackBaseActivity<ManagerAddressContract.View, ManagerAddressPresenter>(), ManagerAddressContract.View {

    private var mAdapter: AddressAdapter?=null
    // Action code the presenter reads: 1 marks the current address as default and 2 deletes it.
    private var mType:Int = 0
    private var mCurrAddress:AddressResponse.AddressInfo ?=null
    override fun initView() {
        super.initView()
        setTitle("地址管理")
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_manager_address_layout
    }

    override fun initData() {
        super.initData()
        mAdapter = AddressAdapter()

        val receiverType = mReceiverData?.getInt("type")

        manager_address_recycler?.run {
            layoutManager = LinearLayoutManager(this@ManagerAddressActivity)
            adapter = mAdapter
        }

        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            mCurrAddress = adapter.getItem(position) as AddressResponse.AddressInfo
            when (view.id) {
                R.id.manager_address_checkbox_layout ->{
                    // Only a non-default address sends a request, and the row's flag is set to
                    // true in place before the server answers.
                    if (!mCurrAddress!!.isDefault) {
                        mCurrAddress?.isDefault = true
                        mType = 1
                        mPresenter?.changeAddress()
                    }
                }
                R.id.manager_address_item_del_btn -> {
                    showDelDialog()
                }
                R.id.manager_address_item_edit_btn -> {
                    mDeliveryData?.putInt("type", 2)
                    mDeliveryData?.putParcelable("parcelable", mCurrAddress)
                    NavigationManager.goToAddressActivity(this, mDeliveryData)
                }

            }

        }
        // Type 1 from the caller turns on picking mode, where tapping a row sends the chosen
        // address back to the starting screen.
        if (receiverType != null && receiverType == 1) {
            mAdapter?.setOnItemClickListener { adapter, view, position ->
                val item = adapter.getItem(position) as AddressResponse.AddressInfo
                val intent = Intent()
                // The parts are joined with no separator, so province "P", city "C", area "A" and
                // address "12 Road" give "PCA12 Road".
                intent.putExtra("address", item.province + item.city + item.area + item.address)
                intent.putExtra("id", item.id)
               setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }


        manager_address_bottom_btn?.setOnClickListener {
            mDeliveryData?.putInt("type", 1)
            NavigationManager.goToAddressActivity(this@ManagerAddressActivity,mDeliveryData)
        }
        errorView?.setOnClickListener{
            mPresenter?.getAddressList()
        }
        mPresenter?.getAddressList()
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before reloading, so setting it once causes a single reload even if
        // the screen resumes again.
        if (Constants.manager_address_need_refresh) {
            Constants.manager_address_need_refresh = false
            mPresenter?.getAddressList()
        }
    }

    override val type: Int
        get() = mType
    override val address: AddressResponse.AddressInfo?
        get() = mCurrAddress

    override fun showAddressList(address: MutableList<AddressResponse.AddressInfo>?) {
        if (address == null || address.isEmpty()) {
            errorView?.showErrorView(ErrorView.ERROR_VIEW_TYPE_NO_RECORD)
        } else {
            errorView?.visibility = View.GONE
            mAdapter?.setNewData(address)
        }
    }

    override fun showError(err: String?) {
        super.showError(err)
        // The 404 error view appears only when no rows are loaded. If rows are already shown, only
        // the base error handling runs.
        if (mAdapter?.data?.size == 0) {
            errorView?.showErrorView(ErrorView.ERROR_VIEW_TYPE_HTTP_404)
        }
    }

    override fun getChildPresent(): ManagerAddressPresenter {
        return ManagerAddressPresenter(
                Injection.provideAppRepo(),
                AndroidSchedulers.mainThread(),
                Schedulers.io()
        )
    }

    private fun showDelDialog() {
        CustomDialogFragment.Builder()
                .setTitle("删除操作")
                .setMessage("确定删除该地址吗？")
                .setPositiveButton("确定") {
                    // The delete code is set only when the user confirms, and mCurrAddress still
                    // holds the row tapped when the dialog opened.
                    mType = 2
                    mPresenter?.changeAddress()
                }
                .setNegativeButton("取消")
                .create().show(supportFragmentManager, "del")
    }
}
