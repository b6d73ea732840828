/*
 * Binds each product review to a reviews_item_layout row. The customer name is set as text, the
 * avatar is loaded as a circle image through GlideImgManager, and the rating is shown by switching
 * five star views on or off.
 */
package com.velmero.mall.views.activities.flowers.detail.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velmero.mall.R
import com.velmero.mall.data.model.ProductReviewsResponse
import com.velmero.mall.utils.GlideImgManager

class ReviewAdapter : BaseQuickAdapter<ProductReviewsResponse.ProductReview, BaseViewHolder>(R.layout.reviews_item_layout) {

    /**
     * Star view ids in display order. The loop shows the star at index i when the rating is
     * greater than i, so this list has to hold the five ids the loop walks over.
     */
    val stars = arrayListOf(R.id.reviews_item_star_1, R.id.reviews_item_star_2, R.id.reviews_item_star_3,
        R.id.reviews_item_star_4, R.id.reviews_item_star_5)

    override fun convert(helper: BaseViewHolder?, item: ProductReviewsResponse.ProductReview?) {
        helper?.setText(R.id.reviews_item_name, item?.customerName)
        // A null avatar is loaded too, so Glide clears the picture a reused row had.
        GlideImgManager.loadCircleImage(mContext, item?.avatar, helper?.getView<ImageView>(R.id.reviews_item_img))

        item?.rating?.let {
            // A rating of 3 shows stars 0 to 2 and hides 3 and 4, and any rating of 5 or more
            // shows all five. Each star is set either way, so a recycled row does not keep an
            // earlier count.
            for (i in 0 until 5) {
                if (i < it) {
                    helper?.setVisible(stars[i], true)
                } else {
                    helper?.setVisible(stars[i], false)
                }
            }
        }
    }
}
