/*
 * Holds a phone number and three boolean flags for sending achievements to external services.
 */
package com.dorribex.android.noui.bean;

import com.sdk.lib.internal.Placeholder;

public class Security extends Placeholder {
    public String phone;
    public boolean allow_achivement_send_weibo_sina;
    public boolean allow_achivement_send_weibo_tencent;
    public boolean allow_achivement_send_weibo_renren;
}
