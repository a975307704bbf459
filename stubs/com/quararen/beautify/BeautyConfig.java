// Stand-in for the face-beauty SDK wrapper (com.quararen.beautify): its settings.
package com.quararen.beautify;

public class BeautyConfig {
    public void setLicensePath(String path) {
    }

    public void setPreviewSize(String size) {
    }

    public void setCaptureSize(String size) {
    }
}
