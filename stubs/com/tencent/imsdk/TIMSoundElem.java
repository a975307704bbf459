// Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk): voice element (local file path, seconds).
package com.tencent.imsdk;

public class TIMSoundElem extends TIMElem {
    private String path;
    private long duration;

    public TIMElemType getType() { return TIMElemType.Sound; }

    public String getPath() { return path; }

    public void setPath(String path) { this.path = path; }

    public long getDuration() { return duration; }

    public void setDuration(long duration) { this.duration = duration; }
}
