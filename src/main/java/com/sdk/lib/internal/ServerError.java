/*
 * Error result holding a return code, a numeric error code and detail text; its toString gives a
 * localized message from ResourceHost.
 */
package com.sdk.lib.internal;

public class ServerError extends Placeholder {
    public String return_code;
    public int err_code;
    public String err_detail;
    
    @Override
    public String toString() {
        ResourceHost    res = ResourceHost.getInstance(
                RemoteConfig.getInstance().getContext());
        // Shared error instances are matched by identity, so a new ServerError with equal fields
        // falls through to the code check. For example, err_code 503 gives SERVER_ERROR, while 404
        // returns err_detail, which may be null.
        if (this == ResponseWrapper2.TIMEOUT_ERROR) {
            return res.getString("TIMEOUT_ERROR");
        } else if (this == ResponseWrapper2.IO_ERROR) {
            return res.getString("NETWORK_ERROR");
        } else if (this == ResponseWrapper2.DATA_ERROR || this == ResponseWrapper2.JSON_ERROR) {
            return res.getString("DATA_ERROR");
        } else if (this == ResponseWrapper2.HOT_SPOT_ERROR) {
            return res.getString("UNAUTHORIZED_PUBLIC_HOT_SPOT_ERROR");
        } else if (err_code >= 500 && err_code < 600) {
            return res.getString("SERVER_ERROR");
        }
        return err_detail;
    }
}
