// Stand-in for the share and sign-in SDK (com.quararen.share): sign-in result listener.
package com.quararen.share;

public interface UAuthListener {
    void onSuccess(ULoginBean bean);

    void onError(int code, String msg);
}
