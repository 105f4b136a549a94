package com.renronor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;

import com.renronor.ads.adutil.parser.NativeAdBeanPro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.AdsEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MobgiNativeAdTest extends AdsTestBase {

    @Test
    public void nativeDataAdGivesLocalCreativesReportsExposureAndOpensClick() throws Exception {
        final List<String> events = new ArrayList<>();
        MobgiNativeAd nativeAd = new MobgiNativeAd(activity, new MobgiNativeAd.NativeAdListener() {
            @Override
            public void onAdLoaded(String blockId) {
                events.add("loaded " + blockId);
            }

            @Override
            public void onAdLoadFailed(String blockId, int errorCode, String errorMsg) {
                events.add("failed " + blockId + " " + errorCode + " " + errorMsg);
            }

            @Override
            public void onAdDisplayed(String blockId) {
                events.add("displayed " + blockId);
            }

            @Override
            public void onAdClicked(String blockId) {
                events.add("clicked " + blockId);
            }
        });
        await(() -> events.contains("loaded native-1"));
        NativeAdBeanPro data = nativeAd.getAdData("native-1");
        assertNotNull(data);
        assertEquals("About ad-native", data.title);
        assertEquals("Open", data.actionText);
        // the creatives are local files the game can draw
        assertEquals(48, BitmapFactory.decodeFile(data.imageUrl.get(0)).getWidth());
        assertTrue(new File(data.iconUrl).isFile());

        View adView = new View(activity);
        nativeAd.onAdExposure(adView, data);
        idle();
        assertTrue(events.toString(), events.contains("displayed native-1"));
        nativeAd.onAdClick(adView, data);
        idle();
        assertTrue(events.toString(), events.contains("clicked native-1"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1:18686/landing/native", browser.getDataString());
        await(() -> !StandInServer.received("ads/track/ad-native/click").isEmpty()
                && !AdsEndpoints.reports("06").isEmpty());
        assertEquals(1, StandInServer.received("ads/track/ad-native/show").size());
    }
}
