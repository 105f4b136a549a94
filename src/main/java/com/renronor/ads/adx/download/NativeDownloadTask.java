/*
 * Downloads one ad asset over HTTP into a local file, resuming from the file's current size when
 * it already exists. The constructor stores that size as the byte offset, and run() requests from
 * it with a Range header. A 206 reply is appended to the file, while a 200 reply rewrites it from
 * zero. On completion the file is renamed by cutting its path at the last ".tmp". The listener
 * gets the ad bean and both names: success on completion, failure on cancel, a non-2xx status or
 * an exception, and nothing on pause.
 */
package com.renronor.ads.adx.download;

import android.os.Build;

import com.renronor.ads.adutil.parser.NativeAdBean;
import com.renronor.ads.adx.listener.NativeDownloadTaskListener;
import com.renronor.ads.common.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NativeDownloadTask implements java.lang.Runnable{

    /**
     * Milliseconds, applied to both the connect and the read timeout.
     */
    private static final int TIMEOUT_CONNECTION_READ = 10000; //超时时间
    private static final int BUFFER = 4096; //读取缓冲区的大小
    private static final String TAG = "MobgiAds_NativeDownloadTask";

    private String mUrl;
    private String mFilePath;
    private String mIconName; //用户icon的文件名
    private String mImageName; //用户背景图的文件名
    private NativeAdBean mNativeAdBean; //用户欲下载bean
    /**
     * Byte offset already on disk; it is the resume point sent in the Range header and grows as
     * chunks are written.
     */
    private int mDownloadPosition; //文件下载的进度
    private NativeDownloadTaskListener mNativeDownloadTaskListener; //下载完成之后的动作

    /**
     * Volatile so that flags set from another thread are seen by the read loop between chunks.
     */
    private volatile boolean mPauseRequired = false; //暂停
    private volatile boolean mCancelRequired = false; //取消

    /**
     *
     * @param url 下载的url
     * @param filePath 要存储得到本地的路径
     * @param nativeAdBean 要下载的广告bean
     * @param iconName icon的名字
     * @param imageName 背景图的名字
     * @param listener 给外面的监听，当文件下载完成或者失败之后进行相应的操作
     */
    public NativeDownloadTask(String url, String filePath,
                              NativeAdBean nativeAdBean,String iconName, String imageName,
                              NativeDownloadTaskListener listener) {
        mUrl = url;
        mFilePath = filePath;
        mNativeAdBean = nativeAdBean;
        mIconName = iconName;
        mImageName = imageName;
        mNativeDownloadTaskListener = listener;

        // A null path skips the size probe, leaving the offset at 0 so the whole file is
        // requested.
        if (filePath != null) {
            determineStatusAndProgress(filePath);
        }
        disableConnectionReuseIfNecessary();
    }

    private void determineStatusAndProgress(String filePath) {
        if (filePath != null) {
            File destinationFile = new File(filePath);
            if (destinationFile.isFile() && destinationFile.exists()) {
                // The length is cast to int. For example, an existing 12000-byte file makes run()
                // send "bytes=12000-".
                mDownloadPosition = (int) destinationFile.length();
            }
        }
    }

    /**
     * Disables HTTP connection reuse on versions before Froyo.
     */
    private void disableConnectionReuseIfNecessary() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            // This sets a process-wide system property, so it affects every HttpURLConnection in
            // the app on those old releases.
            System.setProperty("http.keepAlive", "false");
        }
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        InputStream inStream = null;
        FileOutputStream outputStream = null;
        try {
            URL url = new URL(mUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(TIMEOUT_CONNECTION_READ);
            connection.setConnectTimeout(TIMEOUT_CONNECTION_READ);
            connection.setRequestMethod("GET");
            connection.addRequestProperty("Connection", "keep-alive");
            // Asking for an uncompressed body keeps the received byte counts equal to the file
            // offsets that Range relies on.
            connection.addRequestProperty("Accept-Encoding", "identity");
            if (mDownloadPosition > 0) {
                String range = "bytes=" + mDownloadPosition + "-";
                connection.addRequestProperty("Range", range);
            }

            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK
                    || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                inStream = connection.getInputStream();
                // Only a 206 reply continues the partial file; a 200 means the server sent the
                // whole body.
                boolean append = responseCode == HttpURLConnection.HTTP_PARTIAL;
                if (!append) {
                    // Resetting to 0 and opening without append overwrites any stale partial data.
                    mDownloadPosition = 0;
                }
                outputStream = new FileOutputStream(mFilePath, append);
                byte[] buffer = new byte[BUFFER];
                int length;
                while ((length = inStream.read(buffer)) != -1) {
                    if (mPauseRequired) {
                        if (mCancelRequired) {
                            onCancel();
                        } else if (-1 == inStream.read()) {
                            onComplete();
                        } else {
                            onPause();
                        }
                        // Every paused path leaves the loop here, and the check below is then
                        // skipped, so only one callback fires.
                        break;
                    } else {
                        outputStream.write(buffer, 0, length);
                        mDownloadPosition += length;
                    }
                }

                // Reached when the loop saw end of stream; a cancel flag set without pause is only
                // acted on here, after the full body is written.
                if (!mPauseRequired) {
                    if (mCancelRequired) {
                        onCancel();
                    } else {
                        onComplete();
                    }
                }
            } else {
                LogUtil.w(TAG, "Download error : HttpResponseCode=" + responseCode + ", " +
                        "httpMessage=" + connection.getResponseMessage());
                onException();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.w(TAG, "Native ads download error : " + e);
            onException();
        } finally {
            //close FileOutputStream
            if (outputStream != null) {
                // Close failures are only printed, so they never change the outcome already
                // reported to the listener.
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            //close InputStream
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //下载暂停了吧，暂时不处理
    private void onPause() {
    }

    //取消回调接口
    private void onCancel() {
        // A cancel is reported through the same failure callback as errors.
        if (mNativeDownloadTaskListener != null)
            mNativeDownloadTaskListener.onDownLoadFailure(mNativeAdBean,mIconName, mImageName);
    }

    // 完成回调接口
    private void onComplete() {
        File tmpFile = new File(mFilePath);
        // The path must contain ".tmp", or the substring throws; "/x/icon.png.tmp" becomes
        // "/x/icon.png".
        String fileName = mFilePath.substring(0,mFilePath.lastIndexOf(".tmp"));
        if(tmpFile.exists()) {
            // The rename result is not checked, so success is reported either way.
            tmpFile.renameTo(new File(fileName));
        }
        if (mNativeDownloadTaskListener != null)
            mNativeDownloadTaskListener.onDownLoadSucceed(mNativeAdBean,mIconName, mImageName);
    }

    //失败，回调监听
    private void onException() {
        if (mNativeDownloadTaskListener != null)
            mNativeDownloadTaskListener.onDownLoadFailure(mNativeAdBean,mIconName, mImageName);
    }
}
