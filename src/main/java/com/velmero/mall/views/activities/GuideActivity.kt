/*
 * Shows a swipeable guide with one page per drawable in imgs, and hands the pages to a
 * GuidePagerAdapter on the guide ViewPager. Only the last page's image responds to taps. A tap
 * opens the overlay login and passes the delivery bundle with is_goto_main set.
 */
package com.velmero.mall.views.activities

import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.velmero.mall.NavigationManager
import com.velmero.mall.R
import com.velmero.mall.views.adapter.GuidePagerAdapter
import com.velmero.mall.views.base.BaseActivity
import com.velmero.mall.views.base.BasePresenter
import com.velmero.mall.views.base.MvpView

class GuideActivity : BaseActivity<MvpView, BasePresenter<MvpView>>() {

    val imgs = intArrayOf(R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4)
    var screen_width = 0
    var screen_height = 0

    override fun getChildPresent(): BasePresenter<MvpView>? = null

    override fun getLayoutID(): Int = R.layout.activity_guide_layout

    /**
     * The pages are built here, after super.initData has run.
     */
    override fun initData() {
        super.initData()
        screen_width = windowManager.defaultDisplay.width
        screen_height = windowManager.defaultDisplay.height
        initViews()
    }

    private fun initViews() {
        val list = ArrayList<View>()
        val length = imgs.size
        for (i in 0 until length) {
            val parent = findViewById(R.id.guide_viewpager) as ViewPager?
            val view = LayoutInflater.from(this).inflate(R.layout.guide_layout, parent, false)
            val img = view.findViewById(R.id.guide_img) as ImageView?
            img?.setImageResource(imgs[i])
            // 最后一页点击进入登录
            if (i == imgs.size - 1) {
                // With four drawables only i == 3 gets here, so pages 0 to 2 have no click
                // handler; if guide_img is missing, no handler is set.
                if (img != null) {
                    img.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            goToLogin()
                        }
                    })
                }
            }
            list.add(view)
        }
        val viewPager = findViewById(R.id.guide_viewpager) as ViewPager?
        viewPager?.setAdapter(GuidePagerAdapter(list))
    }

    private fun goToLogin() {
        // If mDeliveryData is null the flag is not set, and null is passed on as the bundle.
        val bundle = mDeliveryData
        bundle?.putBoolean("is_goto_main", true)
        NavigationManager.goToOverlayLoginActivity(this, bundle)
    }
}
