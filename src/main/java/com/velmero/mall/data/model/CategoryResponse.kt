package com.velmero.mall.data.model

class CategoryResponse :BaseResponse<List<CategoryResponse.CategoryInfo>>(){
    /**
     * Every field is nullable, so a category may lack an id, name or picture.
     */
    data class CategoryInfo(
        val ID: Int?,
        val Name: String?,
        val Picture: String?
    )
}
