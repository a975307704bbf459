// Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk): a message of elements.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    String sender = "";
    boolean self = true;
    /** Kept by the stand-in; read through TIMMessageExt.isRead(). */
    public boolean read = true;
    long timestamp = System.currentTimeMillis() / 1000;
    TIMConversation conversation;

    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) { return elems.get(i); }

    public int getElementCount() { return elems.size(); }

    public String getSender() { return sender; }

    public boolean isSelf() { return self; }

    /** Seconds since the epoch. */
    public long timestamp() { return timestamp; }

    public TIMConversation getConversation() { return conversation; }
}
