package com.renronor.ads.platform.core;

/** UI生命周期接口 */
public interface IUILifecycle extends IUIDestroy, IUIDisplay {
}
