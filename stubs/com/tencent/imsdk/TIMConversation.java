// Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk): one conversation with its messages, draft and read state.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    /** Kept by the stand-in, read and changed through TIMConversationExt / TIMMessageExt. */
    public final List<TIMMessage> messages = new ArrayList<>();
    public TIMMessageDraft draft;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() { return type; }

    public String getPeer() { return peer; }

    /** Stores msg as sent by the login user. Fails when nobody is logged in or the group was not joined. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        TIMManager im = TIMManager.getInstance();
        if (im.getLoginUser().isEmpty()) {
            cb.onError(6014, "not logged in");
            return;
        }
        if (type == TIMConversationType.Group && !TIMGroupManager.getInstance().isMember(peer)) {
            cb.onError(10007, "not a member of group " + peer);
            return;
        }
        add(msg, im.getLoginUser(), true);
        cb.onSuccess(msg);
    }

    void add(TIMMessage msg, String sender, boolean self) {
        msg.sender = sender;
        msg.self = self;
        msg.read = self;
        msg.timestamp = System.currentTimeMillis() / 1000;
        msg.conversation = this;
        messages.add(msg);
    }
}
