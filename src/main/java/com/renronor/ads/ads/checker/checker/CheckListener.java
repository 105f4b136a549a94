/*
 * Callback for a check request's outcome: onResponse gets the success message, onFailed the error
 * text, both marked non-null.
 */
package com.renronor.ads.ads.checker.checker;

import android.support.annotation.NonNull;

public interface CheckListener {

    /**
     *  请求成功
     */
    void onResponse(@NonNull String message);

    /**
     *  请求失败
     */
    void onFailed(@NonNull String errorMessage);
}
