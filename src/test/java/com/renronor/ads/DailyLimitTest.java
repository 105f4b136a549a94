package com.renronor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.renronor.ads.adx.AdxInterstitialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.AdsEndpoints;

/** A block whose daily show limit is reached is not shown again that day. */
@RunWith(RobolectricTestRunner.class)
public class DailyLimitTest extends AdsTestBase {

    static {
        AdsEndpoints.closeApp(APP_KEY);
        AdsEndpoints.placeBlock(APP_KEY, AdsEndpoints.INTERSTITIAL, "insert-once", "Mobgi", "1");
        AdsEndpoints.runCampaign(APP_KEY, AdsEndpoints.INTERSTITIAL, new AdsEndpoints.Campaign("ad-once", 2,
                "http://127.0.0.1:18686/landing/once", "", ""));
    }

    @Test
    public void blockOverItsDailyLimitIsNotShown() throws Exception {
        final List<String> events = new ArrayList<>();
        MobgiInterstitialAd.AdInteractionListener listener = new MobgiInterstitialAd.AdInteractionListener() {
            @Override
            public void onAdDisplayed() {
                events.add("displayed");
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdDismissed() {
                events.add("dismissed");
            }

            @Override
            public void onAdError(int errorCode, String errorMsg) {
                events.add("error " + errorCode);
            }
        };
        MobgiInterstitialAd ad = new MobgiInterstitialAd(activity, null);
        await(() -> ad.isReady("insert-once"));
        ad.show(activity, "insert-once", listener);
        idle();
        Activity page = Robolectric.buildActivity(AdxInterstitialActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        page.onBackPressed();
        idle();
        assertEquals("[displayed, dismissed]", events.toString());

        // the next ad is fetched, but the block has had its one show today
        settle();
        assertFalse(ad.isReady("insert-once"));
        ad.show(activity, "insert-once", listener);
        idle();
        assertEquals("[displayed, dismissed, error 5003]", events.toString());
    }
}
