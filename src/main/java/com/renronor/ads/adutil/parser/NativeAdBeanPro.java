package com.renronor.ads.adutil.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供给开发者的原生广告数据
 */
public class NativeAdBeanPro implements Cloneable {
    public String platformName;
    public String ourBlockId;
    public String title;
    public String desc;
    public String iconUrl;
    public String clickUrl;
    public String actionText;
    public String adId;
    public int score;
    public List<String> imageUrl;

    public void exchange(NativeAdBean bean) {
        platformName = bean.platformName;
        ourBlockId = bean.ourBlockId;
        title = bean.title;
        desc = bean.desc;
        iconUrl = bean.iconUrl;
        imageUrl = new ArrayList<>();
        if (bean.imageUrl != null) {
            imageUrl.add(bean.imageUrl);
        }
    }

    @Override
    public NativeAdBeanPro clone() throws CloneNotSupportedException {
        NativeAdBeanPro bean = (NativeAdBeanPro) super.clone();
        if (imageUrl != null) {
            bean.imageUrl = new ArrayList<>(imageUrl);
        }
        return bean;
    }

    @Override
    public String toString() {
        return "NativeAdBeanPro{platformName='" + platformName + "', ourBlockId='" + ourBlockId + "', title='" + title
                + "', desc='" + desc + "', iconUrl='" + iconUrl + "', imageUrl=" + imageUrl + ", actionText='"
                + actionText + "', score=" + score + ", adId='" + adId + "'}";
    }
}
