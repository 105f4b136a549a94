package com.sdk.lib.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.s1.lib.utils.DeviceIdUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Await;

/** The SDK context: ids and User-Agent made at init, and the response cache with its expiry. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Test
    public void loadConfigStoresIdsAndUserAgentThenCallsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RemoteConfig config = RemoteConfig.getInstance(activity);
        boolean[] done = {false};
        config.loadConfig(activity, () -> done[0] = true);
        Await.until(() -> done[0]);

        String nudid = config.getNudid();
        assertFalse(nudid.isEmpty());
        assertEquals(DeviceIdUtil.getUdid(activity), config.getUdid());
        String userAgent = (String) config.get("user_agent");
        assertTrue(userAgent, userAgent.startsWith("SkyNet/2.0(android:"));
        assertTrue(userAgent, userAgent.contains(";channel:1000;udid:" + nudid + ";"));
        assertTrue(userAgent, userAgent.contains(";package:com.ixlavik.single.pack;sdk_version:3.6.0;"));
        assertTrue(userAgent, userAgent.endsWith(";encoded:true)"));
    }

    @Test
    public void cachedResponsesExpireAndOnlyJsonIsReturned() {
        RemoteConfig.getInstance(Robolectric.buildActivity(Activity.class).get());
        RequestCache cache = RequestCache.getInstance();

        cache.putCache("activity/get_user_info", "{\"level\":3}", 60);
        assertEquals("{\"level\":3}", cache.getCache("activity/get_user_info"));

        cache.putCache("version/checkupdate", "{\"version\":2}", 0);
        assertEquals("", cache.getCache("version/checkupdate"));

        cache.putCache("SnsShare/tpl_config", "not json", 60);
        assertEquals("", cache.getCache("SnsShare/tpl_config"));
        assertEquals("", cache.getCache("never/stored"));
    }
}
