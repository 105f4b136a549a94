package com.mi.milink.sdk.client;

/**
 * STAND-IN for the MiLink SDK's event listener: told when the access server refuses a packet.
 */
public interface IEventListener {
    void onEventInvalidPacket(String command, int code);
}
