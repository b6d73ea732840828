/*
 * Provides a generic fragment base that makes itself the MVP view of its presenter, inflates its
 * layout once and forwards view callbacks to the host activity. onCreateView inflates only once
 * through initView, which creates and attaches the presenter, inflates getLayoutRes() and prepares
 * the incoming and outgoing bundles. initData runs after the view exists. onDestroy detaches the
 * presenter and clears the received data. Login and toast requests from the presenter go to the
 * BaseActivity host, and the loading dialog is handled here.
 */
package com.velmero.mall.views.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velmero.mall.NavigationManager
import com.velmero.mall.R
import com.velmero.mall.utils.SPUtils
import com.velmero.mall.views.widgets.loading.LoadingDialog

abstract class BaseFragment<M:MvpView,T: BasePresenter<M>> : Fragment(), MvpView{

    var mContentView: View? = null
    var mPresenter: T? = null
    val TAG: String = javaClass.simpleName
    var mReceiverData: Bundle? = null
    var mDeliveryData: Bundle? = null
    var mLoadingDialog: LoadingDialog? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Only the first call inflates; later view recreations return the same cached
        // mContentView, so its widgets keep their state.
        if (mContentView == null) {
            initView(inflater, container, savedInstanceState)
        } else {
            // Reuse the cached content view after detaching it from its old parent
            (mContentView?.parent as? ViewGroup)?.removeView(mContentView)
        }
        return mContentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    @Suppress("UNCHECKED_CAST")
    protected open fun initView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?) {
        // The presenter is attached before the layout is inflated; the unchecked cast assumes the
        // subclass implements M.
        mPresenter = getChildPresent()
        mPresenter?.attachView(this as M)
        mContentView = inflater?.inflate(getLayoutRes(), container, false)
        mReceiverData = NavigationManager.getParcelableExtra(activity)
        // Falls back to an empty Bundle so subclasses can read mReceiverData without a null check.
        if (mReceiverData == null) mReceiverData = Bundle()
        mDeliveryData = Bundle()
    }
    protected open fun initData() {}


    abstract fun getLayoutRes(): Int

    abstract fun getChildPresent(): T?

    override fun getToken(): String? {
        return "Bearer " + SPUtils.getValue("token")
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.apply {
            detachView()
        }
        mLoadingDialog = null
        mReceiverData?.clear()
    }

    /**
     * The host activity must be a BaseActivity, otherwise this cast throws.
     */
    override fun goToLogin(isGoToMain: Boolean) {
        (activity as BaseActivity<M,T>).goToLogin(isGoToMain)
    }

    override fun showToast(msg: String?) {
        (activity as BaseActivity<M,T>).showToast(msg)
    }

    override fun showLoadingDialog() {
        // The dialog is created lazily and reused, and the isShowing check keeps show from running
        // twice.
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog(activity)
        }
        mLoadingDialog?.apply {
            if (!mLoadingDialog!!.isShowing) {
                mLoadingDialog?.show()
            }
        }
    }

    override fun closeLoadingDialog() {
        mLoadingDialog?.apply {
            if (mLoadingDialog!!.isShowing) {
                mLoadingDialog?.dismiss()
            }
        }
    }

    override fun showError(err: String?) {
        showToast(err)
    }

    fun setTitle(title: String) {
        view!!.findViewById<TextView?>(R.id.title_text)?.let {
            it.text = title
        }
    }

    fun setRightText(text: String) {
        view!!.findViewById<TextView?>(R.id.right_txt)?.let {
            it.visibility = View.VISIBLE
        }
        view!!.findViewById<TextView?>(R.id.right_txt)?.let {
            it.text = text
        }
        view!!.findViewById<TextView?>(R.id.right_txt)?.let {
            it.setOnClickListener {
                onRightClick()
            }
        }
    }

    open fun onRightClick() {

    }

    override fun onResume() {
        super.onResume()
        // Clears the presenter's flag so a later token-invalid response can redirect to login
        // again after the user comes back.
        mPresenter?.isGoLogin = false
    }

}
