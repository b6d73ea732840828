/*
 * Hosts a web page screen: the url and title come from the received data, the title bar is shown
 * or hidden, and a WebFragment built from the url is placed into the content container.
 */
package com.velmero.mall.views.activities.web

import android.view.View
import android.widget.LinearLayout
import com.velmero.mall.R
import com.velmero.mall.views.base.BackBaseActivity
import com.velmero.mall.views.base.BasePresenter
import com.velmero.mall.views.base.MvpView
import com.velmero.mall.views.fragment.WebFragment

class WebActivity : BackBaseActivity<MvpView, BasePresenter<MvpView>>() {

    private lateinit var mWebViewFragment: WebFragment

    override fun getChildPresent(): Nothing?=  null

    override fun getLayoutID(): Int = R.layout.activity_web_layout

    override fun initView() {
        super.initView()

        // A missing url falls back to an empty string, so the fragment is still created.
        mWebViewFragment=WebFragment.newInstance(mReceiverData?.getString("web_url")?:"")
        // Only a present, non-blank title is shown; null or blank hides the whole title layout.
        if (mReceiverData?.getString("web_title")?.isBlank()==false){
            setTitle(mReceiverData?.getString("web_title"))
        }else{
            findViewById<LinearLayout>(R.id.title_layout).visibility= View.GONE
        }
        supportFragmentManager.beginTransaction().replace(R.id.web_content,mWebViewFragment).commit()
    }
}
