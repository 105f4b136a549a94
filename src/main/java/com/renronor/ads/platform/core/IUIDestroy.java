package com.renronor.ads.platform.core;

/**
 * UI销毁资源接口
 */
public interface IUIDestroy {
    /** UI销毁资源的回调 */
    void onDestroy();
}
