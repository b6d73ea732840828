/*
 * String and Double helpers for date checks and reformatting, rounding to two decimals, and
 * masking card and phone numbers; the date helpers return the input or a status code instead of
 * throwing.
 */
package com.velmero.mall.extension

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 是否是合法的签约日期
 * @receiver String
 */
fun String.isValidSignDate(): Int {
    try {
        // Text after the first '-' with dots removed is compared as a yyyyMMdd number with today:
        // 1 if today or later, 0 if earlier, 2 if there is no '-' or it is not numeric.
        val effectDate = this.split("-")[1].replace(".", "")
        val now = SimpleDateFormat("yyyyMMdd").format(Date())
        return if (effectDate.toInt() >= now.toInt()) 1 else 0
    } catch (e: Exception) {
        e.printStackTrace()
        return 2
    }

}

/**
 * 格式化日期
 * @receiver String
 */
fun String.formate2YMD(): String {
    return try {
        val fmt = SimpleDateFormat("yyyy-MM-dd")
        // parse reads only a leading date, so a trailing time part is dropped.
        val date = fmt.parse(this)
        fmt.format(date)
    } catch (e: Exception) {
        this
    }

}

/**
 * 规范日期格式
 * @receiver String
 * @return String
 */
fun String.formate2YMDHMS(): String {
    return try {
        val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        val date = fmt.parse(this)
        val nFmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        nFmt.format(date)
    } catch (e: Exception) {
        this
    }

}

/**
 * 保留两位小数
 * @receiver Double
 * @return Double
 */
fun Double.keepDouble2Dot(): Double {
    // BigDecimal(double) keeps the exact binary value, so 2.675 rounds to 2.67.
    return BigDecimal(this).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
}

/**
 * 格式化银行卡号
 * @receiver String
 * @return String
 */
fun String.formatBank(): String {
    return if (isNotEmpty()) {
        val bankNum = this.subSequence(12, this.length)
        "****  ****  ****  ${bankNum}"
    } else this

}

/**
 * 格式化手机号
 * @receiver String
 * @return String
 */
fun String.phoneFormat(): String {
    return if (length >= 11) {
        val startStr = substring(0, 4)
        // An 11-character number keeps its first 4 and last 3 characters; longer input still gets
        // exactly four asterisks.
        val endStr = subSequence(length - 3, length)
        "$startStr****$endStr"
    } else this
}
