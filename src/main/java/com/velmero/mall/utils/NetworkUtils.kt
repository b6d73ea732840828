/*
 * Sorts the active network connection into the three codes below. A null context, no connectivity
 * service, or a network that is not connected gives 0.
 */
package com.velmero.mall.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    /**
     * 0 = no network, 1 = Wi-Fi, 2 = any other connection (mobile data, ethernet...).
     */
    fun getNetworkType(context: Context?): Int {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val info = cm?.activeNetworkInfo
        return if (info == null || !info.isConnected) 0 else if (info.type == ConnectivityManager.TYPE_WIFI) 1 else 2
    }
}
