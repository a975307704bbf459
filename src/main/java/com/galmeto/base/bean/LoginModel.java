/*
 * Holds the login answer as a plain Serializable bean, with a getter and setter pair for each
 * field and the invitation details nested in JyInviteInfo. JyInviteInfo is Serializable too, which
 * Java serialization needs so that a whole answer, invitation included, can be written out.
 */
package com.galmeto.base.bean;

import java.io.Serializable;

/**
 * The login answer (tourist or platform login), kept by UserInfoManager while logged in.
 */
public class LoginModel implements Serializable {
    private String uid;
    private String token;
    private String room_show_newshell;
    /**
     * Read through isIsluckydraw, so under the envelope's fastjson naming the key for this flag is
     * "isluckydraw". It is false when the answer leaves it out.
     */
    private boolean isluckydraw;
    private boolean openAdolescent;
    /**
     * Stays null unless the answer carries an invitation object, so readers must check it before
     * reading auid.
     */
    private JyInviteInfo jyInviteInfo;
    private boolean newX;
    private boolean newAnchorTJ;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getRoom_show_newshell() { return room_show_newshell; }
    public void setRoom_show_newshell(String room_show_newshell) { this.room_show_newshell = room_show_newshell; }
    public boolean isIsluckydraw() { return isluckydraw; }
    public void setIsluckydraw(boolean isluckydraw) { this.isluckydraw = isluckydraw; }
    public boolean isOpenAdolescent() { return openAdolescent; }
    public void setOpenAdolescent(boolean openAdolescent) { this.openAdolescent = openAdolescent; }
    public JyInviteInfo getJyInviteInfo() { return jyInviteInfo; }
    public void setJyInviteInfo(JyInviteInfo jyInviteInfo) { this.jyInviteInfo = jyInviteInfo; }
    public boolean isNewX() { return newX; }
    public void setNewX(boolean newX) { this.newX = newX; }
    public boolean isNewAnchorTJ() { return newAnchorTJ; }
    public void setNewAnchorTJ(boolean newAnchorTJ) { this.newAnchorTJ = newAnchorTJ; }

    /** The anchor who invited this user, when the user came by an invitation. */
    public static class JyInviteInfo implements Serializable {
        private String auid;
        /**
         * Kept as an int rather than a boolean, so it holds whatever number the answer sends, and
         * 0 when the key is absent.
         */
        private int is_jylive;

        public String getAuid() { return auid; }
        public void setAuid(String auid) { this.auid = auid; }
        public int getIs_jylive() { return is_jylive; }
        public void setIs_jylive(int is_jylive) { this.is_jylive = is_jylive; }
    }
}
