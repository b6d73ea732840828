/*
 * Plain search result entry; type is mutable while other fields stay fixed.
 */
package com.velmero.mall.data.model

data class SearchItem(
    val id: String?,
    val name: String?,
    val imgUrl: String?,
    var type: Int,
    val des: String?
)
