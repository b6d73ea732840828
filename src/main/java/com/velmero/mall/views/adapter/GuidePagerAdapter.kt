/*
 * Pages over a fixed list of prebuilt views. Each page's key is the view itself, which is added to
 * the container when the page is created and removed when it is destroyed.
 */
package com.velmero.mall.views.adapter

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

class GuidePagerAdapter : PagerAdapter {
    private val views: List<View>

    constructor(views: List<View>) : super() {
        this.views = views
    }

    override fun getCount(): Int {
        return views.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Identity comparison works because instantiateItem returns the view as the key.
        return view == `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(views[position])
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        return views[position]
    }
}
