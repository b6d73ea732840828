/*
 * Context helpers that convert dp to pixels, read the app's own package version, and build a
 * device identifier string. Each call queries system services or package info afresh, with no
 * cached state.
 */
package com.velmero.mall.extension

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager

/**
 * dp转换px
 * @receiver Context
 * @param dpValue Float
 * @return Int
 */
fun Context.dip2px(dpValue: Float): Int {
    val scale = this.getResources().getDisplayMetrics().density
    // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 +
    // 0.5 = 28.
    return (dpValue * scale + 0.5f).toInt()
}
/**
 * 获取版本号
 * @receiver Context
 * @return Int
 */
fun Context.getVersionCode(): Int {
    return packageManager.getPackageInfo(packageName, 0).versionCode
}

/**
 * 获取版本号名称
 * @receiver Context
 * @return String
 */
@Throws(PackageManager.NameNotFoundException::class)
fun Context.getVersionName(): String {
    return packageManager.getPackageInfo(packageName, 0).versionName
}

/**
 * 获取设备唯一识别码
 */
@SuppressLint("WifiManagerLeak", "MissingPermission")
@Suppress("DEPRECATION")
fun Context.getDevicesIMEI(): String {
        fun wifiMac(): String {
                val wifi: WifiManager = this.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val info = wifi.connectionInfo
                if (info.macAddress == null) return ""
                return info.macAddress.replace(":", "")
            }


    val manager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    return try {
        // Uses the telephony device ID when it is non-blank; otherwise, or if reading it throws,
        // falls back to the Wi-Fi MAC with colons removed, which may be empty.
        if (!manager.deviceId.isNullOrBlank()) manager.deviceId
        else wifiMac()
    } catch (e: Exception) {
        wifiMac()
    } catch (e: Throwable) {
        wifiMac()
    }
}
