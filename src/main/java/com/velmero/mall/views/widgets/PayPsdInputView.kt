/*
 * Limits an edit text to digits and a length of MAX_COUNT, and reports a full entry from
 * onTextChanged.
 */
package com.velmero.mall.views.widgets

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet

/**
 * Entry for a 6-digit pay code; the listener set with setComparePassword gets the code once all
 * 6 digits are in.
 */
class PayPsdInputView(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    /**
     * A fun interface, so Kotlin callers can pass a lambda.
     */
    fun interface OnFinishInputLisenter {
        fun onFinish(password: String)
    }

    private var listener: OnFinishInputLisenter? = null

    init {
        filters = arrayOf(InputFilter.LengthFilter(MAX_COUNT))
        inputType = InputType.TYPE_CLASS_NUMBER
    }

    fun setComparePassword(listener: OnFinishInputLisenter) {
        this.listener = listener
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // Fires on each change that leaves exactly 6 characters, so editing a digit of a full code
        // calls onFinish again; with no listener set nothing happens.
        if (text?.length == MAX_COUNT) listener?.onFinish(text.toString())
    }

    companion object {
        private const val MAX_COUNT = 6
    }
}
