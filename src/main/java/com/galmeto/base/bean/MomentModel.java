/*
 * Carries one moment from the moment lists as a Serializable bean, with a helper that turns its
 * picture paths into the picture viewer's list. The like, share, gift and comment counts are ints
 * that default to 0 when absent. heat_num and view_num stay strings, exactly as the answer sends
 * them. The nested Medals is Serializable as well, so a whole moment, medal included, can be
 * serialized.
 */
package com.galmeto.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A moment of the moment lists (MomentReposity.momentList); mine_type "0" text, "1" pictures, "2" video.
 */
public class MomentModel implements Serializable {
    private String authid;
    private String uid;
    private String avatar;
    private String nickname;
    private String sex;
    private boolean on_live;
    private Medals medals;
    private boolean top;
    /**
     * A string rather than a number, so it must be parsed before any arithmetic.
     */
    private String heat_num;
    private String content;
    private boolean is_like;
    /**
     * An int that is 0 when the answer omits it, so a missing count and a real zero look the same.
     */
    private int like_num;
    private int share_num;
    private int gift_num;
    private int comment_num;
    private int status;
    private String init_time;
    private String address;
    private String view_num;
    /**
     * Kept as a string, so checks against the kinds listed above must compare strings such as "1",
     * not ints.
     */
    private String mine_type;
    private boolean is_offical;
    /**
     * May be null when the answer has no pictures; toImgWatchAble treats null as an empty list.
     */
    private List<String> pic_path;
    private String size;
    private String video_path;
    private String topic_name;
    private String topic_id;
    public String getAuthid() { return authid; }
    public void setAuthid(String authid) { this.authid = authid; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public boolean isOn_live() { return on_live; }
    public void setOn_live(boolean on_live) { this.on_live = on_live; }
    public Medals getMedals() { return medals; }
    public void setMedals(Medals medals) { this.medals = medals; }
    public boolean isTop() { return top; }
    public void setTop(boolean top) { this.top = top; }
    public String getHeat_num() { return heat_num; }
    public void setHeat_num(String heat_num) { this.heat_num = heat_num; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public boolean isIs_like() { return is_like; }
    public void setIs_like(boolean is_like) { this.is_like = is_like; }
    public int getLike_num() { return like_num; }
    public void setLike_num(int like_num) { this.like_num = like_num; }
    public int getShare_num() { return share_num; }
    public void setShare_num(int share_num) { this.share_num = share_num; }
    public int getGift_num() { return gift_num; }
    public void setGift_num(int gift_num) { this.gift_num = gift_num; }
    public int getComment_num() { return comment_num; }
    public void setComment_num(int comment_num) { this.comment_num = comment_num; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getInit_time() { return init_time; }
    public void setInit_time(String init_time) { this.init_time = init_time; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getView_num() { return view_num; }
    public void setView_num(String view_num) { this.view_num = view_num; }
    public String getMine_type() { return mine_type; }
    public void setMine_type(String mine_type) { this.mine_type = mine_type; }
    public boolean isIs_offical() { return is_offical; }
    public void setIs_offical(boolean is_offical) { this.is_offical = is_offical; }
    public List<String> getPic_path() { return pic_path; }
    public void setPic_path(List<String> pic_path) { this.pic_path = pic_path; }
    public String getSize() { return size; }
    public void setSize(String size) { this.size = size; }
    public String getVideo_path() { return video_path; }
    public void setVideo_path(String video_path) { this.video_path = video_path; }
    public String getTopic_name() { return topic_name; }
    public void setTopic_name(String topic_name) { this.topic_name = topic_name; }
    public String getTopic_id() { return topic_id; }
    public void setTopic_id(String topic_id) { this.topic_id = topic_id; }
    /** Whether the viewer follows the author; written by callers as `isfollow`. */
    public boolean isfollow;
    /**
     * Only a getter is given; the field is public, so it is written directly rather than through a
     * setter.
     */
    public boolean isIsfollow() { return isfollow; }
    
    /** The pictures as the picture viewer's list ("img_lists"). */
    public ArrayList<ImgWatchWrap> toImgWatchAble() {
        // Builds a fresh list on each call, with one ImgWatchWrap per path, in order. For pic_path
        // ["a.jpg", "b.jpg"] it returns two wraps whose thumbnails are "a.jpg" and "b.jpg". It
        // never returns null.
        ArrayList<ImgWatchWrap> list = new ArrayList<>();
        // A null pic_path is skipped, so a moment without pictures yields an empty list rather
        // than a NullPointerException.
        if (pic_path != null) {
            for (String path : pic_path) {
                ImgWatchWrap wrap = new ImgWatchWrap();
                // Only the thumbnail is filled; no other property of the wrap is set here.
                wrap.setThumbnail(path);
                list.add(wrap);
            }
        }
        return list;
    }

    /**
     * Holds only the medal image. It is Serializable so that a MomentModel carrying it can be
     * serialized.
     */
    public static class Medals implements Serializable {
        private String img;
        public String getImg() { return img; }
        public void setImg(String img) { this.img = img; }
    }
}
