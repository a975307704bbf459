/*
 * Pairs an unlock flag with the code text; wx_code is a reference that may be null, so readers
 * should check both before showing it.
 */
package com.galmeto.base.bean;

import java.io.Serializable;

/**
 * The anchor's WeChat code, shown once unlocked.
 */
public class HostWXCode implements Serializable {
    private boolean is_unlock;
    private String wx_code;
    public boolean isIs_unlock() { return is_unlock; }
    public void setIs_unlock(boolean is_unlock) { this.is_unlock = is_unlock; }
    public String getWx_code() { return wx_code; }
    public void setWx_code(String wx_code) { this.wx_code = wx_code; }
}
