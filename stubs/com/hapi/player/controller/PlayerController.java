// Stand-in for the hapi list video player (com.hapi.player): base of the controls shown over a player.
package com.hapi.player.controller;

import android.content.Context;
import android.widget.FrameLayout;

public class PlayerController extends FrameLayout {
    public PlayerController(Context context) {
        super(context);
    }
}
