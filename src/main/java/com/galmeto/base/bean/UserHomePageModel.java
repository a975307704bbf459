/*
 * Holds what a user's home page shows as a Serializable bean, with a getter and setter per field.
 * Because age is a date string, any displayed age has to be computed from it rather than read
 * directly. sex and online_status are kept as the strings the answer sends.
 */
package com.galmeto.base.bean;

import java.io.Serializable;

/**
 * A user's home page (UserReposity.userHomePage); age is the birth date "yyyy-MM-dd".
 */
public class UserHomePageModel implements Serializable {
    private String uid;
    private String avatar;
    private String nickname;
    private String sign;
    private String sex;
    private String age;
    private String online_status;
    /**
     * Read through isMyconcern; it is false when the answer omits the key.
     */
    private boolean myconcern;
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public String getAge() { return age; }
    public void setAge(String age) { this.age = age; }
    public String getOnline_status() { return online_status; }
    public void setOnline_status(String online_status) { this.online_status = online_status; }
    public boolean isMyconcern() { return myconcern; }
    public void setMyconcern(boolean myconcern) { this.myconcern = myconcern; }
}
