/*
 * Defines how the product detail screen and its presenter talk. The view supplies the product id,
 * colour, load type and chosen quantity. It receives the product detail, pages of reviews,
 * confirmation that the item was added to the cart, and the cart count. The presenter has one call
 * for each of these requests.
 */
package com.velmero.mall.views.activities.flowers.detail

import com.velmero.mall.data.model.ProductDetailResponse
import com.velmero.mall.data.model.ProductReviewsResponse
import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView

interface FlowerDetailContract {
    interface View: MvpView {
        fun getId(): String
        fun getColor(): String?
        fun getLoadType(): Int
        fun getSelectNum(): Int
        fun showProductDetailInfo(productDetailInfo: ProductDetailResponse.ProductDetailInfo)
        /**
         * reviews may be null; isEnd tells whether more pages follow.
         */
        fun showProductReviews(totalCount: Int,
                               praise: String,
                               reviews: List<ProductReviewsResponse.ProductReview>?,
                               isEnd: Boolean)
        fun addCartSuccess()
        /**
         * The count is nullable, so the view must handle a missing total.
         */
        fun showCartProductNum(totalnum: Int?)
    }

    interface Present: MvpPresenter<View> {
        fun getProductDetail()
        fun getProductReviews()
        fun addCart()
        fun getCartProductsNum()
    }
}
