// Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk.ext.message): read state and removal of one message.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;

public class TIMMessageExt {
    private final TIMMessage msg;

    public TIMMessageExt(TIMMessage msg) { this.msg = msg; }

    public boolean isRead() { return msg.read; }

    /** Drops the message from its conversation; false when it was never stored. */
    public boolean remove() {
        TIMConversation c = msg.getConversation();
        return c != null && c.messages.remove(msg);
    }
}
