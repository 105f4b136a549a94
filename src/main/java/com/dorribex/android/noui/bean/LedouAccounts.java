/*
 * Holds username, app key, openid, token and secret strings, and is Serializable with
 * serialVersionUID fixed at 1.
 */
package com.dorribex.android.noui.bean;

import com.sdk.lib.internal.Placeholder;

import java.io.Serializable;

public class LedouAccounts extends Placeholder implements Serializable {
    private static final long serialVersionUID = 1L;
    public String username;
    public String appkey;
    public String openid;
    public String token;
    public String secret;
}
