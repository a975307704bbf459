// Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk): group membership of the login user, in memory.
package com.tencent.imsdk;

import java.util.LinkedHashSet;
import java.util.Set;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();
    private final Set<String> joined = new LinkedHashSet<>();

    public static TIMGroupManager getInstance() { return instance; }

    /**
     * This joins at once, whereas the Tencent IM SDK sends a join request that a group may hold
     * for approval.
     */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        if (TIMManager.getInstance().getLoginUser().isEmpty()) {
            cb.onError(6014, "not logged in");
            return;
        }
        joined.add(groupId);
        cb.onSuccess();
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        if (!joined.remove(groupId)) {
            cb.onError(10007, "not a member of group " + groupId);
            return;
        }
        cb.onSuccess();
    }

    public boolean isMember(String groupId) { return joined.contains(groupId); }

    void clear() { joined.clear(); }
}
