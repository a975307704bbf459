// Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk): login, conversations and listeners, in memory.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    private String loginUser = "";
    private String lastUser = "";
    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    private final List<TIMMessageListener> listeners = new ArrayList<>();

    public static TIMManager getInstance() { return instance; }

    /** Logs in; another user than the previous one starts with no conversations and no groups. */
    public void login(String identifier, String userSig, TIMCallBack cb) {
        if (identifier == null || identifier.isEmpty()) {
            cb.onError(6017, "invalid identifier");
            return;
        }
        if (!identifier.equals(lastUser)) {
            conversations.clear();
            TIMGroupManager.getInstance().clear();
        }
        loginUser = identifier;
        lastUser = identifier;
        cb.onSuccess();
    }

    public void logout(TIMCallBack cb) {
        loginUser = "";
        if (cb != null) cb.onSuccess();
    }

    public String getLoginUser() { return loginUser; }

    /** The one conversation of (type, peer); a null peer is taken as "". */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String p = peer == null ? "" : peer;
        String key = type + "/" + p;
        TIMConversation c = conversations.get(key);
        if (c == null) {
            c = new TIMConversation(type, p);
            conversations.put(key, c);
        }
        return c;
    }

    /** Conversations that hold at least one message. */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        for (TIMConversation c : conversations.values()) {
            if (!c.messages.isEmpty()) list.add(c);
        }
        return list;
    }

    public void addMessageListener(TIMMessageListener l) {
        if (!listeners.contains(l)) listeners.add(l);
    }

    public void removeMessageListener(TIMMessageListener l) { listeners.remove(l); }

    /**
     * The stand-in's own (tests): a message from another user, as if the server delivered it. It is stored
     * unread in conversation (type, peer), then handed to the message listeners. A Group message reaches only
     * a member of that group (false otherwise); group system elements come in the System conversation.
     */
    public boolean injectMessage(TIMConversationType type, String peer, String sender, TIMMessage msg) {
        if (type == TIMConversationType.Group && !TIMGroupManager.getInstance().isMember(peer)) {
            return false;
        }
        getConversation(type, peer).add(msg, sender, false);
        List<TIMMessage> msgs = Collections.singletonList(msg);
        for (TIMMessageListener l : new ArrayList<>(listeners)) {
            if (l.onNewMessages(msgs)) break;
        }
        return true;
    }
}
