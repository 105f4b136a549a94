/*
 * Holds a token key and token secret pair as strings.
 */
package com.dorribex.android.noui.bean;

import com.sdk.lib.internal.Placeholder;

public class RegisterInfo extends Placeholder {
    public String token_key;
    public String token_secret;
}
