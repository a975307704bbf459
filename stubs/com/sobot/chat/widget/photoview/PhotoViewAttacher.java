// Stand-in for Sobot's PhotoView (com.sobot.chat.widget.photoview): PhotoViewAttacher.
package com.sobot.chat.widget.photoview;

import android.view.View;

public class PhotoViewAttacher {
    public interface OnViewTapListener {
        /** A single tap on the view, at view coordinates. */
        void onViewTap(View view, float x, float y);
    }
}
