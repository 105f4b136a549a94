package com.renronor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.sky.mob.std.uf.bj.ts.TD;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;

import standin.AdsEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MobgiAdsTest extends AdsTestBase {

    @Test
    public void initReportsStartAndStartsSkeySdkExitReportsExit() throws Exception {
        assertTrue(MobgiAds.isSdkReady());
        assertEquals("4.6.1.0", MobgiAds.getSdkVersion());
        await(() -> !AdsEndpoints.reports("15").isEmpty());
        assertEquals(APP_KEY, AdsEndpoints.reports("15").get(0).getString("appKey"));
        assertEquals("YOUR_SKEY_APP_KEY", TD.startedAppKey());

        int exits = AdsEndpoints.reports("18").size();
        MobgiAds.exit();
        assertFalse(MobgiAds.isSdkReady());
        await(() -> AdsEndpoints.reports("18").size() > exits);
    }

    @Test
    public void reportsAreSignedAndCarryTheSession() throws Exception {
        new MobgiVideoAd(activity, null);
        await(() -> !AdsEndpoints.reports("15").isEmpty() && !AdsEndpoints.reports("01").isEmpty());
        List<JSONObject> starts = AdsEndpoints.reports("15");
        JSONObject start = starts.get(starts.size() - 1);
        JSONObject configRequest = AdsEndpoints.reports("01").get(AdsEndpoints.reports("01").size() - 1);
        assertEquals(start.getString("sessionId"), configRequest.getString("sessionId"));
        assertEquals(32, start.getString("sessionId").length());
        assertEquals(1, configRequest.getInt("adType"));

        // AUTHORIZATION: base64 of "1,<unix seconds>,<sha1 hex of "1" + unix seconds>"
        StandInServer.Received request = StandInServer.received("adx/v1/reportAdx").get(0);
        String[] auth = new String(Base64.getDecoder().decode(request.headers.get("authorization"))).split(",");
        assertEquals("1", auth[0]);
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(auth[1])) < 600);
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        StringBuilder hex = new StringBuilder();
        for (byte b : sha1.digest(("1" + auth[1]).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), auth[2]);
    }
}
