package com.renronor.ads.ads.checker.view.info;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renronor.ads.ads.checker.checker.CheckListener;
import com.renronor.ads.ads.checker.checker.PackageChecker;

import org.json.JSONObject;

/**
 * 检测窗口：接入验证（按检测规格检查类、清单、meta-data与assets）
 */
public class CheckView {

    private final ScrollView mScrollView;
    private final TextView mTextView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public CheckView(Context context) {
        mScrollView = new ScrollView(context);
        mTextView = new TextView(context);
        mScrollView.addView(mTextView);
    }

    public CheckView setTextSize(int size) {
        mTextView.setTextSize(size);
        return this;
    }

    public CheckView setTextColor(int color) {
        mTextView.setTextColor(color);
        return this;
    }

    public CheckView setLayoutParams(ViewGroup.LayoutParams params) {
        mScrollView.setLayoutParams(params);
        return this;
    }

    public void checkPackage(Context context, JSONObject config) {
        mTextView.setText("检测中...");
        new PackageChecker().checkAsync(context, config, new ResultListener());
    }

    public void checkPackage(Context context, String config) {
        mTextView.setText("检测中...");
        new PackageChecker().checkAsync(context, config, new ResultListener());
    }

    public View getView() {
        return mScrollView;
    }

    private class ResultListener implements CheckListener {

        @Override
        public void onResponse(final String message) {
            show(message);
        }

        @Override
        public void onFailed(final String errorMessage) {
            show("检测失败：" + errorMessage);
        }

        private void show(final String text) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mTextView.setText(text);
                }
            });
        }
    }
}
