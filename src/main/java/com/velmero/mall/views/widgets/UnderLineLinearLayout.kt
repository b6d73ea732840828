package com.velmero.mall.views.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A LinearLayout (a row of the "my" page) with a thin grey line along its bottom edge.
 */
class UnderLineLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val paint = Paint().apply { color = 0xFFE5E5E5.toInt() }

    init {
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, height - 1f, width.toFloat(), height.toFloat(), paint)
    }
}
