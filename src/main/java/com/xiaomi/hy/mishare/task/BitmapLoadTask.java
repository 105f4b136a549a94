/*
 * Downloads an image from a URL and decodes it scaled down toward 640x640, then reports the bitmap
 * or the exception through a BitmapCallback. doLoad calls downloadBitmap, which opens the URL
 * stream and passes it to decodeSampled. decodeSampled reads only the image bounds, derives
 * inSampleSize through sampleSizeFromOptions and calculateInSampleSize, rewinds the stream and
 * decodes the pixels. onResult and onError run the superclass handler first, then forward to the
 * callback.
 */
package com.xiaomi.hy.mishare.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapLoadTask extends BaseAsyncTask<Bitmap> {
    private BitmapCallback callback;
    private String imageUrl;

    public BitmapLoadTask(String imageUrl, BitmapCallback callback) {
        this.imageUrl = imageUrl;
        this.callback = callback;
    }

    @Override
    protected Bitmap doLoad() throws Exception {
        return downloadBitmap();
    }

    protected Bitmap downloadBitmap() throws Exception{
        Bitmap bitmap;
        URL url = new URL(imageUrl);
        InputStream inputStream = url.openStream();
        bitmap = decodeSampled(inputStream, 640, 640);
        inputStream.close();
        return bitmap;
    }

    private Bitmap decodeSampled(InputStream in, final int width, final int height) {
        // The buffered wrapper is marked with an unlimited read limit, so every byte the bounds
        // pass reads stays buffered and reset can rewind to the start without downloading again.
        final BufferedInputStream is = new BufferedInputStream(in);
        /* mark 后续 reset 使用 */
        is.mark(Integer.MAX_VALUE);

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream returns no pixels and only fills outWidth and
        // outHeight, which sampleSizeFromOptions then reads.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);

        // Calculate inSampleSize
        sampleSizeFromOptions(width, height, options, true);

        // Decode bitmap with inSampleSize set
        try {
            is.reset();
        } catch (IOException e) {
        }
        return BitmapFactory.decodeStream(is, null, options);
    }

    static void sampleSizeFromOptions(int targetWidth, int targetHeight,
                                      BitmapFactory.Options options, boolean centainWidthAndHeight) {
        calculateInSampleSize(targetWidth, targetHeight,
                options.outWidth, options.outHeight,
                options, centainWidthAndHeight);
    }

    static void calculateInSampleSize(
            final int targetWidth, final int targetHeight,
            final int sourceWidth, final int sourceHeight,
            final BitmapFactory.Options out,
            final boolean centainWidthAndHeight) {

        int inSampleSize = 1;

        // A source that fits within both targets keeps a sample size of 1.
        if (sourceHeight > targetHeight || sourceWidth > targetWidth) {

            // A zero target in one dimension means only the other dimension decides the ratio.
            if (targetHeight == 0) {
                inSampleSize = (int) Math.floor((float) sourceWidth / targetWidth);
            } else if (targetWidth == 0) {
                inSampleSize = (int) Math.floor((float) sourceHeight / targetHeight);
            } else {
                // Example: a 2000x1500 source with a 640x640 target gives heightRatio
                // floor(2.34)=2 and widthRatio floor(3.125)=3, so the flag picks 3 via max,
                // otherwise 2 via min.
                final int heightRatio = (int) Math.floor((float) sourceHeight / targetHeight);
                final int widthRatio = (int) Math.floor((float) sourceWidth / targetWidth);
                inSampleSize = centainWidthAndHeight
                        ? Math.max(heightRatio, widthRatio)
                        : Math.min(heightRatio, widthRatio);
            }

        }
        out.inSampleSize = inSampleSize;
        // Cleared so the same options object decodes real pixels in the second pass.
        out.inJustDecodeBounds = false;

    }

    @Override
    public void onResult(Bitmap bitmap) {
        super.onResult(bitmap);
        // With a null callback, the result reaches only the superclass handler.
        if (callback != null) {
            callback.onBitmapLoaded(bitmap);
        }
    }

    @Override
    public void onError(Exception e) {
        super.onError(e);
        if (callback != null) {
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }

    public interface BitmapCallback {
        public void onBitmapLoaded(Bitmap bitmap);
        public void onLoadFailed(Exception e);
    }
}
