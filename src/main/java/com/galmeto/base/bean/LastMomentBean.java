/*
 * Holds an optional nested moment with its id and text, plus an anchor flag; moment stays null
 * until set, so readers should check it before reading its content.
 */
package com.galmeto.base.bean;

import java.io.Serializable;

/**
 * The peer's latest moment and whether the peer is an anchor (UserReposity.getMomentThreeBefore).
 */
public class LastMomentBean implements Serializable {
    private Moment moment;
    private boolean isAnchor;
    public Moment getMoment() { return moment; }
    public void setMoment(Moment moment) { this.moment = moment; }
    public boolean isIsAnchor() { return isAnchor; }
    public void setIsAnchor(boolean isAnchor) { this.isAnchor = isAnchor; }

    /**
     * Static nested and Serializable, so it is written along with the outer bean.
     */
    public static class Moment implements Serializable {
        private String id;
        private String content;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
    }
}
