/*
 * Minimal banner platform with a fixed name and version that reports its SDK as included. load and
 * show have empty bodies, so all behaviour comes from BaseBannerPlatform.
 */
package com.renronor.ads.platform.banner;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

public class TestMobgiBannerAd extends BaseBannerPlatform {

    @Override
    public String getDspName() {
        return "Mobgi";
    }

    @Override
    public String getDspVersion() {
        return "4.6.1.0";
    }

    @Override
    public boolean isSDKIncluded() {
        return true;
    }

    @Override
    public void load(@NonNull Activity activity) {

    }

    @Override
    public void show(@NonNull ViewGroup parent, @NonNull Activity activity) {

    }
}
