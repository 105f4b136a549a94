/*
 * Sends ad lifecycle events to subscribed receivers through a single instance created lazily.
 * Callers subscribe an IReceiver and then report an event code. Codes 10 to 12 go to
 * receiveLoadStatus, codes 13 to 16 go to receiveShowStatus, and each receiver gets its own
 * StatusBean.
 */
package com.renronor.ads.platform.core;

import java.util.HashSet;
import java.util.Set;

/**
 * 平台广告状态监听类：将加载阶段和显示阶段的状态分发给已订阅的接收者
 */
public class PlatformStatusListener {
    /**
     * notifyStatus drops UNDEFINED, and any other code not listed below, without reaching any
     * receiver.
     */
    public static final int UNDEFINED = 0x0;
    /* ------ 加载阶段 ------*/
    // 开始加载
    public static final int LOAD_START = 0x0A;// 10
    // 加载成功
    public static final int LOAD_SUCCESSFUL = 0x0B;// 11
    // 加载失败
    public static final int LOAD_FAILED = 0x0C;// 12
    /* ------ 显示阶段 ------*/
    // 显示成功
    public static final int DISPLAY_SUCCESSFUL = 0x0D;// 13
    // 显示失败
    public static final int DISPLAY_FAILED = 0x0E;// 14
    // 点击
    public static final int CLICK = 0x0F;// 15
    // 关闭
    public static final int DISMISS = 0x10;// 16

    /**
     * Set semantics mean that subscribing the same receiver twice registers it once, and the order
     * in which receivers are called is not defined.
     */
    private Set<IReceiver> mObservers = new HashSet<>();

    /**
     * The nested holder class creates INSTANCE when get() is first called, and JVM class
     * initialization makes it run only once.
     */
    public static PlatformStatusListener get() {
        return SingleTon.INSTANCE;
    }

    public interface IReceiver {
        /** 加载阶段状态 */
        void receiveLoadStatus(StatusBean bean);

        /** 显示阶段状态 */
        void receiveShowStatus(StatusBean bean);
    }

    private void notifyLoad(String id, String platformId, int lifeCycle, String msg) {
        // Only load events replace a null message with an empty string; notifyShow passes null
        // through unchanged.
        if (msg == null) {
            msg = "";
        }
        // A receiver that subscribes or unsubscribes from inside its callback changes the set
        // during this loop, and HashSet's fail-fast iterator then throws
        // ConcurrentModificationException.
        for (IReceiver iReceiver : mObservers) {
            iReceiver.receiveLoadStatus(new StatusBean(id, platformId, lifeCycle, msg));
        }
    }

    private void notifyShow(String id, String platformId, int lifeCycle, String msg) {
        for (IReceiver iReceiver : mObservers) {
            iReceiver.receiveShowStatus(new StatusBean(id, platformId, lifeCycle, msg));
        }
    }

    /** id 一般为 blockId --> subPid --> 业务id  */
    public void notifyStatus(String id, String platformId, int lifeCycleEvent) {
        // Turns the code into its constant's name, for example 0x0C becomes "LOAD_FAILED". An
        // unlisted code leaves msg empty and is then ignored by the four-argument overload.
        String msg = "";
        switch (lifeCycleEvent) {
            case LOAD_START:
                msg = "LOAD_START";
                break;
            case LOAD_SUCCESSFUL:
                msg = "LOAD_SUCCESSFUL";
                break;
            case LOAD_FAILED:
                msg = "LOAD_FAILED";
                break;
            case DISPLAY_SUCCESSFUL:
                msg = "DISPLAY_SUCCESSFUL";
                break;
            case DISPLAY_FAILED:
                msg = "DISPLAY_FAILED";
                break;
            case CLICK:
                msg = "CLICK";
                break;
            case DISMISS:
                msg = "DISMISS";
                break;
        }
        notifyStatus(id, platformId, lifeCycleEvent, msg);

    }

    /** id 一般为 blockId --> subPid --> 业务id  */
    public void notifyStatus(String id, String platformId, int lifeCycle, String msg) {
        // Routing depends only on lifeCycle, so a message passed in with a code that is not listed
        // is silently discarded.
        switch (lifeCycle) {
            case LOAD_START:
            case LOAD_SUCCESSFUL:
            case LOAD_FAILED:
                notifyLoad(id, platformId, lifeCycle, msg);
                break;
            case DISPLAY_SUCCESSFUL:
            case DISPLAY_FAILED:
            case CLICK:
            case DISMISS:
                notifyShow(id, platformId, lifeCycle, msg);
                break;
        }
    }

    /** 单例持有 */
    private static class SingleTon {
        private static PlatformStatusListener INSTANCE = new PlatformStatusListener();
    }

    public void subscribe(IReceiver iReceiver) {
        // Null is ignored so that the dispatch loops never call a method on a null receiver.
        if (iReceiver == null) {
            return;
        }
        mObservers.add(iReceiver);
    }


    public void unSubscribe(IReceiver iReceiver) {
        // Removing a receiver that was never subscribed, or null, does nothing.
        mObservers.remove(iReceiver);
    }

    /**
     * This is a non-static inner class, so each bean keeps a reference to the listener. Its
     * constructor is package-private, which means only code in this package creates beans.
     */
    public class StatusBean {

        /** 业务ID --> subPid 区块ID   */
        private String ourBlockId;
        /** 平台ID */
        private String platformId;
        /** 生命周期 */
        private int lifeCode;
        /** 消息 */
        private String msg;

        StatusBean(String ourBlockId, String platformId, int lifeCode, String msg) {
            this.ourBlockId = ourBlockId;
            this.platformId = platformId;
            this.lifeCode = lifeCode;
            this.msg = msg;
        }

        public int getLifeCode() {
            return lifeCode;
        }

        public String getMsg() {
            return msg;
        }

        /** 业务ID --> subPid 区块ID  */
        public String getOurBlockId() {
            return ourBlockId;
        }

        /** 平台ID */
        public String getPlatformId() {
            return platformId;
        }
    }
}
