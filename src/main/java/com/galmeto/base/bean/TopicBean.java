package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * A moment topic; topID is the id of the featured ("精选") pseudo topic, loaded without a topic id.
 */
public class TopicBean implements Serializable, Parcelable {
    private String id;
    private String content;
    private String bg_path;
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getBg_path() { return bg_path; }
    public void setBg_path(String bg_path) { this.bg_path = bg_path; }
    public static final String topID = "top";

    @Override public int describeContents() { return 0; }
    /** Travels whole, as its Serializable form. */
    @Override public void writeToParcel(Parcel dest, int flags) { dest.writeSerializable(this); }
    public static final Creator<TopicBean> CREATOR = new Creator<TopicBean>() {
        @Override public TopicBean createFromParcel(Parcel in) { return (TopicBean) in.readSerializable(); }
        @Override public TopicBean[] newArray(int size) { return new TopicBean[size]; }
    };
}
