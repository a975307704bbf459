// Stand-in for the share and sign-in SDK (com.quararen.share): a platform sign-in result.
package com.quararen.share;

public class ULoginBean {
    private final String openid;
    private final String unionid;

    public ULoginBean(String openid, String unionid) {
        this.openid = openid;
        this.unionid = unionid;
    }

    public String getOpenid() { return openid; }

    public String getUnionid() { return unionid; }
}
