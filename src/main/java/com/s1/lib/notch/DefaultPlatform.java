/*
 * Fallback notch handler that reports no notch and the base class's {0, 0} size.
 */
package com.s1.lib.notch;

public final class DefaultPlatform extends Platform {

    @Override
    public final boolean hasNotch() {
        return false;
    }

    @Override
    public final int[] getNotchSize() {
        return notchSize;
    }

}
