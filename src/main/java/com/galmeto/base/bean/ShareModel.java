package com.galmeto.base.bean;

import java.io.Serializable;

/**
 * Answer of RoomReposity.sharecallback: yaMedals when sharing won a medal.
 */
public class ShareModel implements Serializable {
    private boolean yaMedals;
    public boolean isYaMedals() { return yaMedals; }
    public void setYaMedals(boolean yaMedals) { this.yaMedals = yaMedals; }
}
