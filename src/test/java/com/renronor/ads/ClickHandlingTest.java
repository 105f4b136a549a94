package com.renronor.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.renronor.ads.adutil.parser.NativeAdBeanPro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdsEndpoints;

/** A click on an ad of the SDK's own exchange for an installed app opens the app's deep link. */
@RunWith(RobolectricTestRunner.class)
public class ClickHandlingTest extends AdsTestBase {

    static {
        AdsEndpoints.runCampaign(APP_KEY, AdsEndpoints.NATIVE, new AdsEndpoints.Campaign("ad-deeplink", 2,
                "http://127.0.0.1:18686/landing/shop", "com.example.shop", "shop://item/42"));
    }

    @Test
    public void clickOnAdOfInstalledAppOpensItsDeepLink() throws Exception {
        PackageInfo shop = new PackageInfo();
        shop.packageName = "com.example.shop";
        shadowOf(activity.getPackageManager()).installPackage(shop);
        MobgiNativeAd nativeAd = new MobgiNativeAd(activity, null);
        await(() -> nativeAd.getAdData("native-1") != null);
        NativeAdBeanPro data = nativeAd.getAdData("native-1");
        View adView = new View(activity);
        nativeAd.onAdExposure(adView, data);
        nativeAd.onAdClick(adView, data);
        idle();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("shop://item/42", open.getDataString());
    }
}
