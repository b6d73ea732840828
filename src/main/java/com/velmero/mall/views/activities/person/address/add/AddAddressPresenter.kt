/*
 * Validates the address form, sends it through the repository and tracks whether fields were
 * edited. changeAddress checks fields in a fixed order and stops at the first failure with a
 * message, then builds the request map. setOldData must run before checkData, since the snapshot
 * fields start as null.
 */
package com.velmero.mall.views.activities.person.address.add

import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.BaseResponse
import com.velmero.mall.views.base.BasePresenter
import io.reactivex.Scheduler

public class AddAddressPresenter(repository: AppRepository, main: Scheduler, io: Scheduler, ) :
    BasePresenter<AddAddressContract.View>(repository, main, io), AddAddressContract.Present {
    override fun changeAddress() {
        val param = HashMap<String, String?>()
        val name = view?.getName()
        if (name.isNullOrEmpty()) {
            view?.showError("请输入收货人名称")
            return
        }

        val phoneNum = view?.getPhone()
        // Only a lower length bound: "1380013" (7 characters) is rejected, while any text of 11 or
        // more characters passes, with no digit check.
        when {
            phoneNum.isNullOrEmpty() -> {
                view?.showError("请输入收货人联系方式")
                return
            }
            phoneNum.length < 11 -> {
                view?.showError("请输入正确的手机号")
                return
            }
        }

        // City and area are never checked; they are sent as they are, possibly null.
        val province = view?.getProvince()
        if (province.isNullOrEmpty()) {
            view?.showError("请选择城市地址")
            return
        }

        val address = view?.getAddress()
        if (address.isNullOrEmpty()) {
            view?.showError("请输入详细收货地址")
            return
        }

        // Only with type 2 is the view's id added under "Id"; other types send no Id key.
        if (view?.getType() == 2) {

            param["Id"] = view?.getId()
        }
        param["CustomerName"] = name
        param["CustomerMobile"] = phoneNum
        param["Province"] = province
        param["City"] = view?.getCity()
        param["Area"] = view?.getArea()
        param["Address"] = address
        view?.showLoadingDialog()
        // The request runs on the io scheduler and its result is observed on the main one. Any
        // error shows the default message, and the disposable is registered through addDisposable.
        val disposable = repository.changeAddress(view?.getToken(), param)
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe({
                checkCode(it)
            }, {
                showDefaultError()
            })
        addDisposable(disposable)
    }

    private var oldName: String? = null
    private var oldPhone: String? = null
    private var oldProvince: String? = null
    private var oldCity: String? = null
    private var oldArea: String? = null

    override fun setOldData() {
        oldName = view?.getName()
        oldPhone = view?.getPhone()
        oldProvince = view?.getProvince()
        oldCity = view?.getCity()
        oldArea = view?.getArea()

    }

    /**
     * Returns true at the first of name, phone, province, city or area that differs from the
     * snapshot; the detailed address is never compared.
     */
    override fun checkData(): Boolean {
        if (oldName != view?.getName())
            return true
        if (oldPhone != view?.getPhone())
            return true
        if (oldProvince != view?.getProvince())
            return true
        if (oldCity != view?.getCity())
            return true
        return oldArea != view?.getArea()

    }

    override fun dealResult(response: BaseResponse<*>) {
        view?.showSuccess()
    }
}
