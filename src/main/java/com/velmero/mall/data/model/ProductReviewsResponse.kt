package com.velmero.mall.data.model

class ProductReviewsResponse:BaseResponse<ProductReviewsResponse.ProductReviewsListInfo>(){
    class ProductReviewsListInfo{
        var Praise:String?=null
        var TotalCount:Int=0
        var list:List<ProductReview>?=null
        /**
         * Starts as true, so the list counts as ended unless isEnd is set.
         */
        var isEnd:Boolean?=true
    }

    data class ProductReview(
            val Avatar:String?,
            val CustomerName:String?,
            val Rating:Int?=1
    )
}
