package com.renronor.ads.adx;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renronor.ads.MobgiAdsConfig;
import com.renronor.ads.MobgiAdsError;
import com.renronor.ads.adutil.JumpHelper;
import com.renronor.ads.adutil.JumpListener;
import com.renronor.ads.adutil.parser.AdData;
import com.renronor.ads.adutil.utils.IdsUtil;
import com.renronor.ads.adx.cache.AdxCacheManager;
import com.renronor.ads.common.utils.BitmapUtil;
import com.renronor.ads.common.utils.DensityUtil;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.ResourceUtil;
import com.renronor.ads.common.utils.ScreenUtil;

/**
 * 自有交易平台（AD-X）的插屏：展示缓存的广告图片，点击跳转，关闭按钮结束
 */
public class AdxInterstitialActivity extends Activity {

    private static final String TAG = "MobgiAds_AdxInterstitialActivity";

    private AdData.AdInfo mAdInfo;
    private String mBlockId;
    private boolean isDismissed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mBlockId = getIntent().getStringExtra("extra_block_id");
        mAdInfo = AdxCacheManager.getInstance().getInterstitialAdInfoCache();
        Bitmap bitmap = null;
        if (mAdInfo != null && mAdInfo.getExtraInfo() != null && mAdInfo.getExtraInfo().getImgUrls() != null
                && !mAdInfo.getExtraInfo().getImgUrls().isEmpty()) {
            String imagePath = MobgiAdsConfig.AD_INTERSTITIAL_ROOT_PATH
                    + IdsUtil.getFileAllNameByUrl(mAdInfo.getExtraInfo().getImgUrls().get(0));
            bitmap = BitmapUtil.getBitmapFromFile(imagePath, ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this));
        }
        if (bitmap == null) {
            LogUtil.e(TAG, "The interstitial image is not cached.");
            AdxAdInterstitialSDK.getInstance().onAdFailure(mBlockId, MobgiAdsError.SHOW_ERROR, "The interstitial image is not cached.");
            finish();
            return;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.argb(153, 0, 0, 0));
        FrameLayout adLayout = new FrameLayout(this);
        ImageView imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdxAdInterstitialSDK.getInstance().onAdClicked(mAdInfo, mBlockId);
                JumpHelper.getInstance().jump(AdxInterstitialActivity.this, mAdInfo, mBlockId, new JumpListener() {
                    @Override
                    public void onBrowserClose() {
                    }
                });
            }
        });
        adLayout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView closeButton = new ImageView(this);
        closeButton.setImageDrawable(ResourceUtil.getDrawableResource(this, "adx_close.png"));
        closeButton.setContentDescription("close");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        int closeSize = DensityUtil.dip2px(this, 30);
        adLayout.addView(closeButton, new FrameLayout.LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.END));

        root.addView(adLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        AdxAdInterstitialSDK.getInstance().onAdPresent(mAdInfo, mBlockId);
    }

    private void dismiss() {
        if (!isDismissed) {
            isDismissed = true;
            AdxAdInterstitialSDK.getInstance().onAdDismissed(mAdInfo, mBlockId);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }
}
