package com.renronor.ads.ads.checker.view.info;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renronor.ads.ads.checker.bean.CacheBean;
import com.renronor.ads.ads.checker.bean.ConfigErrorBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 检测窗口：各广告平台的缓存状态与配置错误
 */
public class CacheView {

    private final ScrollView mScrollView;
    private final TextView mTextView;
    private final Map<String, String> mPlatformStatus = new LinkedHashMap<>();
    private String mConfigError = "";

    public CacheView(Context context) {
        mScrollView = new ScrollView(context);
        mTextView = new TextView(context);
        mScrollView.addView(mTextView);
    }

    public CacheView setTextSize(int size) {
        mTextView.setTextSize(size);
        return this;
    }

    public CacheView setTextColor(int color) {
        mTextView.setTextColor(color);
        return this;
    }

    public void refreshPlatformStatus(CacheBean bean) {
        mPlatformStatus.put(bean.getThirdId(), bean.getStatus() + " " + (bean.getMsg() == null ? "" : bean.getMsg()));
        refresh();
    }

    public void reportConfigError(ConfigErrorBean bean) {
        mConfigError = "配置：" + bean.getStatus() + " " + bean.getMsg();
        refresh();
    }

    public View getView() {
        return mScrollView;
    }

    private void refresh() {
        StringBuilder sb = new StringBuilder(mConfigError);
        for (Map.Entry<String, String> entry : mPlatformStatus.entrySet()) {
            sb.append(sb.length() > 0 ? "\n" : "").append(entry.getKey()).append("：").append(entry.getValue());
        }
        mTextView.setText(sb.toString());
    }
}
