/*
 * Singleton factory that gives the banner widget a new BannerViewHolder on each createHolder call.
 */
package com.velmero.mall.views.activities.flowers.detail

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.velmero.mall.views.adapter.BannerViewHolder

internal object BannerViewHolderCreator : CBViewHolderCreator<Any> {
    override fun createHolder() = BannerViewHolder()
}
