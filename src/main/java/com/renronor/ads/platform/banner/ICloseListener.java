/*
 * Package-private callback that the banner container calls after its close button is tapped and
 * hidden.
 */
package com.renronor.ads.platform.banner;

interface ICloseListener {
    void onClosed();
}
