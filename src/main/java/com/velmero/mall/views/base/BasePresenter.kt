/*
 * Runs repository requests on RxJava schedulers and routes each response or failure back to an
 * attached MvpView. doRequest shows the loading dialog, subscribes on the io scheduler, observes
 * on the main scheduler and keeps the subscription in a CompositeDisposable that detachView
 * disposes. Emitted responses go through checkCode, which dispatches on status to dealResult, a
 * single login redirect guarded by isGoLogin, doOtherResult or a default error. Errors go through
 * checkException, which maps exception types to fixed messages. Subclasses override dealResult and
 * doOtherResult to consume results.
 */
package com.velmero.mall.views.base

import android.app.Activity
import com.velmero.mall.Constants
import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.BaseResponse
import com.google.gson.JsonSyntaxException
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

open class BasePresenter<T: MvpView>(protected val repository: AppRepository,
                               protected val mainScheduler: Scheduler,
                               protected val ioScheduler: Scheduler): MvpPresenter<T>{



    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Set once a token-invalid status redirects to login, so several failing requests redirect
     * only once; the fragment resets it in onResume.
     */
    var isGoLogin = false

    /**
     * Null outside attachView/detachView, and every callback goes through view?., so calls made
     * while detached do nothing.
     */
    var view: T? = null


    override fun attachView(mvpView: T) {
        view = mvpView
    }

    override fun detachView() {
        // Disposing cancels in-flight requests so their callbacks never reach a destroyed view.
        compositeDisposable.dispose()
        compositeDisposable.clear()
        view = null
    }

    override fun getParams(): Map<String, String> {
        return HashMap()
    }

    fun addDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }


    fun <A: BaseResponse<*>> doRequest(
        observable: Observable<A>,
        closeLoading: Boolean = true,
        isSpecail: Boolean = false){
        view?.showLoadingDialog()
        // The dialog stays up until checkCode or checkException closes it; with closeLoading
        // false, a successful response leaves it open for a follow-up request.
        val disposable = observable.observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe({
                checkCode(it,closeLoading,isSpecail)
            }) {
                checkException(it)
            }
        addDisposable(disposable)
    }

    open fun doOtherResult(response: BaseResponse<*>){}



    open fun dealResult(response: BaseResponse<*>){}


    fun checkCode(
        response: BaseResponse<*>,
        closeLoading: Boolean = true,
        isSpecail: Boolean = false
    ){
        // Without an attached view nothing here runs, not even dealResult.
        view?.apply {
            when(response.status){
                Constants.ResponseCode.SUCCESS -> {
                    if (closeLoading) closeLoadingDialog()
                    dealResult(response)
                }
                Constants.ResponseCode.TOKEN_INVAILD->{//未登录
                    if (!isGoLogin) {
                        isGoLogin = true
                        closeLoadingDialog()
                        this@BasePresenter.view?.goToLogin(false)
                    }

                }
                else ->{
                    // isSpecail lets the caller handle non-success statuses in doOtherResult
                    // instead of showing the message; a null message falls back to the default
                    // text.
                    if (isSpecail){
                        doOtherResult(response)
                    }else {
                        showDefaultError(response.message?:"当前网络不可用，请检查网络设置")
                    }
                }
            }
        }
    }

    fun checkCode1(
        response: BaseResponse<*>,
        act: Activity,
        uid: String,
        oid: String,
        closeLoading: Boolean = true,
        isSpecail: Boolean = false
    ){
        view?.apply {
            // Same dispatch as checkCode but on literal status strings; act, uid and oid are not
            // read here.
            when(response.status){
                "2000","2591999" -> {
                    if (closeLoading) closeLoadingDialog()
                    dealResult(response)
                }
                "4001"->{//未登录
                    if (!isGoLogin) {
                        isGoLogin = true
                        closeLoadingDialog()
                        this@BasePresenter.view?.goToLogin(false)
                    }

                }
                "4005"->{//未登录
                    if (!isGoLogin) {
                        isGoLogin = true
                        this@BasePresenter.view?.goToLogin(false)
                    }

                }
                else ->{
                    if (isSpecail){
                        doOtherResult(response)
                    }else {
                        showDefaultError(response.message?:"当前网络不可用，请检查网络设置")
                    }
                }
            }
        }
    }

    fun checkException(e: Throwable) {
        view?.closeLoadingDialog()
        // Connection and unknown-host failures, timeouts and JSON parse failures each get their
        // own message, and any other throwable gets a generic server-error message.
        when {
            e is ConnectException || e is UnknownHostException -> showDefaultError("网络异常，请检查网络")
            e is TimeoutException || e is SocketTimeoutException -> showDefaultError("网络链接超时，请稍后再试")
            e is JsonSyntaxException -> showDefaultError("数据解析异常")
            else -> showDefaultError("服务器错误")
        }
        e.printStackTrace()
    }

    private fun doRefreshMethod(methodName: String) {
        val method = javaClass.getDeclaredMethod(methodName)
        method.invoke(this)
    }

    fun showDefaultError(error: String="当前网络不可用，请检查网络设置") {
        view?.apply {
            closeLoadingDialog()
            showError(error)
        }
    }
}
