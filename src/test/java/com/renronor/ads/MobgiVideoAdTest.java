package com.renronor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.webkit.WebView;
import android.widget.VideoView;

import com.renronor.ads.adx.AdxVideoActivity;
import com.renronor.ads.adx.view.AdxJavaScriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.ArrayList;
import java.util.List;

import standin.AdsEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MobgiVideoAdTest extends AdsTestBase {

    @Test
    public void rewardedVideoLoadsShowsAndRewardsOnDismiss() throws Exception {
        final List<String> events = new ArrayList<>();
        final boolean[] reward = new boolean[1];
        MobgiVideoAd videoAd = new MobgiVideoAd(activity, new MobgiVideoAd.AdListener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMsg) {
                events.add("failed " + errorCode + " " + errorMsg);
            }

            @Override
            public void onAdDisplayed(String blockId) {
                events.add("displayed " + blockId);
            }

            @Override
            public void onAdClicked(String blockId) {
                events.add("clicked " + blockId);
            }

            @Override
            public void onAdDismissed(String blockId, boolean isReward) {
                events.add("dismissed " + blockId);
                reward[0] = isReward;
            }

            @Override
            public void onAdError(String blockId, int errorCode, String errorMsg) {
                events.add("error " + errorCode);
            }
        });
        await(() -> events.contains("loaded"));
        assertTrue(videoAd.isReady("video-1"));

        // what the device's decoder reads from the cached video
        String video = MobgiAdsConfig.AD_VIDEO_ROOT_PATH + "ad-video.mp4";
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        videoAd.show(activity, "video-1");
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdxVideoActivity.class.getName(), intent.getComponent().getClassName());
        AdxVideoActivity player = Robolectric.buildActivity(AdxVideoActivity.class, intent).setup().get();
        idle();
        assertTrue(events.toString(), events.contains("displayed video-1"));

        // the player prepares the video, plays it to its end, then the end card's close button
        VideoView videoView = find(player.getWindow().getDecorView(), VideoView.class);
        shadowOf(videoView).getOnPreparedListener().onPrepared(null);
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        idle();
        WebView endCard = find(player.getWindow().getDecorView(), WebView.class);
        await(() -> shadowOf(endCard).getJavascriptInterface("MobgiNativeObject") != null);
        ((AdxJavaScriptInterface) shadowOf(endCard).getJavascriptInterface("MobgiNativeObject")).close();
        idle();
        assertTrue(events.toString(), events.contains("dismissed video-1"));
        assertTrue(reward[0]);
        assertTrue(player.isFinishing());
        // the close is tracked at the ad's close URL, not counted as a click
        await(() -> !StandInServer.received("ads/track/ad-video/close").isEmpty());
        assertTrue(StandInServer.received("ads/track/ad-video/click").isEmpty());
        await(() -> !AdsEndpoints.reports("08").isEmpty());
        assertEquals("ad-video", AdsEndpoints.reports("05").get(0).getString("adId"));
        // the show report of the video block carries the video config's id
        assertEquals("cfg-game-app-key-1", AdsEndpoints.reports("14").get(0).getString("configId"));
    }
}
