package com.renronor.ads.platform.core;

/**
 * 播放完成事件通知类型
 */
public final class FinishState {

    /** 正常播放完整 */
    public static final int STATE_COMPLETED = 0;

    /** 用户行为导致的跳过 */
    public static final int STATE_SKIP = 1;

    /** 播放过程中出错导致的播放终止 */
    public static final int STATE_ERROR = 2;

}
