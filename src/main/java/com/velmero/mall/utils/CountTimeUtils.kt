/*
 * Runs one-second countdowns keyed by an event's type and broadcasts each tick through EventBus.
 * The companion maps are shared by every instance: times blocks a second countdown for a type that
 * is already running, and codeTokens keeps a token per type. Both entries are dropped when a timer
 * finishes or is removed. remove cancels the timer stored on the event, which is only set after
 * start.
 */
package com.velmero.mall.utils

import android.os.CountDownTimer
import com.velmero.mall.data.model.event.TimeTaskEvent
import org.greenrobot.eventbus.EventBus

class CountTimeUtils {
    companion object {
        private var TAG: String = "CountTimeUtils"

        var times = hashMapOf<String?, TimeTaskEvent>()

        var codeTokens = hashMapOf<String?/*type*/, String/*codeToken*/>()

        @JvmStatic
        fun remove(keys: Array<String>) {
            if (keys.isNotEmpty()) {
                for (key in keys) {
                    remove(key)
                }
            }
        }

        fun remove(key: String) {
            val mTime = times[key]
            times.remove(key)
            codeTokens.remove(key)
            mTime?.timer?.cancel()
        }

        fun removeAll() {
            for (key in times.keys) {
                val mTime = times[key]
                mTime?.timer?.cancel()
            }
            times.clear()
            codeTokens.clear()
        }
    }

    fun startNormalCountDownTime(time: Long, event: TimeTaskEvent, codeToken: String?) {
        // For a duplicate type the call is ignored and the running timer keeps its count.
        if (times.containsKey(event.type)) {
            return
        }
        times[event.type] = event

        if (!codeToken.isNullOrBlank()) {
            codeTokens[event.type] = codeToken
        }

        val timerCount = object : CountDownTimer(time * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors, so 59 500 ms remaining is reported as 59.
                val count = millisUntilFinished / 1000
                event.count = count
                EventBus.getDefault().post(event)
                LogUtils.d(TAG, "onTick  $count")
            }

            override fun onFinish() {
                // The final post with count 0 signals the end to subscribers, after which the type
                // is freed for a new start.
                event.count = 0
                EventBus.getDefault().post(event)
                times.remove(event.type)
                codeTokens.remove(event.type)
                LogUtils.d(TAG, "onFinish -- 倒计时结束")
            }
        }
        timerCount.start()
        event.timer = timerCount
    }
}
