package com.renronor.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdsEndpoints;

/**
 * Without the developer mode's marker file the SDK reports as before and shows no checker overlay, until a mediation
 * config from the config server says {@code devMode: "YES"}.
 */
@RunWith(RobolectricTestRunner.class)
public class DeveloperModeFromServerTest extends AdsTestBase {

    @Test
    public void noOverlayUntilTheConfigServerTurnsOnDeveloperMode() throws Exception {
        new MobgiVideoAd(activity, null);
        await(() -> !AdsEndpoints.reports("01").isEmpty());
        // another of the game's activities comes to the front
        Robolectric.buildActivity(Activity.class).setup();
        idle();
        assertFalse(MobgiAdsConfig.DEV_MODE_2);
        assertTrue(DeveloperModeTest.overlays().isEmpty());

        AdsEndpoints.developerMode(APP_KEY);
        new MobgiInterstitialAd(activity, null);
        await(() -> DeveloperModeTest.overlays().size() == 1);
        assertTrue(MobgiAdsConfig.DEV_MODE_2);
        DeveloperModeTest.overlays().get(0).performClick();
        final View checker = DeveloperModeTest.overlays().get(1);
        await(() -> DeveloperModeTest.text(checker).contains("配置ID：cfg-" + APP_KEY + "-2\n"));
    }
}
