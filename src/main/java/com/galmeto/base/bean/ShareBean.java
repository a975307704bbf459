/*
 * Carries the share title, description and link of a live room as a Serializable bean, so it can
 * be passed whole between components. Each field stays null until it is set.
 */
package com.galmeto.base.bean;

import java.io.Serializable;

/**
 * Share text of a live room (RoomReposity.wxShareTitle).
 */
public class ShareBean implements Serializable {
    private String title;
    private String desc;
    private String shareUrl;
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getShareUrl() { return shareUrl; }
    public void setShareUrl(String shareUrl) { this.shareUrl = shareUrl; }
}
