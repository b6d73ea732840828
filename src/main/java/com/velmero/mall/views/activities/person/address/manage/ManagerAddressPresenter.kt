/*
 * Loads the customer's addresses and sends changes to a single address through the repository.
 * Requests run on the io scheduler and results arrive on the main scheduler. changeAddress copies
 * the view's current address into a field map and adds a flag chosen by the view's type. Each
 * subscription is handed to the base class's disposables, and failures go to the default error
 * display.
 */
package com.velmero.mall.views.activities.person.address.manage

import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.AddressResponse
import com.velmero.mall.data.model.BaseResponse
import com.velmero.mall.views.base.BasePresenter
import io.reactivex.Scheduler

class ManagerAddressPresenter(
        repository: AppRepository,
        main:Scheduler,
        io: Scheduler)
    :BasePresenter<ManagerAddressContract.View>(repository, main, io),ManagerAddressContract.Present {
    override fun changeAddress() {
        val map = HashMap<String, String?>()
        map["Id"] = view?.address?.id
        map["CustomerName"] = view?.address?.customerName
        map["CustomerMobile"] = view?.address?.customerMobile
        map["Province"] = view?.address?.province
        map["City"] = view?.address?.city
        map["Area"] = view?.address?.area
        map["Address"] = view?.address?.address

        // Type 1 adds IsDefault and type 2 adds IsDelete; any other value, including a missing
        // view, sends the fields with neither flag.
        when (view?.type) {
            1 -> {
                map["IsDefault"] = "true"
            }
            2 -> {
                map["IsDelete"] = "true"
            }
        }
        view?.showLoadingDialog()

        val disposable = repository.changeAddress(view?.getToken(), map)
                .observeOn(mainScheduler)
                .subscribeOn(ioScheduler)
                .subscribe({
                    checkCode(it)
                }, {
                    showDefaultError()
                })

        addDisposable(disposable)
    }

    /**
     * A list response is shown directly. Any other response is treated as the result of a change,
     * so the list is fetched again to show it.
     */
    override fun dealResult(response: BaseResponse<*>) {
        if (response is AddressResponse) {
            view?.showAddressList(response.data?.toMutableList())
        } else {
            getAddressList()
        }
    }

    override fun getAddressList() {
        view?.showLoadingDialog()
        val disposable = repository.getCustomerAddress(view?.getToken())
                .observeOn(mainScheduler)
                .subscribeOn(ioScheduler)
                .subscribe({
                    checkCode(it)
                }, {
                    showDefaultError()
                })

        addDisposable(disposable)
    }

}
