package com.galmeto.base.bean;

/**
 * An anchor's fan group chat (LiveReposity.fanChatInfo): fans online, whether the asker is the anchor
 * (1), whether the group is muted (nowords 1) and the group's name.
 */
public class FanChatInfoBean {
    private String online;
    private int is_anchor;
    private int nowords;
    private String groupName;

    public String getOnline() { return online; }
    public void setOnline(String online) { this.online = online; }
    public int is_anchor() { return is_anchor; }
    public void setIs_anchor(int is_anchor) { this.is_anchor = is_anchor; }
    public int getNowords() { return nowords; }
    public void setNowords(int nowords) { this.nowords = nowords; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
}
