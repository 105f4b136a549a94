/*
 * Holds an openid and session id pair as strings.
 */
package com.dorribex.android.noui.bean;

import com.sdk.lib.internal.Placeholder;

public class SocialLoginId extends Placeholder {
    public String openid;
    public String sessionid;
}
