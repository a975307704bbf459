// Stand-in for the Tencent live player SDK (LiteAV): no stream is reachable, so startPlay reports a disconnect.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_FLV = 1;

    private ITXLivePlayListener listener;
    private boolean playing;

    public TXLivePlayer(Context context) {
    }

    public void setRenderMode(int mode) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setMute(boolean mute) {
    }

    public void setPlayListener(ITXLivePlayListener listener) { this.listener = listener; }

    /**
     * This never plays: the SDK connects and reports play events, while this stub only posts a
     * disconnect error with a null Bundle.
     */
    public int startPlay(String url, int type) {
        playing = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (playing && listener != null) {
                listener.onPlayEvent(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, null);
            }
        });
        return 0;
    }

    public void pause() {
    }

    public void resume() {
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        return 0;
    }
}
