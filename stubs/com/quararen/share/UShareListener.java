// Stand-in for the share and sign-in SDK (com.quararen.share): share progress listener.
package com.quararen.share;

public interface UShareListener {
    void onStart(Platform platform);

    void onResult(Platform platform);

    void onError(Platform platform, Throwable t);

    void onCancel(Platform platform);
}
