// Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk.ext.message): history, unread count, read marks, draft.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class TIMConversationExt {
    private final TIMConversation conv;

    public TIMConversationExt(TIMConversation conv) { this.conv = conv; }

    /** Up to count messages older than lastMsg (null: from the newest), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        List<TIMMessage> all = conv.messages;
        int end = lastMsg == null ? all.size() : all.indexOf(lastMsg);
        if (end < 0) {
            cb.onError(6004, "message not in this conversation");
            return;
        }
        List<TIMMessage> page = new ArrayList<>();
        for (int i = end - 1; i >= 0 && page.size() < count; i--) page.add(all.get(i));
        cb.onSuccess(page);
    }

    public TIMMessage getLastMsg() {
        return conv.messages.isEmpty() ? null : conv.messages.get(conv.messages.size() - 1);
    }

    public long getUnreadMessageNum() {
        long n = 0;
        for (TIMMessage m : conv.messages) if (!m.read) n++;
        return n;
    }

    /** Marks every message up to lastRead (null: all) as read. */
    public void setReadMessage(TIMMessage lastRead, TIMCallBack cb) {
        int end = lastRead == null ? conv.messages.size() : conv.messages.indexOf(lastRead) + 1;
        for (int i = 0; i < end; i++) conv.messages.get(i).read = true;
        if (cb != null) cb.onSuccess();
    }

    public TIMMessageDraft getDraft() { return conv.draft; }

    public void setDraft(TIMMessageDraft draft) { conv.draft = draft; }
}
