package com.renronor.ads.platform.core;

/**
 * UI展示和隐藏接口
 */
public interface IUIDisplay {
    /** UI从展示到隐藏 */
    void onPause();

    /** UI从隐藏到展示 */
    void onResume();
}
