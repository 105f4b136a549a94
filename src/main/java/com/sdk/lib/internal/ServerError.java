package com.sdk.lib.internal;

public class ServerError extends Placeholder {
    public String return_code;
    public int err_code;
    public String err_detail;
    
    @Override
    public String toString() {
        ResourceHost    res = ResourceHost.getInstance(
                RemoteConfig.getInstance().getContext());
        if (this == ResponseWrapper.TIMEOUT_ERROR) {
            return res.getString("TIMEOUT_ERROR");
        } else if (this == ResponseWrapper.IO_ERROR) {
            return res.getString("NETWORK_ERROR");
        } else if (this == ResponseWrapper.DATA_ERROR || this == ResponseWrapper.JSON_ERROR) {
            return res.getString("DATA_ERROR");
        } else if (this == ResponseWrapper.HOT_SPOT_ERROR) {
            return res.getString("UNAUTHORIZED_PUBLIC_HOT_SPOT_ERROR");
        } else if (err_code >= 500 && err_code < 600) {
            return res.getString("SERVER_ERROR");
        }
        return err_detail;
    }
}
