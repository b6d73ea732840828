/*
 * Hides the soft keyboard for a field. A null context, or a service that is not an
 * InputMethodManager, ends the call at the ?. operators without doing anything.
 */
package com.velmero.mall.utils

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyBoardUtils {
    /** Hides the soft keyboard shown for et. */
    fun closeKeybord(et: EditText?, context: Context?) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(et?.windowToken, 0)
    }
}
