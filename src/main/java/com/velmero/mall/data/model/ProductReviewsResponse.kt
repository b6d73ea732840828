/*
 * Maps a review summary from JSON: the praise text, total count, a list of reviews, and an end
 * flag.
 */
package com.velmero.mall.data.model

import com.google.gson.annotations.SerializedName

class ProductReviewsResponse:BaseResponse<ProductReviewsResponse.ProductReviewsListInfo>(){
    class ProductReviewsListInfo{
        @SerializedName("Praise") var praise:String?=null
        @SerializedName("TotalCount") var totalCount:Int=0
        /**
         * This field has no SerializedName, so Gson reads it from the key "list".
         */
        var list:List<ProductReview>?=null
        var isEnd:Boolean?=true
    }

    data class ProductReview(
            @SerializedName("Avatar") val avatar:String?,
            @SerializedName("CustomerName") val customerName:String?,
            @SerializedName("Rating") val rating:Int?=1
    )
}
