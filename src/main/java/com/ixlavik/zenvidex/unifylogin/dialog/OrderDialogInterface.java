/*
 * Declares a single no-argument method, showNext, for implementers to define.
 */
package com.ixlavik.zenvidex.unifylogin.dialog;

public interface OrderDialogInterface {
    void showNext();
}
