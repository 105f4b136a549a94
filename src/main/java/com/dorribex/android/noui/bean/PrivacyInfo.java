/*
 * Holds a user's email, mobile, security question, and password and mobile-activation flags.
 */
package com.dorribex.android.noui.bean;

import com.sdk.lib.internal.Placeholder;

public class PrivacyInfo extends Placeholder {
    public String email;
    public boolean has_password;
    public boolean is_mobile_activate;
    public String mobile;
    public String security_question;
}
