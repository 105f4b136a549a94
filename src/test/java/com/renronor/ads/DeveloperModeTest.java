package com.renronor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.AdsEndpoints;

/**
 * The ad SDK's developer mode: a marker file on external storage turns it on at init, and the checker overlay shows
 * on the game's activity what the SDK reports. A game of its own here (its SDK starts in the activity's onCreate).
 */
@RunWith(RobolectricTestRunner.class)
public class DeveloperModeTest {

    static final String DEV_KEY = "dev-app-key";

    @Test
    public void markerFileTurnsOnDeveloperModeAndOverlayShowsVideoLoadAndConfigError() throws Exception {
        AdsTestBase.startServer();
        AdsEndpoints.placeBlock(DEV_KEY, AdsEndpoints.VIDEO, "dev-video", "Mobgi", "0");
        AdsEndpoints.runCampaign(DEV_KEY, AdsEndpoints.VIDEO, new AdsEndpoints.Campaign("dev-ad", 2,
                "http://127.0.0.1:18686/landing/dev", "", ""));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE");
        Environment.getExternalStorageDirectory().mkdirs();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "mobgiaddev2.txt").createNewFile());

        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).create();
        final boolean[] ready = new boolean[1];
        MobgiAds.init(game.get(), DEV_KEY, new MobgiAds.InitCallback() {
            @Override
            public void onSuccess() {
                ready[0] = true;
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
        assertTrue(ready[0] && MobgiAdsConfig.DEV_MODE_2);
        assertEquals(0, overlays().size());
        game.start().resume();
        AdsTestBase.idle();

        // the float button on the game's activity opens the checker window
        List<View> shown = overlays();
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof ImageView);
        shown.get(0).performClick();
        final View checker = overlays().get(1);
        AdsTestBase.await(() -> text(checker).contains("通过验证的广告商"));
        assertTrue(text(checker), text(checker).contains("包名：" + RuntimeEnvironment.getApplication().getPackageName()));

        // a video ad loads; the game has no open interstitial slot
        new MobgiVideoAd(game.get(), null);
        new MobgiInterstitialAd(game.get(), null);

        click(checker, "调用详情");
        assertTrue(text(checker), text(checker).contains("构造：激励视频广告SDK开始初始化\n"));
        click(checker, "缓存检测");
        AdsTestBase.await(() -> text(checker).contains("：就绪 MobgiVideo")
                && text(checker).contains("配置：异常 code=3003 adType=2"));

        // the check runs again, each time with its result
        click(checker, "接入验证");
        AdsTestBase.await(() -> text(checker).contains("通过验证的广告商"));
    }

    /** The windows added beside the game's activity. */
    static List<View> overlays() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view.getContext() == RuntimeEnvironment.getApplication()) {
                views.add(view);
            }
        }
        return views;
    }

    static void click(View root, String label) {
        if (root instanceof Button && label.contentEquals(((Button) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), label);
            }
        }
        AdsTestBase.idle();
    }

    static String text(View root) {
        if (root instanceof TextView) {
            return ((TextView) root).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                sb.append(text(((ViewGroup) root).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
