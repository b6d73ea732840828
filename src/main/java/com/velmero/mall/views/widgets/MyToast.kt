/*
 * Shows msg on context as a short toast whenever showToast is called.
 */
package com.velmero.mall.views.widgets

import android.content.Context
import android.widget.Toast

class MyToast(private val context: Context?, private val msg: String) {
    fun showToast() = Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}
