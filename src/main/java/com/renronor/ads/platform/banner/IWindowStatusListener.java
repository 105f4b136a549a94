/*
 * Callbacks for window attach, window focus and detach; the banner container forwards attach and
 * detach to it.
 */
package com.renronor.ads.platform.banner;

public interface IWindowStatusListener {

    void onAttachToWindow();

    void onWindowFocusChanged(boolean hasWindowFocus);

    void onDetachFromWindow();
}
