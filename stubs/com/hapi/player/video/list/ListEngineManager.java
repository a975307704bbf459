// Stand-in for the hapi list video player (com.hapi.player): tracks the player that plays now (one at a time).
package com.hapi.player.video.list;

import android.content.Context;

import com.hapi.player.engine.EngineType;

public class ListEngineManager {
    static LifeCircleListVideoPlayer current;

    public static void init(Context context, EngineType engine, boolean a, boolean b, boolean c) {
    }

    public static LifeCircleListVideoPlayer getCurrentPlayer() { return current; }

    /** Stops the current player. */
    public static void release() {
        if (current != null) current.stopPlayback();
    }

    public static void releaseAll() { release(); }
}
