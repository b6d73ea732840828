/*
 * A selectable label with a name, optional value and image URL, and a mutable selection flag.
 */
package com.velmero.mall.data.model

data class Label (
    val name: String,
    var isSelected: Boolean = false,
    val value: String?,
    val imgUrl: String?
)
