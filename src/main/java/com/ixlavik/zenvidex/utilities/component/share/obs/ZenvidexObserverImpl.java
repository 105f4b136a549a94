/*
 * An abstract observer base; ZenvidexObserverableImpl delivers notifications only to subclasses of
 * this type, through zenvidexListerner.
 */
package com.ixlavik.zenvidex.utilities.component.share.obs;

import android.content.Context;

import java.util.HashMap;

/**
 * 监听者基本实现
 */
public abstract class ZenvidexObserverImpl extends ZenvidexObserver {

    public abstract void zenvidexListerner(Context context, int state, HashMap<String, Object> data);
}
