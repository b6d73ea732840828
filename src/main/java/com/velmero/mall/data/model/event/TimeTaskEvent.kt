/*
 * Mutable event that pairs a type tag, a countdown timer and a count.
 */
package com.velmero.mall.data.model.event

import android.os.CountDownTimer

class TimeTaskEvent{
    var type:String? =null
    var timer:CountDownTimer?=null
    var count:Long=0
}
