/*
 * Mutable event holding a nullable error code, which stays null until assigned.
 */
package com.velmero.mall.data.model.event

class WxPayEvent {
    var errorCode: Int? = null
}
