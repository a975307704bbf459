// Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk): group system element.
package com.tencent.imsdk;

public class TIMGroupSystemElem extends TIMElem {
    private final TIMGroupSystemElemType subtype;
    private final String groupId;
    private final byte[] userData;

    /** Made by the server; public here for messages given to TIMManager.injectMessage. */
    public TIMGroupSystemElem(TIMGroupSystemElemType subtype, String groupId, byte[] userData) {
        this.subtype = subtype;
        this.groupId = groupId;
        this.userData = userData;
    }

    public TIMElemType getType() { return TIMElemType.GroupSystem; }

    public TIMGroupSystemElemType getSubtype() { return subtype; }

    public String getGroupId() { return groupId; }

    public byte[] getUserData() { return userData; }
}
