/*
 * Single-method callback that reports a completed operation without any result.
 */
package com.s1.lib.callback;

public interface OnSuccessListener {
    void onSuccess();
}
