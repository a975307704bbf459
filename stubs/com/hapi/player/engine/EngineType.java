// Stand-in for the hapi list video player (com.hapi.player): decoding engines.
package com.hapi.player.engine;

public enum EngineType {
    IJK_PLAYER
}
