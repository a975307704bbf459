/*
 * Describes one live room with its host, stream addresses, cover, location and several int flags.
 * It moves between screens as a Parcelable that wraps Java serialization: writeToParcel writes the
 * whole object graph with writeSerializable, and CREATOR reads it back with a cast. The nested
 * Host and Lbs objects and the smallSteamurl list therefore travel inside the same serialized blob
 * rather than as separate parcel fields.
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;
import java.util.List;

/**
 * A live room of the room lists (LiveReposity); travels to the viewer room as extra "liveModel".
 */
public class LiveModel implements Serializable, Parcelable {
    private String avRoomId;
    private Host host;
    private boolean secret;
    /**
     * A single stream address; the list in smallSteamurl is kept separately, and nothing here ties
     * the two together.
     */
    private String steamurl;
    private String online_live;
    private String cover;
    private String coverFrame;
    private Lbs lbs;
    /**
     * This field and the next three are ints, so a value that is never set reads as 0.
     */
    private int red_package_num;
    private int is_on_pk;
    private int room_type;
    private int is_activity;
    private int is_push;
    /**
     * Counts such as this one and online_live are kept as strings, so any arithmetic or sorting on
     * them needs parsing first.
     */
    private String watchCount;
    private String accompanyDay;
    /**
     * Serialization in writeToParcel requires the list object assigned here to be serializable, as
     * ArrayList is; a non-serializable list would make the parcel write fail.
     */
    private List<String> smallSteamurl;
    public String getAvRoomId() { return avRoomId; }
    public void setAvRoomId(String avRoomId) { this.avRoomId = avRoomId; }
    public Host getHost() { return host; }
    public void setHost(Host host) { this.host = host; }
    public boolean isSecret() { return secret; }
    public void setSecret(boolean secret) { this.secret = secret; }
    public String getSteamurl() { return steamurl; }
    public void setSteamurl(String steamurl) { this.steamurl = steamurl; }
    public String getOnline_live() { return online_live; }
    public void setOnline_live(String online_live) { this.online_live = online_live; }
    public String getCover() { return cover; }
    public void setCover(String cover) { this.cover = cover; }
    public String getCoverFrame() { return coverFrame; }
    public void setCoverFrame(String coverFrame) { this.coverFrame = coverFrame; }
    public Lbs getLbs() { return lbs; }
    public void setLbs(Lbs lbs) { this.lbs = lbs; }
    public int getRed_package_num() { return red_package_num; }
    public void setRed_package_num(int red_package_num) { this.red_package_num = red_package_num; }
    public int getIs_on_pk() { return is_on_pk; }
    public void setIs_on_pk(int is_on_pk) { this.is_on_pk = is_on_pk; }
    public int getRoom_type() { return room_type; }
    public void setRoom_type(int room_type) { this.room_type = room_type; }
    public int getIs_activity() { return is_activity; }
    public void setIs_activity(int is_activity) { this.is_activity = is_activity; }
    public int getIs_push() { return is_push; }
    public void setIs_push(int is_push) { this.is_push = is_push; }
    public String getWatchCount() { return watchCount; }
    public void setWatchCount(String watchCount) { this.watchCount = watchCount; }
    public String getAccompanyDay() { return accompanyDay; }
    public void setAccompanyDay(String accompanyDay) { this.accompanyDay = accompanyDay; }
    public List<String> getSmallSteamurl() { return smallSteamurl; }
    public void setSmallSteamurl(List<String> smallSteamurl) { this.smallSteamurl = smallSteamurl; }

    @Override public int describeContents() { return 0; }
    /** Travels whole, as its Serializable form. */
    @Override public void writeToParcel(Parcel dest, int flags) { dest.writeSerializable(this); }
    public static final Creator<LiveModel> CREATOR = new Creator<LiveModel>() {
        @Override public LiveModel createFromParcel(Parcel in) { return (LiveModel) in.readSerializable(); }
        @Override public LiveModel[] newArray(int size) { return new LiveModel[size]; }
    };

    /**
     * Must stay Serializable: writeSerializable on LiveModel writes this object too and would fail
     * on a non-serializable field.
     */
    public static class Host implements Serializable {
        private String uid;
        private String avatar;
        private String username;
        public String getUid() { return uid; }
        public void setUid(String uid) { this.uid = uid; }
        public String getAvatar() { return avatar; }
        public void setAvatar(String avatar) { this.avatar = avatar; }
        public String getUsername() { return username; }
        public void setUsername(String username) { this.username = username; }
    }

    /**
     * Under the same requirement as Host; it holds only the address text.
     */
    public static class Lbs implements Serializable {
        private String address;
        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
    }
}
