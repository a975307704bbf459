// Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk): image element (local file path only).
package com.tencent.imsdk;

public class TIMImageElem extends TIMElem {
    private String path;

    public TIMElemType getType() { return TIMElemType.Image; }

    public String getPath() { return path; }

    public void setPath(String path) { this.path = path; }
}
