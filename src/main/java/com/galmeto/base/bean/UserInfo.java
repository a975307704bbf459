/*
 * Holds the signed-in user's profile as a Serializable bean. The nested Vip is Serializable too,
 * so the whole profile, VIP level included, can be serialized. The flags come in mixed forms:
 * is_tourist is an int, sex and adorable are strings compared against fixed values, and manager,
 * member and uidBindWeiXin are booleans. EnterRoomVm reads isManager to decide whether room entry
 * skips the blacklist check.
 */
package com.galmeto.base.bean;

import java.io.Serializable;

/**
 * The signed-in user's profile (UserReposity.getUserInfo), kept by UserInfoManager.
 */
public class UserInfo implements Serializable {
    private String uid;
    private String nickname;
    private String avatar;
    /** The birth date, "yyyy-MM-dd". */
    private String age;
    /**
     * Compared as an int. Only 1 marks a tourist; the default 0, used when the key is absent, does
     * not.
     */
    private int is_tourist;
    /**
     * When true, EnterRoomVm.startEnterRoom enters with secret "1" and skips both the blacklist
     * lookup and the secret-room refusal.
     */
    private boolean manager;
    private boolean member;
    /**
     * Null when the answer has no vip object, so check it before calling getLevel.
     */
    private Vip vip;
    private String concern;
    private String fans;
    private String sex;
    private boolean is_good_number;
    private String memberImg;
    /**
     * An int, whereas Vip's level is a string, so the two cannot be compared without parsing.
     */
    private int level;
    private String adorable;
    private boolean uidBindWeiXin;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getAge() { return age; }
    public void setAge(String age) { this.age = age; }
    /** 1: a tourist account. */
    public int getIs_tourist() { return is_tourist; }
    public void setIs_tourist(int is_tourist) { this.is_tourist = is_tourist; }
    public boolean isManager() { return manager; }
    public void setManager(boolean manager) { this.manager = manager; }
    public boolean isMember() { return member; }
    public void setMember(boolean member) { this.member = member; }
    public Vip getVip() { return vip; }
    public void setVip(Vip vip) { this.vip = vip; }
    public String getConcern() { return concern; }
    public void setConcern(String concern) { this.concern = concern; }
    public String getFans() { return fans; }
    public void setFans(String fans) { this.fans = fans; }
    /** "2": female. */
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public boolean isIs_good_number() { return is_good_number; }
    public void setIs_good_number(boolean is_good_number) { this.is_good_number = is_good_number; }
    public String getMemberImg() { return memberImg; }
    public void setMemberImg(String memberImg) { this.memberImg = memberImg; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    /** "true" when the user wears the adorable mark. */
    public String getAdorable() { return adorable; }
    public void setAdorable(String adorable) { this.adorable = adorable; }
    public boolean getUidBindWeiXin() { return uidBindWeiXin; }
    public void setUidBindWeiXin(boolean uidBindWeiXin) { this.uidBindWeiXin = uidBindWeiXin; }

    public static class Vip implements Serializable {
        /**
         * A string as sent, which may be null; parse it before using it as a number.
         */
        private String level;

        public String getLevel() { return level; }
        public void setLevel(String level) { this.level = level; }
    }
}
