package com.renronor.ads;

import static org.junit.Assert.assertEquals;

import com.renronor.ads.ads.api.AdError;
import com.renronor.ads.ads.api.AdSlot;
import com.renronor.ads.ads.api.ExpressNativeAdData;
import com.renronor.ads.ads.api.FeedAdLoadListener;
import com.renronor.ads.ads.api.FeedAdParams;
import com.renronor.ads.ads.api.FixedNativeAdData;
import com.renronor.ads.ads.api.MobgiExpressNativeAd;
import com.renronor.ads.ads.api.MobgiFeedAd;
import com.renronor.ads.ads.api.MobgiFeedAdHandler;
import com.renronor.ads.ads.api.MobgiFixedNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Feed, fixed (self-render) native and express native: their slots are on networks this build does not carry. */
@RunWith(RobolectricTestRunner.class)
public class NativeTemplateAdsTest extends AdsTestBase {

    final List<String> events = new ArrayList<>();

    @Test
    public void feedAdReportsNoAd() throws Exception {
        MobgiFeedAdHandler.create(activity).loadAd(new FeedAdParams.Builder().setBlockId("feed-1").setAdCount(1).build(),
                new FeedAdLoadListener() {
                    @Override
                    public void onAdLoaded(List<MobgiFeedAd> ads) {
                        events.add("loaded " + ads.size());
                    }

                    @Override
                    public void onAdError(int code, String message) {
                        events.add("error " + code);
                    }
                });
        await(() -> !events.isEmpty());
        assertEquals("error 5006", events.get(0));
    }

    @Test
    public void fixedNativeAdReportsNoAd() throws Exception {
        MobgiFixedNativeAd.create(activity).load(new AdSlot.Builder().setBlockId("fixed-1").setAdCount(1).build(),
                new MobgiFixedNativeAd.NativeAdLoadListener() {
                    @Override
                    public void onAdLoaded(List<FixedNativeAdData> ads) {
                        events.add("loaded " + ads.size());
                    }

                    @Override
                    public void onAdError(AdError error) {
                        events.add("error " + error.getErrorCode());
                    }
                });
        await(() -> !events.isEmpty());
        assertEquals("error 5006", events.get(0));
    }

    @Test
    public void expressNativeAdReportsNoAd() throws Exception {
        MobgiExpressNativeAd.create(activity).load(new AdSlot.Builder().setBlockId("express-1").setAdCount(1).build(),
                new MobgiExpressNativeAd.NativeAdLoadListener() {
                    @Override
                    public void onAdLoaded(List<ExpressNativeAdData> ads) {
                        events.add("loaded " + ads.size());
                    }

                    @Override
                    public void onAdError(AdError error) {
                        events.add("error " + error.getErrorCode());
                    }
                });
        await(() -> !events.isEmpty());
        assertEquals("error 5006", events.get(0));
    }
}
