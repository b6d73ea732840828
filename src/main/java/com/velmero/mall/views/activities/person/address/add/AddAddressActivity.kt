/*
 * Screen for adding a new delivery address or editing an existing one, chosen by the "type" value
 * in mReceiverData. In edit mode, initView fills the form and the province, city and area fields
 * from the passed AddressInfo. The presenter gets the form values through this View's getters. The
 * picker popup replaces the region fields when the user picks a new region. Both back paths first
 * close an open picker, then ask the presenter's checkData whether to show the unsaved-changes
 * dialog. After a successful save, showSuccess raises a shared flag in Constants and closes the
 * screen.
 */
package com.velmero.mall.views.activities.person.address.add

import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.PopupWindow
import com.velmero.mall.Constants
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.data.model.AddressResponse
import com.velmero.mall.views.base.BackBaseActivity
import com.velmero.mall.views.widgets.CustomDialogFragment
import com.ywp.addresspickerlib.AddressPickerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_add_address_layout.*

class AddAddressActivity : BackBaseActivity<AddAddressContract.View, AddAddressPresenter>(),
    AddAddressContract.View {

    // A value of 1 selects add mode. Any other value selects edit mode, which pre-fills the form.
    private var mType = 1
    private var mPopDialog: PopupWindow? = null
    // Id of the address being edited. It stays null in add mode and reaches the presenter through
    // getId.
    private var mId: String? = null
    // The region parts are kept separately because the zone text view only shows them joined. They
    // come from the passed address or from the picker.
    private var mProvince: String? = null
    private var mCity: String? = null
    private var mArea: String? = null

    override fun initView() {
        super.initView()
        // Only a null bundle falls back to 1. A bundle without the key gives 0, which counts as
        // edit mode.
        mType = mReceiverData?.getInt("type") ?: 1
        val address: AddressResponse.AddressInfo? = mReceiverData?.getParcelable("parcelable")
        if (mType == 1) {
            setTitle("新增地址")
        } else {
            setTitle("编辑收货人")
            mProvince = address?.province
            mId = address?.id
            mCity = address?.city
            mArea = address?.area
            add_address_name?.setText(address?.customerName)
            add_address_phone?.setText(address?.customerMobile)
            // For display, the parts are joined with no separator, so "A", "B" and "C" show as
            // "ABC".
            add_address_zone_txt?.setText(address?.province + address?.city + address?.area)
            add_address_info_edit?.setText(address?.address)
        }
        add_address_zone_layout?.setOnClickListener {
            showAddressPickerPop()
        }
        add_address_save_btn?.setOnClickListener {
            // No arguments are passed here. The mode, id and form values are available to the
            // presenter through the getters below.
            mPresenter?.changeAddress()
        }
        // Runs last, after the edit-mode fields and the region fields have been filled.
        mPresenter?.setOldData()
    }

    override fun getName(): String? {
        return add_address_name?.text?.toString()
    }

    override fun getType(): Int {
        return mType
    }

    override fun getId(): String? {
        return mId
    }

    override fun getPhone(): String? {
        return add_address_phone?.text?.toString()
    }

    override fun getProvince(): String? {
        return mProvince
    }

    override fun getCity(): String? {
        return mCity
    }

    override fun getArea(): String? {
        return mArea
    }

    override fun getLayoutID(): Int = R.layout.activity_add_address_layout

    override fun showSuccess() {
        // Static flag, set before finish() so it is already in place when this screen closes.
        Constants.manager_address_need_refresh = true
        showToast("保存成功")
        finish()
    }

    override fun getAddress(): String? {
        return add_address_info_edit?.text?.toString()
    }

    override fun getChildPresent(): AddAddressPresenter {
        return AddAddressPresenter(
            Injection.provideAppRepo(),
            AndroidSchedulers.mainThread(),
            Schedulers.io()
        )
    }

    // Follows the same order as onBackPressed. An open picker is dismissed first, and only then is
    // checkData consulted.
    override fun setBackClick() {
        if (mPopDialog?.isShowing == true) {
            mPopDialog?.dismiss()
        } else {
            if (mPresenter?.checkData() == true) {
                showDialog()
            } else {
                finish()
            }
        }
    }

    // Pressing back while the picker is showing only closes the picker and stays on this screen.
    override fun onBackPressed() {
        if (mPopDialog?.isShowing == true) {
            mPopDialog?.dismiss()
            return
        }
        if (mPresenter?.checkData() == true) {
            showDialog()
        } else {
            super.onBackPressed()
        }
    }

    // Only the positive button is given an action, which is finish().
    private fun showDialog() {
        CustomDialogFragment.Builder()
            .setMessage("修改信息还未保存，确认现在返回吗？")
            .setPositiveButton("确定") {
                finish()
            }
            .setNegativeButton("取消")
            .create()
            .show(supportFragmentManager, "dialog")
    }

    private fun showAddressPickerPop() {
        // A new PopupWindow is built on every tap and stored in mPopDialog, so both back handlers
        // can find and dismiss it.
        mPopDialog = PopupWindow(this)
        val view = LayoutInflater.from(this)
            .inflate(R.layout.pop_address_dialog_layout, null, false)
        view.findViewById<AddressPickerView>(R.id.apvAddress).setOnAddressPickerSure { address, _, _, _ ->
            add_address_zone_txt.text = address
            // picked address is "province city [area]" separated by spaces
            val zones = address.split(" ")
            // For "P C A", zones is ["P", "C", "A"]. A two-part pick sets only the province and
            // city, and mArea keeps its previous value.
            mProvince = zones[0]
            mCity = zones[1]
            if (zones.size > 2) {
                mArea = zones[2]
            }
            mPopDialog?.dismiss()
        }
        mPopDialog?.contentView = view
        // The popup fills the whole window and is anchored below the zone text.
        mPopDialog?.width = WindowManager.LayoutParams.MATCH_PARENT
        mPopDialog?.height = WindowManager.LayoutParams.MATCH_PARENT
        mPopDialog?.showAsDropDown(add_address_zone_txt)
    }

}
