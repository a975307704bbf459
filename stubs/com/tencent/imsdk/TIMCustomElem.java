// Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk): custom element (app-defined bytes).
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {
    private byte[] data;
    private String desc;

    public TIMElemType getType() { return TIMElemType.Custom; }

    public byte[] getData() { return data; }

    public void setData(byte[] data) { this.data = data; }

    public String getDesc() { return desc; }

    public void setDesc(String desc) { this.desc = desc; }
}
