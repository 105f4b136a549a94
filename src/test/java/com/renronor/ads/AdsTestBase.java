package com.renronor.ads;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.AdsEndpoints;
import standin.StandInServer;

/**
 * The game's side of the ad SDK's tests: its ad slots on the stand-in server, its Activity and the SDK's init. The
 * SDK lives as long as the process, as in a game: each test class runs in its own JVM (pom), its tests share one init.
 */
public abstract class AdsTestBase {

    static final String APP_KEY = "game-app-key";

    static {
        AdsEndpoints.placeBlock(APP_KEY, AdsEndpoints.VIDEO, "video-1", "Mobgi", "0");
        AdsEndpoints.runCampaign(APP_KEY, AdsEndpoints.VIDEO, new AdsEndpoints.Campaign("ad-video", 2,
                "http://127.0.0.1:18686/landing/video", "", ""));
        AdsEndpoints.placeBlock(APP_KEY, AdsEndpoints.INTERSTITIAL, "insert-1", "Mobgi", "0");
        AdsEndpoints.placeBlock(APP_KEY, AdsEndpoints.INTERSTITIAL, "insert-ys", "Mobgi_YS", "0");
        AdsEndpoints.runCampaign(APP_KEY, AdsEndpoints.INTERSTITIAL, new AdsEndpoints.Campaign("ad-insert", 2,
                "http://127.0.0.1:18686/landing/insert", "", ""));
        AdsEndpoints.placeBlock(APP_KEY, AdsEndpoints.NATIVE, "native-1", "Mobgi", "0");
        AdsEndpoints.placeBlock(APP_KEY, AdsEndpoints.SPLASH, "splash-1", "Mobgi_YS", "0");
        // slots on third-party networks whose adapters this build does not carry
        AdsEndpoints.placeBlock(APP_KEY, AdsEndpoints.BANNER, "banner-1", "GDT", "0");
        AdsEndpoints.placeBlock(APP_KEY, 8, "feed-1", "Toutiao", "0");
        AdsEndpoints.placeBlock(APP_KEY, 10, "fixed-1", "GDT", "0");
        AdsEndpoints.placeBlock(APP_KEY, 11, "express-1", "GDT", "0");
        AdsEndpoints.runCampaign(APP_KEY, AdsEndpoints.NATIVE, new AdsEndpoints.Campaign("ad-native", 2,
                "http://127.0.0.1:18686/landing/native", "", ""));
    }

    Activity activity;

    @Before
    public void startGame() throws Exception {
        startServer();
        // normal permissions of the manifest, granted at install on a device
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (Boolean.getBoolean("ads.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
            com.renronor.ads.common.utils.LogUtil.setDebug(true);
        }
        final boolean[] done = new boolean[2];
        final Throwable[] error = new Throwable[1];
        MobgiAds.init(activity, APP_KEY, new MobgiAds.InitCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(Throwable throwable) {
                done[1] = true;
                error[0] = throwable;
            }
        });
        if (!done[0]) {
            fail("init failed: " + error[0]);
        }
    }

    /**
     * Lets the SDK's follow-up work (the next preload after a show) finish before the test ends: the main looper's
     * queue does not outlive a test, while the SDK, like a game's process, lives on into the next one. It also
     * outlasts the SDK's guard against a second show within 2 s (a double tap).
     */
    @After
    public void settle() throws Exception {
        long end = System.currentTimeMillis() + 2200;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
    }

    /** Starts the stand-in server, waiting while another test run on this machine holds its port. */
    static void startServer() throws Exception {
        for (int i = 0; ; i++) {
            try {
                StandInServer.start();
                return;
            } catch (java.net.BindException e) {
                if (i > 600) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** Runs the main looper until the condition holds (the SDK's HTTP answers arrive on worker threads). */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    /** The first view of the type in the tree, depth first. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
