/*
 * The subject contract: observers can be added and removed, and notify passes a context, an int
 * state and a data map to them.
 */
package com.ixlavik.zenvidex.utilities.component.share.obs;

import android.content.Context;

import java.util.HashMap;

/**
 * 被观察者基本接口
 */
public interface ZenvidexObserverable {

    void notify(Context context, int state, HashMap<String, Object> data);     //通知

    void register(ZenvidexObserver zenvidexObserver);    //注册

    void remove(ZenvidexObserver zenvidexObserver);      //移除
}
