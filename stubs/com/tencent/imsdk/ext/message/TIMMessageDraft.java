// Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk.ext.message): a conversation draft.
package com.tencent.imsdk.ext.message;

public class TIMMessageDraft {
    private byte[] userDefinedData;

    public byte[] getUserDefinedData() { return userDefinedData; }

    public void setUserDefinedData(byte[] userDefinedData) { this.userDefinedData = userDefinedData; }
}
