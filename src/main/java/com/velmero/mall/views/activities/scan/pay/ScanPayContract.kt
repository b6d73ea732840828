/*
 * Declares a scan-to-pay contract whose view only reports the scanned code and whose presenter
 * adds nothing to the base.
 */
package com.velmero.mall.views.activities.scan.pay

import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView

interface ScanPayContract {
    interface View : MvpView {
        fun getScanResult(): String?
    }

    interface Present : MvpPresenter<View>
}
