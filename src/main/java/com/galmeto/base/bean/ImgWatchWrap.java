/*
 * Wraps one picture's thumbnail address so it can travel between components either as a
 * Serializable or as a Parcelable.
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * One picture of the picture viewer ("img_lists").
 */
public class ImgWatchWrap implements Serializable, Parcelable {
    private String thumbnail;
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }

    @Override public int describeContents() { return 0; }
    /** Travels whole, as its Serializable form. */
    @Override public void writeToParcel(Parcel dest, int flags) { dest.writeSerializable(this); }
    public static final Creator<ImgWatchWrap> CREATOR = new Creator<ImgWatchWrap>() {
        // Reverses writeToParcel by reading the Serializable written there and casting it back; no
        // other parcel layout is read.
        @Override public ImgWatchWrap createFromParcel(Parcel in) { return (ImgWatchWrap) in.readSerializable(); }
        @Override public ImgWatchWrap[] newArray(int size) { return new ImgWatchWrap[size]; }
    };
}
