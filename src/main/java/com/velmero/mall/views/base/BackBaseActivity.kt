/*
 * Adds a title-bar back control to BaseActivity: after the parent's initView, taps on
 * title_back_layout call setBackClick, which finishes the activity unless a subclass overrides it.
 */
package com.velmero.mall.views.base

import android.widget.ImageView
import android.widget.LinearLayout

import com.velmero.mall.R

abstract class BackBaseActivity<M:MvpView,T:BasePresenter<M>>:BaseActivity<M, T>() {

    private var mDefaultUserId: String? = null

    override fun initView() {
        super.initView()
        findViewById<LinearLayout>(R.id.title_back_layout)?.setOnClickListener { setBackClick() }
    }

    /**
     * Layouts without title_back_img ignore this because of the ?. call.
     */
    open fun setBackImage(imgId: Int){
        findViewById<ImageView>(R.id.title_back_img)?.setImageResource(imgId)
    }

    open fun setBackClick(){
        finish()
    }
}
