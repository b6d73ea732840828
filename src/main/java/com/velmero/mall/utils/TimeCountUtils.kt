package com.velmero.mall.utils

import android.os.CountDownTimer
import android.widget.TextView
import com.velmero.mall.R

/**
 * Send-code countdown on a TextView: "59s", "58s"... while it can't be tapped, then the "get code"
 * text again and tappable.
 */
class TimeCountUtils(millisInFuture: Long, countDownInterval: Long, private val tv: TextView) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        tv.isClickable = false
        tv.text = "${millisUntilFinished / 1000}s"
    }

    override fun onFinish() {
        tv.isClickable = true
        tv.setText(R.string.get_code)
    }
}
