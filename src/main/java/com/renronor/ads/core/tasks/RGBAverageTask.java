/*
 * Averages the red, green, blue and alpha channels of a bitmap over the pixels whose color is not
 * pure black, and reports the four averages through a callback. run times the work and passes the
 * result to onSuccess, or the exception message to onFailure. It then recycles the bitmap, so the
 * caller cannot reuse it after the task runs.
 */
package com.renronor.ads.core.tasks;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.renronor.ads.common.utils.LogUtil;

public class RGBAverageTask implements Runnable {

    private Bitmap mTargetBmp;
    /**
     * Holds the averages in red, green, blue, alpha order, as passed to onSuccess.
     */
    private int[] mResult = new int[4];
    private Callback callback;

    public RGBAverageTask(Bitmap bmp, Callback callback) {
        mTargetBmp = bmp;
        this.callback = callback;
    }

    private void doCalculate() {
        int width = mTargetBmp.getWidth();
        int height = mTargetBmp.getHeight();
        int realPixelsLength = 0;
        int[] pixels = new int[width * height];
        mTargetBmp.getPixels(pixels, 0, width, 0, 0, width, height);

        int redSum = 0;
        int greenSum = 0;
        int blueSum = 0;
        int alphaSum = 0;
        for (int i = 0; i < pixels.length; i++) {
            int red = Color.red(pixels[i]);
            int green = Color.green(pixels[i]);
            int blue = Color.blue(pixels[i]);
            int alpha = Color.alpha(pixels[i]);
            // Pixels with zero red, green and blue are skipped whatever their alpha; for example
            // pixels (200,0,0) and (0,0,0) give a red average of 200, not 100.
            if (red != 0 || green != 0 || blue != 0) {
                redSum += red;
                greenSum += green;
                blueSum += blue;
                alphaSum += alpha;
                realPixelsLength++;
            }
        }
        // Integer division truncates; if no pixel was counted this throws ArithmeticException,
        // which run reports through onFailure.
        mResult[0] = redSum / realPixelsLength;
        mResult[1] = greenSum / realPixelsLength;
        mResult[2] = blueSum / realPixelsLength;
        mResult[3] = alphaSum / realPixelsLength;
    }

    @Override
    public void run() {
        // With a null bitmap neither callback fires.
        if (mTargetBmp != null) {
            try {
                long startTime = System.currentTimeMillis();
                doCalculate();
                long interval = System.currentTimeMillis() - startTime;
                LogUtil.v("MobgiAds", "[RGBA] time -> " + interval);
                if (callback != null) {
                    callback.onSuccess(mResult[0], mResult[1], mResult[2], mResult[3]);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailure(e.getMessage());
                }
            } finally {
                // Runs after success and failure alike.
                mTargetBmp.recycle();
            }
        }
    }

    public interface Callback {
        void onSuccess(int r, int g, int b, int a);

        void onFailure(String errorMsg);
    }
}
