package com.velmero.mall.views.activities.person.address.add

import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.BaseResponse
import com.velmero.mall.views.base.BasePresenter
import io.reactivex.Scheduler

public class AddAddressPresenter(repository: AppRepository, main: Scheduler, io: Scheduler, ) :
    BasePresenter<AddAddressContract.View>(repository, main, io), AddAddressContract.Present {
    /**
     * Checks run in form order and stop at the first failure, so only one error shows per attempt.
     * Name, phone, province and address must be non-empty, while city and area are sent even when
     * null.
     */
    override fun changeAddress() {
        val param = HashMap<String, String?>()
        val name = getView()?.getName()
        if (name.isNullOrEmpty()) {
            getView()?.showError("请输入收货人名称")
            return
        }

        val phoneNum = getView()?.getPhone()
        when {
            phoneNum.isNullOrEmpty() -> {
                getView()?.showError("请输入收货人联系方式")
                return
            }
            // Only a minimum length is checked: "1380013800" (10 characters) fails, while any
            // string of 11 or more characters passes, digits or not.
            phoneNum.length < 11 -> {
                getView()?.showError("请输入正确的手机号")
                return
            }
        }

        val province = getView()?.getProvince()
        if (province.isNullOrEmpty()) {
            getView()?.showError("请选择城市地址")
            return
        }

        val address = getView()?.getAddress()
        if (address.isNullOrEmpty()) {
            getView()?.showError("请输入详细收货地址")
            return
        }

        // Type 2 adds "Id" so the request targets that record. Otherwise no Id key is sent.
        if (getView()?.getType() == 2) {

            param["Id"] = getView()?.getId()
        }
        param["CustomerName"] = name
        param["CustomerMobile"] = phoneNum
        param["Province"] = province
        param["City"] = getView()?.getCity()
        param["Area"] = getView()?.getArea()
        param["Address"] = address
        getView()?.showLoadingDialog()
        // The request runs on the io scheduler and its result is delivered on the main one. The
        // disposable is handed to the base presenter.
        val disposable = getRepository().changeAddress(getView()?.getToken(), param)
            .observeOn(getMainScheduler())
            .subscribeOn(getIoScheduler())
            .subscribe({
                checkCode(it)
            }, {
                showDefaultError()
            })
        addDisposable(disposable)
    }

    /**
     * Filled by setOldData. The detailed address is not part of the snapshot.
     */
    private var oldName: String? = null
    private var oldPhone: String? = null
    private var oldProvince: String? = null
    private var oldCity: String? = null
    private var oldArea: String? = null

    override fun setOldData() {
        oldName = getView()?.getName()
        oldPhone = getView()?.getPhone()
        oldProvince = getView()?.getProvince()
        oldCity = getView()?.getCity()
        oldArea = getView()?.getArea()

    }

    /**
     * Fields are compared by value, and the first difference returns true. Changing only the
     * detailed address returns false.
     */
    override fun checkData(): Boolean {
        if (oldName != getView()?.getName())
            return true
        if (oldPhone != getView()?.getPhone())
            return true
        if (oldProvince != getView()?.getProvince())
            return true
        if (oldCity != getView()?.getCity())
            return true
        return oldArea != getView()?.getArea()

    }

    override fun dealResult(response: BaseResponse<*>) {
        getView()?.showSuccess()
    }
}
