/*
 * Callback contract for a view's window attach and detach, touch dispatch, window focus and window
 * visibility events.
 */
package com.renronor.ads.core.view;

import android.view.MotionEvent;

public interface ViewStatusListener {
    void onAttachToWindow();

    void onDispatchTouchEvent(MotionEvent event);

    void onWindowFocusChanged(boolean hasFocus);

    void onDetachFromWindow();

    void onWindowVisibilityChanged(int visibility);
}
