// Stand-in for the game module's IM hook (com.quararen.game): no game module here, nothing to register.
package com.quararen.game;

public class GameImManager {
    public static void initLoginCallback() {
    }

    public static void unInitLoginCallback() {
    }
}
