package com.galmeto.base.bean;

import java.io.Serializable;

/**
 * Whether the anchor offers a WeChat code.
 */
public class HostWXInfo implements Serializable {
    private boolean has_wx_code;
    public boolean isHas_wx_code() { return has_wx_code; }
    public void setHas_wx_code(boolean has_wx_code) { this.has_wx_code = has_wx_code; }
}
