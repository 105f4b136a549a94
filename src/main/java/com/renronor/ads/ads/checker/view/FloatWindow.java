package com.renronor.ads.ads.checker.view;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * Create suspended window.
 */
public class FloatWindow {

    public static Builder create(Context context) {
        Context ctx = context;

        if (!(context instanceof Application)) {
            ctx = context.getApplicationContext();
        }

        return new Builder(ctx);
    }

    private FloatWindow() {

    }

    public static class Builder {

        Context                 application;
        IFloatView                floatView;
        Class[]               activities;
        boolean isShow;

        Builder(Context context) {
            this.application = context;
        }

        public void build() {

            if (this.application == null) {
                Log.e("MogbiAds_Checker", "Failed to create float window, context cannot be null.");
                return;
            }

            if (this.floatView == null) {
                Log.e("MogbiAds_Checker", "Failed to create float window, view has not been set.");
                return;
            }

            // register lifecycle
            LifecycleManager.getInstance(application)
                    .addBuilder(this);
        }

        /**
         * Set a list of activities, which show or hide the floatView on the activities.
         * See {@code isShow}.
         *
         * @param isShow Indicate whether to show the suspended window in specified activity.
         * @param classes Activity class to show or hide window on it.
         * @return this Builder
         */
        public Builder setActivitiesFilter(boolean isShow, @Nullable Class... classes) {
            this.isShow = isShow;
            this.activities = classes;
            return this;
        }

        /**
         * 设置悬浮按钮
         * @param view the float view
         * @return this Builder
         */
        public Builder setView(IFloatView view) {
            this.floatView = view;
            return this;
        }
    }
}
