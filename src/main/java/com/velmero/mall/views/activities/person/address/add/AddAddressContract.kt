/*
 * Connects the add or edit address form to its presenter: the view hands over each field plus
 * getType and getId, and the presenter saves, snapshots fields with setOldData and asks checkData
 * whether they changed.
 */
package com.velmero.mall.views.activities.person.address.add

import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView

interface AddAddressContract {
    interface View : MvpView {
        fun getName(): String?
        fun getPhone(): String?
        fun getProvince(): String?
        fun getCity(): String?
        fun getArea(): String?
        fun getAddress(): String?
        fun showSuccess()
        fun getType(): Int
        fun getId(): String?
    }

    interface Present : MvpPresenter<View> {
        fun changeAddress()
        fun setOldData()
        fun checkData(): Boolean
    }
}
