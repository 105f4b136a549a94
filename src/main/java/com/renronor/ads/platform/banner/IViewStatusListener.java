/*
 * Adds a visibility callback to the window status callbacks; the banner container stores one as
 * its lifecycle callback.
 */
package com.renronor.ads.platform.banner;

interface IViewStatusListener extends IWindowStatusListener {

    void onVisibilityChanged(int visibility);
}
