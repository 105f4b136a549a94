package com.renronor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.view.View;

import com.renronor.ads.adutil.parser.NativeAdBeanPro;

import org.json.JSONObject;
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

    static {
        // a second native slot of the game, on the own exchange as native-1
        AdsEndpoints.placeBlock(APP_KEY, AdsEndpoints.NATIVE, "native-2", "Mobgi", "0");
    }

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

        // on a reconnect each native slot readies again the ad it fetched, not the one the other slot fetched
        await(() -> readiedLastFetched("Mobgi-native-1", 0) && readiedLastFetched("Mobgi-native-2", 0));
        final int before = AdsEndpoints.reports("04").size();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> readiedLastFetched("Mobgi-native-1", before) && readiedLastFetched("Mobgi-native-2", before));
    }

    /** Whether the exchange slot reported ready, after the first {@code from} ready reports, the ad of the bid it fetched last. */
    private static boolean readiedLastFetched(String slot, int from) throws Exception {
        String bid = null;
        for (JSONObject report : AdsEndpoints.reports("02")) {
            if (slot.equals(report.optString("blockId"))) {
                bid = report.optString("bidId");
            }
        }
        List<JSONObject> ready = AdsEndpoints.reports("04");
        for (JSONObject report : ready.subList(from, ready.size())) {
            if (slot.equals(report.optString("blockId")) && report.optString("bidId").equals(bid)) {
                return true;
            }
        }
        return false;
    }
}
