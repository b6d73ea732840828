/*
 * Gson-mapped banner entry; every field is nullable, so absent JSON keys leave null.
 */
package com.velmero.mall.data.model

import com.google.gson.annotations.SerializedName

data class Banner(@SerializedName("BannerUrl") val bannerUrl:String?,@SerializedName("Link") val link:String?,@SerializedName("LinkType") val linkType:String?)
