/*
 * Backs a String property with one SharedPreferences entry keyed by name, so reads and writes
 * through `by` go straight to storage.
 */
package com.velmero.mall.extension

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class StringPreference( val context: Context, val name: String, val default:String) : ReadWriteProperty<Any?, String> {
    /**
     * Every instance shares the same private "com.velmero.mall" file, which is opened on first
     * access.
     */
    val prefs: SharedPreferences by lazy { context.getSharedPreferences( "com.velmero.mall", Context.MODE_PRIVATE ) }

    override fun getValue(thisRef: Any?, property: KProperty<*>): String {
        // Returns default while the key has never been written.
        return prefs.getString(name,default)
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
        // apply updates memory at once and writes to disk in the background.
        prefs.edit().putString(name, value).apply()
    }
}
