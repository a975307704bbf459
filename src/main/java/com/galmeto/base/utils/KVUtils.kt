/*
 * Stores Parcelables as text. saveParcelable writes one into a pooled Parcel, marshals it to bytes
 * and saves their Base64 under the key; readParcelable reverses those steps using the class's
 * loader.
 */
package com.galmeto.base.utils

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import com.quararen.ut.AppCache

/** Key-value store of Parcelables: Base64 of their Parcel bytes in SharedPreferences "kv_default". */
class KVUtils private constructor(private val name: String) {

    companion object {
        private val default = KVUtils("kv_default")

        @JvmStatic
        fun getDefault(): KVUtils = default
    }

    fun <T : Parcelable> readParcelable(key: String, cls: Class<T>): T? {
        // A missing key returns null before any Parcel is taken.
        val text = AppCache.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)
            .getString(key, null) ?: return null
        val bytes = Base64.decode(text, Base64.DEFAULT)
        val parcel = Parcel.obtain()
        return try {
            parcel.unmarshall(bytes, 0, bytes.size)
            // unmarshall leaves the position at the end of the data, so it is rewound before
            // reading.
            parcel.setDataPosition(0)
            @Suppress("DEPRECATION")
            parcel.readParcelable<T>(cls.classLoader)
        } finally {
            // Recycling in finally returns the Parcel to the pool even when decoding or reading
            // throws.
            parcel.recycle()
        }
    }

    fun saveParcelable(key: String, value: Parcelable) {
        val parcel = Parcel.obtain()
        try {
            parcel.writeParcelable(value, 0)
            AppCache.getContext().getSharedPreferences(name, Context.MODE_PRIVATE).edit()
                .putString(key, Base64.encodeToString(parcel.marshall(), Base64.DEFAULT)).apply()
        } finally {
            parcel.recycle()
        }
    }
}
