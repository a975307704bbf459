/*
 * Wraps one private SharedPreferences file opened by name through AppCache, so AppCache.setContext
 * must run before getInstance. Each call returns a new wrapper, and the put methods write with
 * apply.
 */
package com.quararen.ut

import android.content.Context
import android.content.SharedPreferences

/** A named SharedPreferences store. */
class SpUtil private constructor(private val sp: SharedPreferences) {

    companion object {
        @JvmStatic
        fun getInstance(name: String): SpUtil =
            SpUtil(AppCache.getContext().getSharedPreferences(name, Context.MODE_PRIVATE))
    }

    /**
     * An absent key gives null.
     */
    fun getString(key: String): String? = sp.getString(key, null)

    fun getString(key: String, def: String): String = sp.getString(key, def) ?: def

    fun getBoolean(key: String, def: Boolean): Boolean = sp.getBoolean(key, def)

    fun getInt(key: String, def: Int): Int = sp.getInt(key, def)

    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun putString(key: String, value: String) = sp.edit().putString(key, value).apply()

    fun putInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()
}
