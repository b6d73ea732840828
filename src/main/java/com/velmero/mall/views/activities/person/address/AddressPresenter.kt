/*
 * A null, empty or whitespace-only address shows an error on the view and returns early.
 * dealResult forwards any response to showSuccess without inspecting it.
 */
package com.velmero.mall.views.activities.person.address

import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.BaseResponse
import com.velmero.mall.views.base.BasePresenter
import io.reactivex.Scheduler

class AddressPresenter(repository: AppRepository, main: Scheduler, io: Scheduler, ) :
    BasePresenter<AddressContract.View>(repository, main, io), AddressContract.Present {
    override fun changeAddress() {
        //先判断地址是否是空的
        val address = view?.getAddress()
        if (address.isNullOrBlank()) {
            view?.showError("请先填写默认地址")
            return
        }
    }

    override fun dealResult(response: BaseResponse<*>) {
        view?.showSuccess()
    }
}
