package com.velmero.mall.views.fragment.home.adapter

import android.app.Fragment
import android.app.FragmentManager
import android.app.FragmentTransaction
import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

/**
 * Pager adapter of the home recommendation tabs. The pages are platform fragments, so the pages are
 * added and detached through the platform FragmentManager, tagged by pager id and position.
 */
class FragmentAdapter(private val fm: FragmentManager, context: Context?,
                      private val titles: ArrayList<String>?,
                      private val fragments: ArrayList<Fragment>?) : PagerAdapter() {

    private var mTransaction: FragmentTransaction? = null

    override fun getCount(): Int = fragments?.size ?: 0

    // setupWithViewPager builds the tabs from these titles.
    override fun getPageTitle(position: Int): CharSequence? = titles?.get(position)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val name = "android:switcher:${container.id}:$position"
        val fragment = fragments!![position]
        if (fm.findFragmentByTag(name) != null) transaction().attach(fragment) else transaction().add(container.id, fragment, name)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        transaction().detach(obj as Fragment)
    }

    override fun finishUpdate(container: ViewGroup) {
        mTransaction?.commitAllowingStateLoss()
        mTransaction = null
        fm.executePendingTransactions()
    }

    private fun transaction(): FragmentTransaction = mTransaction ?: fm.beginTransaction().also { mTransaction = it }

    override fun isViewFromObject(view: View, obj: Any): Boolean = (obj as Fragment).view === view
}
