// Stand-in for the customer-service chat SDK wrapper (com.galmeto.customerservicemodule): no service here.
package com.galmeto.customerservicemodule;

import android.content.Context;
import android.widget.Toast;

public class CustomerserviceManager {
    private static final CustomerserviceManager instance = new CustomerserviceManager();

    public static CustomerserviceManager getInstance() { return instance; }

    public void initWithReceiver(Context context, Object receiver) {
    }

    public void init(Context context, String appKey, String groupId) {
    }

    /**
     * Only shows a short toast naming the title and ignores the other arguments, where the real
     * SDK opens a chat screen.
     */
    public void openChat(Context context, String uid, String nickname, String avatar, String extra, String title,
                         String device, String channel) {
        if (context != null) Toast.makeText(context, title + "暂不可用", Toast.LENGTH_SHORT).show();
    }
}
