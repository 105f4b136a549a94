package com.renronor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renronor.ads.adutil.parser.ShowLimit;
import com.renronor.ads.common.utils.PrefUtil;
import com.renronor.ads.core.bean.AggregationConfigParser;
import com.renronor.ads.core.helper.ShowLimitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.AdsEndpoints;

/** Rules the ad jobs rest on: the server closing the app, config parsing, the daily show count. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest extends AdsTestBase {

    static {
        AdsEndpoints.closeApp(APP_KEY);
    }

    @Test
    public void closedAppFailsTheLoad() throws Exception {
        final List<String> events = new ArrayList<>();
        new MobgiVideoAd(activity, new MobgiVideoAd.AdListener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMsg) {
                events.add("failed " + errorCode);
            }

            @Override
            public void onAdDisplayed(String blockId) {
            }

            @Override
            public void onAdClicked(String blockId) {
            }

            @Override
            public void onAdDismissed(String blockId, boolean reward) {
            }

            @Override
            public void onAdError(String blockId, int errorCode, String errorMsg) {
            }
        });
        await(() -> !events.isEmpty());
        assertEquals("failed 5005", events.get(0));
    }

    @Test
    public void configParsingTakesRatesAndLimitsAsTextOrNumbers() {
        assertNull(AggregationConfigParser.decode("<html>502</html>"));
        AggregationConfigParser parser = AggregationConfigParser.decode("{\"ret\":0,\"data\":{"
                + "\"appBlockIdList\":[{\"ourBlockId\":\"b1\",\"rate\":\"0.5\",\"showLimit\":\"3\"},"
                + "{\"ourBlockId\":\"b2\",\"rate\":1,\"showLimit\":\"\"}],"
                + "\"thirdBlockList\":[{\"blockId\":\"b1\",\"blockIdName\":\"n\",\"generalConfigs\":"
                + "[{\"thirdPartyName\":\"Mobgi\",\"rate\":\"0.25\",\"extraInfos\":[{\"k\":1}]}]}]}}");
        assertEquals(0, parser.ret);
        assertEquals(0.5, parser.data.appBlockIdList.get(0).rate, 0);
        assertEquals(3, parser.data.appBlockIdList.get(0).showLimitNumber);
        assertEquals(0, parser.data.appBlockIdList.get(1).showLimitNumber);
        AggregationConfigParser.BlockConfig platform = parser.data.thirdBlockList.get(0).generalConfigs.get(0);
        assertEquals(0.25, platform.rate, 0);
        assertEquals("[{\"k\":1}]", platform.extraInfos);
        assertNull(parser.data.globalConfig);
    }

    @Test
    public void dailyShowCountStartsAgainOnANewDay() {
        ShowLimitHelper.updateShowLimit("block-day");
        ShowLimitHelper.updateShowLimit("block-day");
        assertEquals(2, ShowLimitHelper.syncShowLimit("block-day").getImpression());

        ShowLimit yesterday = ShowLimitHelper.getShowLimit("block-day");
        yesterday.setDayZeroPoint(yesterday.getDayZeroPoint() - 24 * 3600 * 1000L);
        PrefUtil.putString("block-day", yesterday.encode(null).toString());
        assertEquals(0, ShowLimitHelper.syncShowLimit("block-day").getImpression());
    }
}
