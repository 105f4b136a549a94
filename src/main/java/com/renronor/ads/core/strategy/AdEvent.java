/*
 * Carries one ad lifecycle notification to an AdEventListener: an integer type, meant to be one of
 * the constants below, plus whatever extra arguments the sender attached.
 */
package com.renronor.ads.core.strategy;

public class AdEvent {
    /**
     * 广告未成功加载
     */
    public static final int ON_ERROR = -1;

    /**
     * 广告成功加载
     */
    public static final int LOAD_SUCCESS = 1;

    /**
     * 无广告
     */
    public static final int NO_AD = 2;
    /**
     * SDK 展示出来
     */
    public static final int ON_SDK_SHOW = 3;
    /**
     * 广告展示
     */
    public static final int ON_SHOW = 4;
    /**
     * 广告点击
     */
    public static final int ON_CLICK = 5;
    /**
     * 广告关闭
     */
    public static final int ON_CLOSE = 6;
    /**
     * Holds the event code as given; the constructor does not check it against the constants.
     */
    private int type;

    private Object[] extras;

    /**
     * With no extras passed, extras is an empty array, not null; an explicit null argument leaves
     * it null.
     */
    public AdEvent(int type, Object ... extras) {
        this.type = type;
        this.extras = extras;
    }

    public Object[] getExtras() {
        return extras;
    }

    public int getType() {
        return type;
    }
}
