package com.renronor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.renronor.ads.core.strategy.SplashAdStrategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AdsEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest extends AdsTestBase {

    @Test
    public void splashShowsTemplateInGameContainerAndDismisses() throws Exception {
        final List<String> events = new ArrayList<>();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        SplashAdStrategy.get().init(activity, container, null, "splash-1", new MobgiSplashAdListener() {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onAdsReady(String blockId) {
                events.add("ready");
            }

            @Override
            public void onAdsPresent(String blockId) {
                events.add("present");
            }

            @Override
            public void onAdsClick(String blockId) {
                events.add("click");
            }

            @Override
            public void onAdsDismissed(String blockId, MobgiAds.FinishState finishState) {
                events.add("dismissed " + blockId + " " + finishState);
            }

            @Override
            public void onAdsFailure(String blockId, MobgiAdsError error, String msg) {
                events.add("failure " + error + " " + msg);
            }
        });
        await(() -> find(container, WebView.class) != null || !events.isEmpty());
        WebView template = find(container, WebView.class);
        assertTrue(events.toString(), template != null);
        shadowOf(template).getWebChromeClient().onProgressChanged(template, 100);
        idle();
        assertTrue(events.toString(), events.contains("present"));

        Object bridge = shadowOf(template).getJavascriptInterface("MobgiVideoNativeObject");
        bridge.getClass().getMethod("onClick").invoke(bridge);
        idle();
        assertTrue(events.toString(), events.contains("click"));
        assertEquals("http://127.0.0.1:18686/landing/native", shadowOf(activity).getNextStartedActivity().getDataString());
        bridge.getClass().getMethod("onClose").invoke(bridge);
        idle();
        assertTrue(events.toString(), events.contains("dismissed splash-1 COMPLETED"));
    }

    @Test
    public void aPlatformFailureAfterThePreloadTimedOutIsNotReportedAgain() throws Exception {
        final List<String> failures = new ArrayList<>();
        // the splash template, not cached yet, comes late and broken
        new File(MobgiAdsConfig.AD_HTML_ROOT_PATH, "template.zip").delete();
        final int requested = StandInServer.received("ads/creative/template.zip").size();
        StandInServer.route("ads/creative/template.zip", request -> StandInServer.Answer.text(404, "gone"));
        StandInServer.delay("ads/creative/template.zip", 1000);
        try {
            FrameLayout container = new FrameLayout(activity);
            activity.setContentView(container);
            SplashAdStrategy.get().init(activity, container, null, "splash-1", new IMobgiAdsListener() {
                @Override
                public void onAdsReady(String blockId) {
                }

                @Override
                public void onAdsPresent(String blockId) {
                }

                @Override
                public void onAdsClick(String blockId) {
                }

                @Override
                public void onAdsDismissed(String blockId, MobgiAds.FinishState finishState) {
                }

                @Override
                public void onAdsFailure(String blockId, MobgiAdsError error, String msg) {
                    failures.add(msg);
                }
            });
            await(() -> StandInServer.received("ads/creative/template.zip").size() > requested);
            // the preload times out before the template's answer arrives
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2700));
            Thread.sleep(1500);
            idle();
            assertEquals(Arrays.asList("The third-party AD platform preload time out."), failures);
        } finally {
            // the template served again, as for the other splash test
            StandInServer.delay("ads/creative/template.zip", 0);
            AdsEndpoints.runCampaign(APP_KEY, AdsEndpoints.NATIVE, new AdsEndpoints.Campaign("ad-native", 2,
                    "http://127.0.0.1:18686/landing/native", "", ""));
        }
    }
}
