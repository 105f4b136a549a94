package com.renronor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.sky.mob.std.uf.bj.ts.TD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdsEndpoints;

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
}
