package com.mi.milink.sdk.client;

/**
 * STAND-IN for the MiLink SDK's state observer: told when the channel to the MiLink access server changes state.
 */
public abstract class MiLinkObserver {
    public static final int STATE_NOT_CONNECTED = 0;
    public static final int STATE_CONNECTED = 2;

    public abstract void onServerStateUpdate(int oldState, int newState);
}
