/*
 * Holds a redirect string with a token key and secret.
 */
package com.dorribex.android.noui.bean;

import com.sdk.lib.internal.Placeholder;

public class SocialLoginInfo extends Placeholder {
    public String redirect;
    public String token_key;
    public String token_secret;
}
