/*
 * Carries one dress-up item's data plus a local selected flag, and moves between components either
 * as a Serializable or as a Parcelable. The Parcelable path wraps the Serializable one:
 * writeToParcel hands the whole object to Parcel.writeSerializable, and CREATOR casts
 * Parcel.readSerializable back. As a result, both paths carry the same fields, the selected flag
 * included.
 */
package com.example.basebean.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * A dress-up item (avatar frame type 1, entrance animation type 2); onuse 1 = worn.
 */
public class DressUpBean implements Serializable, Parcelable {
    private String id;
    private int type;
    private String img;
    private String mp4;
    private String name;
    private String desctxt;
    private String expire_time;
    private int onuse;
    private String percent;
    private int is_show_percent;
    /**
     * Local selection state; because both transfer forms serialize the whole object, a copy passed
     * to another component keeps the selection it had.
     */
    private boolean selected;
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getMp4() { return mp4; }
    public void setMp4(String mp4) { this.mp4 = mp4; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDesctxt() { return desctxt; }
    public void setDesctxt(String desctxt) { this.desctxt = desctxt; }
    public String getExpire_time() { return expire_time; }
    public void setExpire_time(String expire_time) { this.expire_time = expire_time; }
    public int getOnuse() { return onuse; }
    public void setOnuse(int onuse) { this.onuse = onuse; }
    public String getPercent() { return percent; }
    public void setPercent(String percent) { this.percent = percent; }
    public int getIs_show_percent() { return is_show_percent; }
    public void setIs_show_percent(int is_show_percent) { this.is_show_percent = is_show_percent; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }

    @Override public int describeContents() { return 0; }
    /** Travels whole, as its Serializable form. */
    @Override public void writeToParcel(Parcel dest, int flags) { dest.writeSerializable(this); }
    public static final Creator<DressUpBean> CREATOR = new Creator<DressUpBean>() {
        // Must mirror writeToParcel: it reads the one Serializable written there and casts it, so
        // a parcel written in any other layout would fail the cast.
        @Override public DressUpBean createFromParcel(Parcel in) { return (DressUpBean) in.readSerializable(); }
        @Override public DressUpBean[] newArray(int size) { return new DressUpBean[size]; }
    };
}
