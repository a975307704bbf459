// Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk): the login user's friends, in memory (addFriend takes one
// identifier here).
package com.tencent.imsdk;

import java.util.LinkedHashSet;
import java.util.Set;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();
    private final Set<String> friends = new LinkedHashSet<>();

    public static TIMFriendshipManager getInstance() { return instance; }

    public void addFriend(String identifier, TIMCallBack cb) {
        if (TIMManager.getInstance().getLoginUser().isEmpty()) {
            cb.onError(6014, "not logged in");
            return;
        }
        friends.add(identifier);
        cb.onSuccess();
    }

    public boolean isFriend(String identifier) { return friends.contains(identifier); }
}
