// Stand-in for the Tencent live player SDK (LiteAV): licence setup, nothing to check here.
package com.tencent.rtmp;

import android.content.Context;

public class TXLiveBase {
    private static final TXLiveBase instance = new TXLiveBase();

    public static TXLiveBase getInstance() { return instance; }

    public void setLicence(Context context, String url, String key) {
    }
}
