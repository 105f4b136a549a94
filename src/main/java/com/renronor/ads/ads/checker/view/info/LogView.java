package com.renronor.ads.ads.checker.view.info;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renronor.ads.ads.checker.bean.LogBean;
import com.renronor.ads.ads.checker.logger.ILogStrategy;

/**
 * 检测窗口：SDK调用日志
 */
public class LogView {

    private final ILogStrategy mLogStrategy;
    private final ScrollView mScrollView;
    private final TextView mTextView;

    public LogView(ILogStrategy logStrategy, Context context) {
        mLogStrategy = logStrategy;
        mScrollView = new ScrollView(context);
        mTextView = new TextView(context);
        mScrollView.addView(mTextView);
    }

    public LogView setTextSize(int size) {
        mTextView.setTextSize(size);
        return this;
    }

    public LogView setTextColor(int color) {
        mTextView.setTextColor(color);
        return this;
    }

    public void addLog(LogBean bean) {
        mLogStrategy.addLog(bean.getTime() + " " + bean.getMessage());
        mTextView.setText(TextUtils.join("\n", mLogStrategy.getLogs()));
    }

    public View getView() {
        return mScrollView;
    }
}
