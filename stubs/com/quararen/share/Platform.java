// Stand-in for the share and sign-in SDK (com.quararen.share): the platforms.
package com.quararen.share;

public enum Platform {
    Wechat, Wechat_Circle, QQ, QZONE
}
