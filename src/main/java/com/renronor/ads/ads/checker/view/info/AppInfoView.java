package com.renronor.ads.ads.checker.view.info;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renronor.ads.ads.checker.bean.AppInfoBean;

/**
 * 检测窗口：应用信息（应用名、包名、渠道、SDK版本、配置ID）
 */
public class AppInfoView {

    private final TextView mTextView;
    private AppInfoBean mAppInfoBean = new AppInfoBean();

    public AppInfoView(Context context) {
        mTextView = new TextView(context);
        refresh();
    }

    public AppInfoView setTextSize(int size) {
        mTextView.setTextSize(size);
        return this;
    }

    public AppInfoView setTextColor(int color) {
        mTextView.setTextColor(color);
        return this;
    }

    public AppInfoView setAppInfoBean(AppInfoBean bean) {
        if (bean != null) {
            mAppInfoBean = bean;
        }
        refresh();
        return this;
    }

    public AppInfoView setLayoutParams(ViewGroup.LayoutParams params) {
        mTextView.setLayoutParams(params);
        return this;
    }

    public void setConfigId(String configId) {
        mAppInfoBean.setConfigId(configId);
        refresh();
    }

    public View getView() {
        return mTextView;
    }

    private void refresh() {
        mTextView.setText("应用：" + mAppInfoBean.getAppName() + "\n包名：" + mAppInfoBean.getPackageName()
                + "\n渠道：" + mAppInfoBean.getChannelId() + "\nSDK版本：" + mAppInfoBean.getSdkVersion()
                + "\n环境：" + mAppInfoBean.getEnvironment() + "\n配置ID：" + mAppInfoBean.getConfigId());
    }
}
