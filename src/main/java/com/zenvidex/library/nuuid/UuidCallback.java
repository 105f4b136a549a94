package com.zenvidex.library.nuuid;

/**
 * The UUID callback
 */
public interface UuidCallback {
    /**
     * On uuid get success.
     * @param uuid the UUID result
     */
    void onSuccess(String uuid);

    /**
     * On uuid get failed.
     * @param error the error message
     */
    void onFailed(String error);
}
