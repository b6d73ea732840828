/*
 * Event carrying a nullable flag that tells receivers whether to refresh.
 */
package com.velmero.mall.data.model.event

data class NeedRefreshEvent(var needRefresh : Boolean?)
