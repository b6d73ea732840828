/*
 * Sets the status bar colour of one activity. setColor stores a colour (transparent until set) and
 * returns the same object for chaining, and init applies it. setStatusTransparent instead draws
 * the content under a clear bar.
 */
package com.velmero.mall.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * Status bar colour: StatusBarUtils(activity).setColor(color).init(). Does nothing below API 21.
 */
class StatusBarUtils(private val activity: Activity) {
    private var color = Color.TRANSPARENT

    fun setColor(color: Int): StatusBarUtils {
        this.color = color
        return this
    }

    fun init() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return
        // statusBarColor takes effect only while this flag is set.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = color
    }

    /** Lays the content out under a transparent status bar. */
    fun setStatusTransparent(activity: Activity) {
        // Works on the activity passed here, not the one given to the constructor, and ignores the
        // stored colour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return
        // The layout flags let content extend under the status bar while keeping stable insets.
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = Color.TRANSPARENT
    }
}
