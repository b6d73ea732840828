/*
 * Category list response; ID has no annotation, so Gson reads it from the key ID.
 */
package com.velmero.mall.data.model

import com.google.gson.annotations.SerializedName

class CategoryResponse :BaseResponse<List<CategoryResponse.CategoryInfo>>(){
    data class CategoryInfo(
        val ID: Int?,
        @SerializedName("Name") val name: String?,
        @SerializedName("Picture") val picture: String?
    )
}
