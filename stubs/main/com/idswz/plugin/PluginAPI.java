package com.idswz.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the outside "idswz" plugin SDK (not served): it keeps the player id bound to each player name.
 */
public final class PluginAPI {
    static final Map<String, String> BINDINGS = new HashMap<String, String>();

    private PluginAPI() {
    }

    public static void bindPlayerIdAndUdid(String playerId, String playerName) {
        BINDINGS.put(playerName, playerId);
    }
}
