/*
 * Response envelope whose data field carries the list of banners.
 */
package com.velmero.mall.data.model

class BannerResponse :BaseResponse<List<Banner>>()
