// Stand-in for the hapi list video player (com.hapi.player): keeps the play state only (no decoder).
package com.hapi.player.video.list;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.hapi.player.controller.PlayerController;

public class LifeCircleListVideoPlayer extends FrameLayout implements LifecycleObserver {
    private Uri uri;
    private boolean playing;

    public LifeCircleListVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setController(PlayerController controller) {
        removeAllViews();
        addView(controller);
    }

    public void setUp(Uri uri) {
        stopPlayback();
        this.uri = uri;
    }

    /**
     * Only sets the playing flag and pauses the previous current player; unlike the library's
     * player, nothing is loaded, decoded or shown.
     */
    public void start() {
        if (uri == null) return;
        if (ListEngineManager.current != null && ListEngineManager.current != this) {
            ListEngineManager.current.pause();
        }
        ListEngineManager.current = this;
        playing = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause() { playing = false; }

    public boolean isPlaying() { return playing; }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void stopPlayback() {
        playing = false;
        if (ListEngineManager.current == this) ListEngineManager.current = null;
    }

    public void setVolume(float volume) {
    }

    public boolean inFullScreen() { return false; }

    public void exitFullScreen() {
    }
}
