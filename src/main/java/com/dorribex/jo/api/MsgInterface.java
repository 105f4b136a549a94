/*
 * Declares a Marker-typed service: startService reports through a PluginResultHandler, while
 * message parameters are delivered as a map to the MsgParamsCallBack registered with
 * setMsgParamsCallBack.
 */
package com.dorribex.jo.api;

import android.app.Activity;

import com.sdk.lib.internal.Marker;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

public interface MsgInterface extends Marker {
    void startService(Activity activity, PluginResultHandler handler);

    void setMsgParamsCallBack(MsgParamsCallBack callBack);

    interface MsgParamsCallBack extends Marker {
        void onMsgParamsCallBack(Map<String, Object> stringObjectMap);
    }

}
