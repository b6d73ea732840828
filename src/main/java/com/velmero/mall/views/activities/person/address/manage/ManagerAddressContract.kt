/*
 * Links the address management screen to its presenter: the view shows the list and exposes the
 * current address and action code that the presenter reads when it sends a change.
 */
package com.velmero.mall.views.activities.person.address.manage

import com.velmero.mall.data.model.AddressResponse
import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView

interface ManagerAddressContract {
    interface View : MvpView {
        fun showAddressList(address: MutableList<AddressResponse.AddressInfo>?)
        val type: Int
        val address: AddressResponse.AddressInfo?
    }

    interface Present : MvpPresenter<View> {
        fun getAddressList()
        fun changeAddress()

    }
}
