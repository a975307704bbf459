package com.galmeto.base.bean;

import java.io.Serializable;

/**
 * IM notice that an anchor's WeChat code was received.
 */
public class WXReceiveIM implements Serializable {
    private String uid;
    private String wx_code;
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getWx_code() { return wx_code; }
    public void setWx_code(String wx_code) { this.wx_code = wx_code; }
}
