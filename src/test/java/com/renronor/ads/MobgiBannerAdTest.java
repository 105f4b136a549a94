package com.renronor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MobgiBannerAdTest extends AdsTestBase {

    @Test
    public void bannerOnNetworkNotInBuildFailsLoadAndShow() throws Exception {
        final List<String> events = new ArrayList<>();
        MobgiBannerAd banner = new MobgiBannerAd(activity, "banner-1");
        banner.load(new MobgiBannerAd.AdLoadListener() {
            @Override
            public void onAdLoaded(String blockId) {
                events.add("loaded " + blockId);
            }

            @Override
            public void onAdLoadFailed(String blockId, int errorCode, String errorMsg) {
                events.add("load failed " + blockId + " " + errorCode);
            }
        });
        await(() -> !events.isEmpty());
        assertEquals("load failed banner-1 500101", events.get(0));
        assertFalse(banner.isReady());

        banner.show(new FrameLayout(activity), new MobgiBannerAd.AdInteractionListener() {
            @Override
            public void onAdDisplay(String blockId) {
                events.add("display");
            }

            @Override
            public void onAdClicked(String blockId) {
                events.add("click");
            }

            @Override
            public void onAdClose(String blockId) {
                events.add("close");
            }

            @Override
            public void onAdError(String blockId, int errorCode, String errorMsg) {
                events.add("error " + blockId + " " + errorCode);
            }
        });
        idle();
        assertEquals("error banner-1 5003", events.get(1));
    }
}
