package com.xiaomi.gamecenter.sdk.protocol;

/**
 * STAND-IN for the Xiaomi game-center SDK's real-name check kinds (not served).
 */
public enum VerifyType {
    LOGIN, PAY
}
