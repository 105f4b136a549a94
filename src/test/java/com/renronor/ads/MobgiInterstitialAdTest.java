package com.renronor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.renronor.ads.adx.AdxInterstitialActivity;
import com.renronor.ads.platform.interstitialnative.InterstitialNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MobgiInterstitialAdTest extends AdsTestBase {

    final List<String> events = new ArrayList<>();

    MobgiInterstitialAd.AdInteractionListener interaction = new MobgiInterstitialAd.AdInteractionListener() {
        @Override
        public void onAdDisplayed() {
            events.add("displayed");
        }

        @Override
        public void onAdClicked() {
            events.add("clicked");
        }

        @Override
        public void onAdDismissed() {
            events.add("dismissed");
        }

        @Override
        public void onAdError(int errorCode, String errorMsg) {
            events.add("error " + errorCode + " " + errorMsg);
        }
    };

    /** Both blocks loaded; the one to show is asked last, as a game asks isReady right before show. */
    MobgiInterstitialAd load(String other, String shown) throws Exception {
        MobgiInterstitialAd ad = new MobgiInterstitialAd(activity, new MobgiInterstitialAd.AdLoadListener() {
            @Override
            public void onAdLoaded(String blockId) {
                events.add("loaded " + blockId);
            }

            @Override
            public void onAdLoadFailed(String blockId, int errorCode, String errorMsg) {
                events.add("load failed " + blockId + " " + errorCode + " " + errorMsg);
            }
        });
        await(() -> ad.isReady(other) && ad.isReady(shown));
        return ad;
    }

    @Test
    public void ownExchangeInterstitialShowsImageOpensBrowserOnClickAndCloses() throws Exception {
        MobgiInterstitialAd ad = load("insert-ys", "insert-1");
        ad.show(activity, "insert-1", interaction);
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(events.toString(), intent);
        assertEquals(AdxInterstitialActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(AdxInterstitialActivity.class, intent).setup().get();
        idle();
        assertTrue(events.toString(), events.contains("displayed"));

        ImageView image = find(page.getWindow().getDecorView(), ImageView.class);
        image.performClick();
        idle();
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:18686/landing/insert", browser.getDataString());
        assertTrue(events.toString(), events.contains("clicked"));

        page.onBackPressed();
        idle();
        assertTrue(events.toString(), events.contains("dismissed"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void templateInterstitialRendersNativeAdInHtmlTemplate() throws Exception {
        MobgiInterstitialAd ad = load("insert-1", "insert-ys");
        ad.show(activity, "insert-ys", interaction);
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(events.toString(), intent);
        assertEquals(InterstitialNativeActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(InterstitialNativeActivity.class, intent).setup().get();
        idle();

        // the template page loads, then its buttons call the page's bridge object
        WebView template = find(page.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(template).getLastLoadedUrl().endsWith("template/index.html"));
        shadowOf(template).getWebChromeClient().onProgressChanged(template, 100);
        idle();
        assertTrue(events.toString(), events.contains("displayed"));
        Object bridge = shadowOf(template).getJavascriptInterface("MobgiVideoNativeObject");
        bridge.getClass().getMethod("onClick").invoke(bridge);
        idle();
        assertTrue(events.toString(), events.contains("clicked"));
        assertEquals("http://127.0.0.1:18686/landing/native", shadowOf(page).getNextStartedActivity().getDataString());
        bridge.getClass().getMethod("onClose").invoke(bridge);
        idle();
        assertTrue(events.toString(), events.contains("dismissed"));
        assertTrue(page.isFinishing());
    }
}
