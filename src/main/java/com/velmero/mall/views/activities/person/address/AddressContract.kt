/*
 * Links the address screen, which exposes its text and a success callback, to a presenter with one
 * save action.
 */
package com.velmero.mall.views.activities.person.address

import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView

interface AddressContract {
    interface View : MvpView {
        fun getAddress(): String?
        fun showSuccess()
    }

    interface Present : MvpPresenter<View> {
        fun changeAddress()
    }
}
