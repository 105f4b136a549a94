package com.renronor.ads.adutil.parser;

/**
 * 原生广告素材（图片、图标为本地文件路径）
 */
public class NativeAdBean {
    public String platformName;
    public String ourBlockId;
    public String title;
    public String desc;
    public String iconUrl;
    public String imageUrl;
    public String icon;
    public String appName;
    public String appDesc;
    // 图片的平均颜色
    public int red;
    public int green;
    public int blue;
}
