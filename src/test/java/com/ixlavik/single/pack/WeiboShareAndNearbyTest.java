package com.ixlavik.single.pack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.app.lib.config.SdkConfig;
import com.dorribex.weibo.WeiboShareActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import standin.GeoEndpoints;
import standin.StandInServer;
import standin.WeiboApp;
import testsupport.Await;

/** Extend's Weibo share ("weiboshare", answered by the Weibo app) and nearby search ("geo"), as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class WeiboShareAndNearbyTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfig.init(activity);
    }

    /** What the game's listener was told. */
    static final class Shared implements Whale.WhaleCommonListener {
        String outcome;

        @Override
        public void onSucceed(Object object) {
            outcome = "ok";
        }

        @Override
        public void onFailed(int code, String error) {
            outcome = "failed:" + code + ":" + error;
        }

        @Override
        public void onCanceled() {
            outcome = "canceled";
        }
    }

    /** The share screen the plugin opened, started as Android starts it. */
    private static ActivityController<WeiboShareActivity> shareScreen() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WeiboShareActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WeiboShareActivity.class, intent).setup();
    }

    @Test
    public void weiboSharesTextAndImagesAndTheGameGetsWeibosAnswer() {
        Shared text = new Shared();
        Extend.wbShareText("星海传说开服了", text);
        ActivityController<WeiboShareActivity> screen = shareScreen();
        Intent request = WeiboApp.answer(screen, 0);
        assertEquals("星海传说开服了", request.getStringExtra("_weibo_message"));
        Await.until(() -> text.outcome != null);
        assertEquals("ok", text.outcome);
        assertTrue(screen.get().isFinishing());

        Shared bytes = new Shared();
        byte[] image = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        Extend.wbShareImg("截图", image, bytes);
        request = WeiboApp.answer(shareScreen(), 1);
        assertArrayEquals(image, request.getByteArrayExtra("_weibo_image"));
        Await.until(() -> bytes.outcome != null);
        assertEquals("canceled", bytes.outcome);

        Shared bitmap = new Shared();
        Extend.wbShareImg("截图", Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888), bitmap);
        request = WeiboApp.answer(shareScreen(), 2);
        byte[] jpeg = request.getByteArrayExtra("_weibo_image");
        assertEquals(8, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
        Await.until(() -> bitmap.outcome != null);
        assertEquals("failed:-1:weibo share not done", bitmap.outcome);
    }

    private String searchNearby(Map<String, Object> query) {
        final String[] answer = new String[1];
        Extend.searchNearby(activity, query, new Whale.WhaleCallBack() {
            @Override
            public void onSucceeded(String result) {
                answer[0] = result;
            }

            @Override
            public void onFailed(int code, String error) {
                answer[0] = "failed";
            }
        });
        Await.until(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void nearbySearchAnswersThePlayersNearestFirstAndRefusesAQueryWithoutLocation() throws Exception {
        GeoEndpoints.place("p-shanghai", 31.2304, 121.4737);
        GeoEndpoints.place("p-beijing", 39.9087, 116.3975);
        Map<String, Object> query = new HashMap<String, Object>();
        query.put("latitude", 39.9042);
        query.put("longitude", 116.4074);
        JSONArray players = new JSONObject(searchNearby(query)).getJSONObject("result").getJSONArray("list");
        assertEquals("p-beijing", players.getJSONObject(0).getString("player_id"));
        assertTrue(players.getJSONObject(0).getLong("distance") < 2000);
        assertEquals("p-shanghai", players.getJSONObject(1).getString("player_id"));

        // refused: the game still gets the server's answer (SearchNearbyTask hands on every message)
        assertEquals(400, new JSONObject(searchNearby(new HashMap<String, Object>())).getInt("err_code"));
        // the API thread lives on: a later search is answered too
        assertEquals(2, new JSONObject(searchNearby(query)).getJSONObject("result").getJSONArray("list").length());
    }
}
