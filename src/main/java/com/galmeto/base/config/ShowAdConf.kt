/*
 * Holds three integer ad-display settings that can be passed through an Android Parcel.
 */
package com.galmeto.base.config

import android.os.Parcel
import android.os.Parcelable

data class ShowAdConf(val isshow_adv: Int, val isshow_adv_conf: Int, val rate: Int) : Parcelable {
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        source.readInt()
    )

    override fun describeContents() = 0

    /**
     * Writes in the same order the Parcel constructor reads, since parcel values are positional.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(isshow_adv)
        writeInt(isshow_adv_conf)
        writeInt(rate)
    }

    /**
     * Android requires this creator to be named CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<ShowAdConf> {
        override fun createFromParcel(source: Parcel): ShowAdConf = ShowAdConf(source)
        override fun newArray(size: Int): Array<ShowAdConf?> = arrayOfNulls(size)
    }
}
