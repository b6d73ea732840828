package com.velmero.mall.data.model

/**
 * Every field is nullable, so a banner may lack an image, link or link type.
 */
data class Banner(val BannerUrl:String?,val Link:String?,val LinkType:String?)
