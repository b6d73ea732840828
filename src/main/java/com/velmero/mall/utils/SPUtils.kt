/*
 * Wraps one private SharedPreferences file, opened once when the object is first used, behind
 * typed reads that fall back to fixed defaults and writes that each open their own editor and
 * finish with apply. Key names live here as fields so callers share one spelling, and exit drops
 * only the login-related subset.
 */
package com.velmero.mall.utils

import android.content.Context
import android.content.SharedPreferences

import com.velmero.mall.application.MyAppliciton

object SPUtils {

    private var APP_NAME = "com.velmero.mall"
    /**
     * These keys can be read anywhere but reassigned only inside this object.
     */
    var NEED_UPDATE = "need_update"
        private set
    var SELECT_NEXT_UPDATE = "next_update"
        private set
    var LAST_VERSION = "last_version"
        private set
    var HAS_FIRST_RUN = "has_first_run"
        private set
    var STORE_NAME = "StoreName"
        private set
    var REAL_NAME = "real_name"
        private set


    /**
     * Compile-time keys; USER_ID, TOKEN, ADDRESS and AVATAR are the ones exit removes.
     */
    const val USER_ID = "user_id"
    const val ADDRESS = "address"
    const val TOKEN = "token"
    const val NAME = "name"
    const val PASSWORD = "password"
    const val PHONE = "phone"
    const val AVATAR = "Avatar"
    const val QRCODE = "qr_code"

    private var sharedPreferences: SharedPreferences? = null

    init {
        // !! throws if the application instance is not yet set, so nothing may touch SPUtils
        // before that.
        sharedPreferences = MyAppliciton.instance!!.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE)
    }

    fun getValue(key: String): String? {
        // A missing key yields the empty default; null comes back only if the preferences were
        // never opened.
        return sharedPreferences?.getString(key, "")
    }

    /**
     * Casts the String result with no runtime check, and JvmName keeps its JVM signature apart
     * from the String overload.
     */
    @Suppress("UNCHECKED_CAST") @JvmName("getTypedValue") fun <T> getValue(key: String): T = getValue(key) as T

    fun getBoolValue(key: String): Boolean? {
        return sharedPreferences?.getBoolean(key, false)
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean? {
        return sharedPreferences?.getBoolean(key, defaultValue)
    }

    fun getLong(key: String): Long? {
        return sharedPreferences?.getLong(key, 0)
    }


    fun getIntValue(key: String): Int? {
        return sharedPreferences?.getInt(key, 0)
    }

    fun getIntValue(key: String, deft: Int): Int? {
        return sharedPreferences?.getInt(key, deft)
    }

    fun setValue(key: String, value: Boolean?) {
        val editor = sharedPreferences?.edit()
        // A null value is stored as false.
        editor?.putBoolean(key, value?:false)
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        editor?.apply()
    }

    fun setValue(key: String, value: String) {
        val editor: SharedPreferences.Editor? = sharedPreferences?.edit()
        editor?.putString(key, value)
        editor?.apply()
    }

    fun setValue(key: String, value: Int) {
        val editor: SharedPreferences.Editor? = sharedPreferences?.edit()
        editor?.putInt(key, value)
        editor?.apply()
    }

    fun setValue(key: String, value: Long) {
        val editor: SharedPreferences.Editor? = sharedPreferences?.edit()
        editor?.putLong(key, value)
        editor?.apply()
    }

    fun remove(key: String) {
        val editor = sharedPreferences?.edit()
        editor?.remove(key)
        editor?.apply()
    }


    fun clear() {
        val editor = sharedPreferences?.edit()
        editor?.clear()
        editor?.apply()
    }

    /**
     * Removes only the session keys; NAME, PASSWORD, PHONE and the rest survive, unlike clear,
     * which empties the whole file.
     */
    fun exit() {
        remove(USER_ID)
        remove(TOKEN)
        remove(ADDRESS)
        remove(AVATAR)
    }

    fun contains(key: String): Boolean {
        return sharedPreferences?.contains(key)?:false
    }
}
