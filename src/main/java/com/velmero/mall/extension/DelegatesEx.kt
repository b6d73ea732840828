/*
 * Factory that builds a StringPreference delegate for one key.
 */
package com.velmero.mall.extension

import android.content.Context

object DelegatesEx {

    fun stringPreference( context: Context, name: String, default:String ) =
            StringPreference( context, name, default )
}
