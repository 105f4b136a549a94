/*
 * Loads a bitmap from a URL on a background thread, checking a cache shared by all tasks first,
 * then hands the result to the subclass's onReceived on the UI thread.
 */
package com.renronor.ads.common.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;

import com.renronor.ads.common.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * desc:  异步任务下载图片并展示
 */

public abstract class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

    private static final String TAG = "MobgiAds_ImageLoader";

    private String mImageUrl;
    /**
     * Because it is static, every task shares it. With LruCache's default size of one per entry,
     * it holds at most 10 bitmaps keyed by URL.
     */
    private static LruCache<String, Bitmap> mMemoryCache = new LruCache<>(10);

    public ImageLoadTask(String src) {
        this.mImageUrl = src;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {

        Bitmap bitmap = null;

        try {

            bitmap = mMemoryCache.get(mImageUrl);

            if (bitmap == null) {

                URL url = new URL(mImageUrl);
                URLConnection conn = url.openConnection();
                InputStream inputStream = (InputStream) conn.getContent();

                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];  //定义一个数组，一次性读取到buf里

                int len;
                // Reads in 8 KB chunks until read returns -1 at the end of the stream.
                while ((len = inputStream.read(buf)) != -1) {  //写入outputstream中
                    outStream.write(buf, 0, len);
                }

                byte[] data = outStream.toByteArray();
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                inputStream.close();
                outStream.close();

                // decodeByteArray returns null for data it cannot decode. Such results are not
                // cached, so a later task downloads again.
                if (bitmap != null) {
                    mMemoryCache.put(mImageUrl, bitmap);
                }

            }

        } catch (Throwable e) {
            // Any failure, including an out-of-memory error, is only printed; the task then
            // returns null unless a bitmap was already obtained.
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);

        LogUtil.d(TAG, "load image url[" + mImageUrl + "] " + (result == null ? "失败" : "成功"));

        onReceived(result);

    }

    /**
     * Called on the UI thread with the bitmap, or with null when loading failed.
     */
    public abstract void onReceived(Bitmap result);

}
