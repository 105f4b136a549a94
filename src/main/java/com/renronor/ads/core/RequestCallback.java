package com.renronor.ads.core;

public interface RequestCallback {

    /**
     * Request ad data or configuration callback.
     *
     * @param result result
     */
    void onComplete(Object... result);

    /**
     * Error callback.
     *
     * @param code    error code
     * @param message error message
     */
    void onError(int code, String message);
}
