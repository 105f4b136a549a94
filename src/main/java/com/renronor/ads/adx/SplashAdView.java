/*
 * Builds and runs one splash ad on screen. The constructor decodes the cached image, scaled to the
 * screen. initView adds a full-size image and a corner skip label to the given container, and
 * initData starts a countdown sized by the ad's show time. A click on the image or the container
 * goes to onAdClick, which opens the ad target; for jump type 3 with a URL, it also waits for a
 * local broadcast before dismissing. Dismissal comes from the timer end, the skip label, onResume
 * or that broadcast, and isDismissed, isPause and isDIYBrowser decide which path fires. The host
 * must forward onPause, onResume and onDestroy.
 */
package com.renronor.ads.adx;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renronor.ads.adutil.JumpHelper;
import com.renronor.ads.adutil.JumpListener;
import com.renronor.ads.adutil.parser.AdData;
import com.renronor.ads.common.utils.BitmapUtil;
import com.renronor.ads.common.utils.DensityUtil;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.ScreenUtil;
import com.renronor.ads.listener.SplashAdListener;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SplashAdView implements View.OnClickListener {

    private static final String TAG = "MobgiAds_SplashAdView";

    private static final int ID_AD_CORE_IMAGE_VIEW = 6226689;
    private static final int ID_AD_SKIP_BUTTON = 6226690;

    private Context mContext;
    private ViewGroup mContainer;
    private TextView mSkipButton;
    private ImageView mImageView;
    private Bitmap mBitmap;
    private AdData.AdInfo mAdInfo;
    private SplashAdListener mSplashAdListener;
    private CountDownTimer mCountDownTimer;
    /**
     * Held weakly so the view does not keep the activity alive; onAdClick reads it when jumping.
     */
    private WeakReference<Activity> mActivity;
    /**
     * Countdown state shared by the timer, the broadcast receiver and the lifecycle methods;
     * isDismissed stops onFinish, onResume and the receiver from each reporting the same
     * dismissal.
     */
    private boolean isFinish;
    private boolean isDIYBrowser;
    private boolean isPause;
    private boolean isDismissed;
    private long mStartTime;
    private BroadcastReceiver mReceiver;

    public SplashAdView(@NonNull Activity activity, @NonNull ViewGroup container, @NonNull AdData.AdInfo adInfo,
            String coreImagePath, SplashAdListener splashAdListener) {
        int portraitWidth = ScreenUtil.getScreenWidth(activity);
        int portraitHeight = ScreenUtil.getScreenHeight(activity);
        LogUtil.d(TAG, "The screen size is [" + portraitWidth + ", " + portraitHeight + "].");
        int targetWidth = portraitWidth;
        // The decode target keeps the full width and 1080/1280 of the height, so a 720 x 1280
        // screen gives a 720 x 1080 target.
        int targetHeight = (int) (portraitHeight * 1080f / 1280f);
        Bitmap bitmap = BitmapUtil.getBitmapFromFile(coreImagePath, targetWidth, targetHeight);
        // Without a decodable image the failure is reported and the constructor returns before any
        // field is set, so no view is added and the lifecycle methods find a null timer, receiver
        // and container.
        if (bitmap == null) {
            if (splashAdListener != null) {
                splashAdListener.onAdsFailure(null, 10002, "SplashAdView bitmap is null");
            }
            return;
        }
        // The application context is kept for dimension conversion and the local broadcast
        // manager, so neither holds the activity.
        this.mContext = activity.getApplicationContext();
        this.mActivity = new WeakReference<>(activity);
        this.mAdInfo = adInfo;
        this.mBitmap = bitmap;
        this.mContainer = container;
        this.mSplashAdListener = splashAdListener;
        initView(activity);
    }

    private void initData() {
        mStartTime = System.currentTimeMillis();
        // The extra 50 ms keeps the first displayed second at the full value: a show time of 5
        // gives 5050 ms, which shows 5, where a first tick arriving slightly late at 4998 ms would
        // floor to 4.
        long millisInFuture = TimeUnit.SECONDS.toMillis(mAdInfo.getExtraInfo().getShowTime()) + 50;
        mCountDownTimer = new CountDownTimer(millisInFuture, 1000) {

            @Override
            public void onTick(long l) {
                LogUtil.d(TAG, "onTick-->" + l);
                // Integer division floors, so 3999 ms remaining shows 3.
                int sec = (int) (l / 1000);
                mSkipButton.setText(String.format(Locale.getDefault(), "跳过广告 %d", sec));
            }

            @Override
            public void onFinish() {
                isFinish = true;
                LogUtil.d(TAG, "onFinish-->");
                // Dismissal is held back while the host is paused or the custom browser is open;
                // because isFinish is now true, onResume or the jump broadcast reports it later.
                if (mSplashAdListener != null && !isPause && !isDIYBrowser) {
                    isDismissed = true;
                    mSplashAdListener.onAdsDismissed(null, 2);
                }
            }
        };
        mCountDownTimer.start();
    }

    private void initView(Context context) {
        LogUtil.d(TAG, "initView time-->" + System.currentTimeMillis());
        mImageView = new ImageView(context);
        mImageView.setId(ID_AD_CORE_IMAGE_VIEW);
        // FIT_XY stretches the bitmap to fill the container and ignores its aspect ratio.
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageView.setImageBitmap(mBitmap);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(params);
        mImageView.setOnClickListener(this);
        mContainer.addView(mImageView, params);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#33000000"));
        gradientDrawable.setCornerRadius(DensityUtil.dip2px(mContext, 2));
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        int paddingHorizontal = DensityUtil.dip2px(mContext, 8);
        int paddingVertical = DensityUtil.dip2px(mContext, 4);

        mSkipButton = new TextView(context);
        mSkipButton.setId(ID_AD_SKIP_BUTTON);
        mSkipButton.setTextColor(Color.WHITE);
        mSkipButton.setGravity(Gravity.CENTER);
        mSkipButton.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        // The first label shows the full show time until the first timer tick replaces it.
        mSkipButton.setText(String.format(Locale.getDefault(), "跳过广告 %d", mAdInfo.getExtraInfo().getShowTime()));
        mSkipButton.setOnClickListener(this);
        // setBackground exists only from API 16; older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mSkipButton.setBackground(gradientDrawable);
        } else {
            mSkipButton.setBackgroundDrawable(gradientDrawable);
        }
        int margin = DensityUtil.dip2px(mContext, 16);
        RelativeLayout.LayoutParams relParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The right-alignment rule takes effect when the container is a RelativeLayout.
        relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relParams.setMargins(margin, margin, margin, margin);
        mContainer.addView(mSkipButton, relParams);
        // A tap anywhere on the container counts as an ad click, not only a tap on the image.
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClick();
            }
        });
        // Presentation is reported before the countdown starts, so the listener sees it ahead of
        // any tick or dismissal.
        if (mSplashAdListener != null) {
            mSplashAdListener.onAdsPresent(null);
        }
        initData();
    }

    private void onAdClick() {
        int jumpType = mAdInfo.getBasicInfo().getJumpType();
        String targetUrl = mAdInfo.getBasicInfo().getTargetUrl();
        LogUtil.d(TAG, "jumpType-->" + jumpType);
        // Only jump type 3 with a non-empty target URL and a live activity registers the receiver
        // and marks the custom browser as open; other types jump without waiting.
        if (mActivity != null && mActivity.get() != null && !TextUtils.isEmpty(targetUrl)
                && 3 == jumpType) {
            isDIYBrowser = true;
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The broadcast marks the browser closed; if the countdown has already ended,
                    // dismissal is reported here with code 0.
                    isDIYBrowser = false;
                    if (isFinish && !isDismissed && mSplashAdListener != null) {
                        isDismissed = true;
                        mSplashAdListener.onAdsDismissed(null, 0);
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter("action_jump_change");
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, intentFilter);
        }
        // The jump runs for every jump type, and each click is then reported through onAdsClick.
        JumpHelper.getInstance().jump(mActivity.get(), mAdInfo, mAdInfo.getpBlockId(), new JumpListener() {
            @Override
            public void onBrowserClose() {

            }
        });
        if (mSplashAdListener != null) {
            mSplashAdListener.onAdsClick(null);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Skipping cancels the countdown so onFinish cannot fire, then reports the time
            // elapsed since initData and dismisses with code 1; a skip 2300 ms after start reports
            // 2300.
            case ID_AD_SKIP_BUTTON:
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                long userTime = System.currentTimeMillis();
                if (mSplashAdListener != null) {
                    mSplashAdListener.onAdSkip(userTime - mStartTime);
                    mSplashAdListener.onAdsDismissed(null, 1);
                }
                break;
            case ID_AD_CORE_IMAGE_VIEW:
                onAdClick();
                break;
            default:
                break;
        }
    }

    /**
     * Cancels the timer and unregisters the receiver before emptying the container; the container
     * is then set to null.
     */
    public void onDestroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        }
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer = null;
        }
    }

    public void onPause() {
        LogUtil.d(TAG, "onPause");
        isPause = true;
    }

    /**
     * If the countdown ended while paused and no dismissal was sent, the held-back dismissal is
     * reported here with code 1.
     */
    public void onResume() {
        LogUtil.d(TAG, "onResume");
        isPause = false;
        if (isFinish && !isDismissed && mSplashAdListener != null) {
            isDismissed = true;
            mSplashAdListener.onAdsDismissed(null, 1);
        }
    }
}
