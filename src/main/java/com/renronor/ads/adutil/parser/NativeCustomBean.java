package com.renronor.ads.adutil.parser;

/**
 * 原生插屏的展示数据：素材与模板
 */
public class NativeCustomBean {
    public String ourBlockId;
    public NativeAdBean nativeAdBean;
    // 模板页面的本地路径
    public String htmlPath;
    // 展示时长
    public String time;
    public String score;
    public String action;

    public NativeCustomBean(String ourBlockId, NativeAdBean nativeAdBean, String htmlPath, String time, String score,
                            String action) {
        this.ourBlockId = ourBlockId;
        this.nativeAdBean = nativeAdBean;
        this.htmlPath = htmlPath;
        this.time = time;
        this.score = score;
        this.action = action;
    }
}
