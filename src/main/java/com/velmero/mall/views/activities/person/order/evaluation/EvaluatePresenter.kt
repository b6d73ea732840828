/*
 * Submits a product rating. evaluateProduct reads the id and rating from the view and stops if no
 * level is chosen. It then sends both as a map to the repository on the io scheduler and handles
 * the result on the main one.
 */
package com.velmero.mall.views.activities.person.order.evaluation

import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.BaseResponse
import com.velmero.mall.views.base.BasePresenter
import io.reactivex.Scheduler

class EvaluatePresenter(
        repository: AppRepository,
        main: Scheduler,
        io: Scheduler) : BasePresenter<EvaluateContract.View>(repository, main, io), EvaluateContract.Present {

    override fun dealResult(response: BaseResponse<*>) {
        // response is non-nullable, so success is shown every time this is called.
        response?.let {
            view?.showCommitSuccess()
        }
    }

    override fun evaluateProduct() {
        // The rating "0" means no level was picked, so an error is shown and nothing is sent.
        if(view?.getEvalution()=="0"){
            view?.showError("请先选择评价级别")
            return
        }
        var map = HashMap<String,String?>()
        // These keys are the field names sent to the server. If the view is gone, the values are
        // null.
        map.put("OrderSubId",view?.getProductId())
        map.put("Rating",view?.getEvalution())

        view?.showLoadingDialog()
        val disposable = repository.addProductEvaluation(view?.getToken(), map)
                .observeOn(mainScheduler).subscribeOn(ioScheduler)
                .subscribe({ checkCode(it) }, { showDefaultError() })

        addDisposable(disposable)
    }
}
