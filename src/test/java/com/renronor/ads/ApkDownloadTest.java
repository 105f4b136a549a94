package com.renronor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.ImageView;

import com.renronor.ads.adutil.download.ApkDownloadService;
import com.renronor.ads.adx.AdxInterstitialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import standin.AdsEndpoints;

/** A click on a download ad of the SDK's own exchange: the APK is downloaded, installed, and each step reported. */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadTest extends AdsTestBase {

    static {
        AdsEndpoints.closeApp(APP_KEY);
        AdsEndpoints.placeBlock(APP_KEY, AdsEndpoints.INTERSTITIAL, "insert-1", "Mobgi", "0");
        AdsEndpoints.runCampaign(APP_KEY, AdsEndpoints.INTERSTITIAL, new AdsEndpoints.Campaign("ad-apk", 7,
                "http://127.0.0.1:18686/ads/apk/ad-apk.apk", "com.example.newgame", ""));
    }

    @Test
    public void clickOnDownloadAdDownloadsApkAndStartsInstall() throws Exception {
        MobgiInterstitialAd ad = new MobgiInterstitialAd(activity, null);
        await(() -> ad.isReady("insert-1"));
        ad.show(activity, "insert-1", null);
        idle();
        Activity page = Robolectric.buildActivity(AdxInterstitialActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        find(page.getWindow().getDecorView(), ImageView.class).performClick();
        idle();
        // on mobile data the SDK asks first
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ApkDownloadService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(ApkDownloadService.class, service).handleIntent();

        // the system's download manager fetches the file, then says so
        Context app = RuntimeEnvironment.getApplication();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = shadowOf(dm).getRequestCount() - 1;
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
        assertEquals("http://127.0.0.1:18686/ads/apk/ad-apk.apk", request.getUri().toString());
        File apk = new File(request.getDestination().getPath());
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.example.newgame";
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();

        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().startsWith("content://com.ixlavik.single.pack.mobgi.fileprovider/"));

        // the installer adds the package
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.newgame")));
        idle();
        await(() -> !AdsEndpoints.reports("41").isEmpty() && !AdsEndpoints.reports("43").isEmpty()
                && !AdsEndpoints.reports("44").isEmpty());
        assertEquals("ad-apk", AdsEndpoints.reports("43").get(0).getString("adId"));
    }
}
