/*
 * Fetches the icon and the main image of a native ad into the local ad directory and reports when
 * both files are present or when one of them fails. download normalises the bean's URLs, puts the
 * bean in the shared pending list mList and its listener in mListenerHashMap, and then either
 * reports at once from existing files or submits up to two NativeDownloadTask jobs. Those jobs are
 * deduplicated per URL through mIconHashMap and mImageHashMap. Each task callback clears its map
 * entry and posts a message to mHandler. On the main thread, mHandler finds every pending bean
 * with that URL, checks both files, and then notifies and removes the matching beans.
 */
package com.renronor.ads.adx.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.renronor.ads.MobgiAdsConfig;
import com.renronor.ads.adutil.parser.NativeAdBean;
import com.renronor.ads.adx.listener.NativeDownloadTaskListener;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.ThreadPoolExecutorManager;
import com.renronor.ads.common.utils.Utils;
import com.renronor.ads.listener.NativeDownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class NativeDownloadManager {

    private static NativeDownloadManager sInstance;
    private static final String TAG = "MobgiAds_NativeDownloadManager";
    /**
     * Keyed by block id plus platform name. download stores a listener only when its key is
     * absent, so the first listener for a key stays and later ones are ignored.
     */
    private static HashMap<String, NativeDownloadListener> mListenerHashMap = new HashMap<>();
    /**
     * Beans still waiting for an outcome, matched by their raw iconUrl or imageUrl. A bean leaves
     * the list when a result is reported for it.
     */
    private static List<NativeAdBean> mList = Collections.synchronizedList(new ArrayList<NativeAdBean>());
    /**
     * Message codes posted from task callbacks to mHandler. Each Bundle carries the finished URL
     * plus both local file names.
     */
    private static final int DOWNLOAD_ICON_FINISHED = 1;
    private static final int DOWNLOAD_IMAGE_FINISHED = 2;
    private static final int DOWNLOAD_ICON_FAILED = 3;
    private static final int DOWNLOAD_IMAGE_FAILED = 4;

    /**
     * 保存正在下载的icon
     */
    private HashMap<String, NativeDownloadTask> mIconHashMap = new HashMap<>();
    /**
     * 保存正在下载的image
     */
    private HashMap<String, NativeDownloadTask> mImageHashMap = new HashMap<>();
    /**
     * 处理主UI事件
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so every task outcome reaches NativeDownloadListener on the UI
        // thread.
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle;
            List<NativeAdBean> beans;
            switch (msg.what) {
                case DOWNLOAD_ICON_FINISHED:
                    bundle = msg.getData();
                    String iconUrl = bundle.getString("iconUrl");
                    String iconName = bundle.getString("iconName");
                    String imageName = bundle.getString("imageName");
                    // A finished icon only completes a bean if its image file is also present.
                    // Example: the icon finishes while the image is still downloading, so
                    // localFileIsReady is false, the bean stays in mList, and the later
                    // DOWNLOAD_IMAGE_FINISHED message reports it.
                    beans = getBeanByIconUrl(iconUrl, mList);
                    if (beans != null) {
                        for (int i = 0; i < beans.size(); i++) {
                            NativeAdBean bean = beans.get(i);
                            if (localFileIsReady(iconName, imageName)) {
                                NativeDownloadListener listener = mListenerHashMap.get(bean.ourBlockId + bean.platformName);
                                if (listener != null) {
                                    // URLs are rewritten to local paths before the callback. After
                                    // this the bean no longer matches any raw URL, but it is
                                    // removed from mList anyway.
                                    bean.iconUrl = MobgiAdsConfig.AD_NATIVE_PLATFORM_PATH + iconName;
                                    bean.imageUrl = MobgiAdsConfig.AD_NATIVE_PLATFORM_PATH + imageName;
                                    listener.onDownloadSucceeded(bean);
                                }
                                // Removal happens even when no listener is registered, so a bean
                                // with both files present is settled exactly here.
                                mList.remove(bean);
                            }
                        }
                    }

                    break;
                case DOWNLOAD_IMAGE_FINISHED:
                    bundle = msg.getData();
                    String imageUrl = bundle.getString("imageUrl");
                    iconName = bundle.getString("iconName");
                    imageName = bundle.getString("imageName");
                    beans = getBeanByImageUrl(imageUrl, mList);
                    if (beans != null) {
                        for (int i = 0; i < beans.size(); i++) {
                            NativeAdBean bean = beans.get(i);
                            if (localFileIsReady(iconName, imageName)) {
                                NativeDownloadListener listener = mListenerHashMap.get(bean.ourBlockId + bean.platformName);
                                if (listener != null) {
                                    bean.iconUrl = MobgiAdsConfig.AD_NATIVE_PLATFORM_PATH + iconName;
                                    bean.imageUrl = MobgiAdsConfig.AD_NATIVE_PLATFORM_PATH + imageName;
                                    listener.onDownloadSucceeded(bean);
                                }
                                mList.remove(bean);
                            }
                        }
                    }


                    break;
                case DOWNLOAD_ICON_FAILED:
                    bundle = msg.getData();
                    iconUrl = bundle.getString("iconUrl");
                    iconName = bundle.getString("iconName");
                    imageName = bundle.getString("imageName");
                    beans = getBeanByIconUrl(iconUrl, mList);
                    if (beans != null) {
                        for (int i = 0; i < beans.size(); i++) {
                            NativeAdBean bean = beans.get(i);

                            // A failure is reported only while the pair is still incomplete. If
                            // both files exist despite a failure message, this branch does nothing
                            // for the bean.
                            if (!localFileIsReady(iconName, imageName)) {
                                NativeDownloadListener listener = mListenerHashMap.get(bean.ourBlockId + bean.platformName);
                                if (listener != null) {
                                    listener.onDownloadFailed(bean);
                                }
                                mList.remove(bean);
                            }
                        }
                    }

                    break;
                case DOWNLOAD_IMAGE_FAILED:
                    bundle = msg.getData();
                    imageUrl = bundle.getString("imageUrl");
                    iconName = bundle.getString("iconName");
                    imageName = bundle.getString("imageName");
                    beans = getBeanByImageUrl(imageUrl, mList);
                    if (beans != null) {
                        for (int i = 0; i < beans.size(); i++) {
                            NativeAdBean bean = beans.get(i);
                            if (!localFileIsReady(iconName, imageName)) {
                                NativeDownloadListener listener = mListenerHashMap.get(bean.ourBlockId + bean.platformName);
                                if (listener != null) {
                                    listener.onDownloadFailed(bean);
                                }
                                mList.remove(bean);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    private NativeDownloadManager() {

    }

    /**
     * 根据Icon获取对应bean
     *
     * @param iconUrl
     * @return
     */
    private static List<NativeAdBean> getBeanByIconUrl(String iconUrl, List<NativeAdBean> list) {
        // Returns null, not an empty list, for an empty URL, an empty or null list, or no match,
        // so the handler's single null check covers all three cases. Matching uses equals on each
        // bean's current iconUrl.
        if (TextUtils.isEmpty(iconUrl)) {
            return null;
        }
        if (list == null || list.size() < 1) {
            return null;
        }
        List<NativeAdBean> beans = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            NativeAdBean bean = list.get(i);
            if (iconUrl.equals(bean.iconUrl)) {
                beans.add(bean);
            }
        }
        if (beans.size() < 1) {
            return null;
        }
        return beans;
    }

    /**
     * 根据image获取对应bean
     *
     * @param imageUrl
     * @return
     */
    private static List<NativeAdBean> getBeanByImageUrl(String imageUrl, List<NativeAdBean> list) {
        // Same contract as getBeanByIconUrl, but it compares against each bean's current imageUrl.
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        if (list == null || list.size() < 1) {
            return null;
        }
        List<NativeAdBean> beans = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            NativeAdBean bean = list.get(i);
            if (imageUrl.equals(bean.imageUrl)) {
                beans.add(bean);
            }
        }
        if (beans.size() < 1) {
            return null;
        }
        return beans;
    }

    public static NativeDownloadManager getInstance() {

        if (sInstance == null) {
            synchronized (NativeDownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new NativeDownloadManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Both names must be non-empty and both files must exist under AD_NATIVE_PLATFORM_PATH. Any
     * throwable while building or checking the files counts as not ready.
     */
    private static boolean localFileIsReady(String iconName, String imageName) {
        if (TextUtils.isEmpty(iconName) || TextUtils.isEmpty(imageName)) {
            return false;
        }

        try {
            File iconFile = new File(MobgiAdsConfig.AD_NATIVE_PLATFORM_PATH + iconName);
            File imageFile = new File(MobgiAdsConfig.AD_NATIVE_PLATFORM_PATH + imageName);
            if (iconFile.exists() && imageFile.exists()) {
                return true;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @param blockId  slotId
     * @param bean     广告对象
     * @param listener 下载监听
     */
    public void download(final Context context, String blockId, NativeAdBean bean, final NativeDownloadListener listener) {
        // A null bean is reported as a failure with a null argument. A bean without ourBlockId
        // fails just below, before anything is registered.
        if (bean == null) {
            if (listener != null) {
                listener.onDownloadFailed(null);
            }
            return;
        }
        if (TextUtils.isEmpty(bean.ourBlockId)) {
            if (listener != null) {
                listener.onDownloadFailed(bean);

            }
            return;
        }
        String iconUrl, imageUrl;
        // Fails only when both URLs are empty, because a single URL is enough: it is copied into
        // the other field next.
        boolean flag = TextUtils.isEmpty(bean.iconUrl) && TextUtils.isEmpty(bean.imageUrl);
        if (flag) {
            if (listener != null) {
                listener.onDownloadFailed(bean);
            }
            return;
        }
        // 如果 bean里面任意一个URL不可用就使用另外一个
        if (TextUtils.isEmpty(bean.iconUrl)) {
            // Example: a bean with only imageUrl "u" gets iconUrl "u" too. Because of the
            // different suffixes below, the same resource is fetched twice under two local names.
            bean.iconUrl = bean.imageUrl;
        } else if (TextUtils.isEmpty(bean.imageUrl)) {
            bean.imageUrl = bean.iconUrl;
        }

        // Remove-then-add drops one earlier equal entry and appends the bean again, so a repeated
        // call does not leave two entries to be notified.
        mList.remove(bean);
        mList.add(bean);
        // Built from the blockId argument, while mHandler looks listeners up with bean.ourBlockId.
        // Both must agree for task outcomes to reach this listener.
        String dictoryKey = blockId + bean.platformName;

        if (!mListenerHashMap.containsKey(dictoryKey)) {
            mListenerHashMap.put(dictoryKey, listener);
        }

        iconUrl = bean.iconUrl;
        imageUrl = bean.imageUrl;
        LogUtil.i(TAG, "iconUrl: " + iconUrl);
        LogUtil.i(TAG, "imageUrl: " + imageUrl);
        // Local names come from Utils.md5 of the URL plus an "icon" or "image" suffix, so an
        // identical URL still yields distinct icon and image names.
        String iconName = Utils.md5(iconUrl + "icon");
        String imageName = Utils.md5(imageUrl + "image");
        // Tasks receive these ".tmp" paths, while localFileIsReady and the existence checks below
        // use the names without the suffix.
        final String iconFileName = MobgiAdsConfig.AD_NATIVE_PLATFORM_PATH + iconName + ".tmp";
        final String imageFileName = MobgiAdsConfig.AD_NATIVE_PLATFORM_PATH + imageName + ".tmp";
        // With both files already present, success is reported synchronously on the calling
        // thread, not through mHandler, and the task entries for these URLs are dropped.
        if (localFileIsReady(iconName, imageName)) {
            LogUtil.d(TAG, "icon and image have been exist");


            mList.remove(bean);
            mIconHashMap.remove(bean.iconUrl);
            mImageHashMap.remove(bean.imageUrl);

            NativeDownloadListener callback = mListenerHashMap.get(dictoryKey);
            if (callback != null) {
                bean.iconUrl = MobgiAdsConfig.AD_NATIVE_PLATFORM_PATH + iconName;
                bean.imageUrl = MobgiAdsConfig.AD_NATIVE_PLATFORM_PATH + imageName;
                callback.onDownloadSucceeded(bean);
            }

            return;
        }

        // These stay null only if building the File throws; in that case the existence check fails
        // and a download is attempted.
        File icon = null;
        File image = null;

        try {
            icon = new File(MobgiAdsConfig.AD_NATIVE_PLATFORM_PATH + iconName);


        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            image = new File(MobgiAdsConfig.AD_NATIVE_PLATFORM_PATH + imageName);

        } catch (Exception e) {
            e.printStackTrace();
        }

        NativeDownloadTask iconTask;
        // There is one task per icon URL. If a task is already running, this bean just waits in
        // mList for that task's message, which finds it by URL.
        iconTask = mIconHashMap.get(bean.iconUrl);
        if (icon != null && icon.exists()) {
            LogUtil.d(TAG, "icon has been exist");

        } else if (iconTask == null) {

            NativeDownloadTaskListener iconListener = new NativeDownloadTaskListener() {
                @Override
                public void onDownLoadFailure(NativeAdBean bean, String iconName, String imageName) {
                    // The task hands back a bean whose iconUrl keys both the map entry and,
                    // through the Bundle, the lookup of pending beans.
                    if (mIconHashMap.containsKey(bean.iconUrl)) {

                        LogUtil.d(TAG, "Icon download failure, remove icon download task. " + iconName);

                        mIconHashMap.remove(bean.iconUrl);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("iconUrl", bean.iconUrl);
                    bundle.putString("iconName", iconName);
                    bundle.putString("imageName", imageName);
                    Message msg = new Message();
                    msg.what = DOWNLOAD_ICON_FAILED;
                    msg.setData(bundle);
                    // Posting moves the outcome from the executor thread onto the main thread,
                    // where mList and the listeners are handled.
                    mHandler.sendMessage(msg);

                }

                @Override
                public void onDownLoadSucceed(NativeAdBean bean, String iconName, String imageName) {
                    if (mIconHashMap.containsKey(bean.iconUrl)) {
                        LogUtil.d(TAG, "Icon download success, remove icon download task");

                        mIconHashMap.remove(bean.iconUrl);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("iconUrl", bean.iconUrl);
                    bundle.putString("iconName", iconName);
                    bundle.putString("imageName", imageName);
                    Message msg = new Message();
                    msg.what = DOWNLOAD_ICON_FINISHED;
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);

                }
            };
            iconTask = new NativeDownloadTask(iconUrl, iconFileName, bean, iconName, imageName, iconListener);
            // The entry is stored before execute, so a second call for the same URL sees the task
            // even if the task has not started yet.
            mIconHashMap.put(bean.iconUrl, iconTask);
            ThreadPoolExecutorManager.getInstance().getVideoExecutor().execute(iconTask);
        } else {
            LogUtil.w(TAG, "Download native ads resource, the icon download task have been exist");

        }

        NativeDownloadTask imageTask;
        imageTask = mImageHashMap.get(bean.imageUrl);
        // Mirrors the icon branch. If only the icon file exists, only the image task starts, and
        // its message alone completes the bean.
        if (image != null && image.exists()) {
            LogUtil.d(TAG, "image has been exist");

        } else if (imageTask == null) {
            NativeDownloadTaskListener imageListener = new NativeDownloadTaskListener() {
                @Override
                public void onDownLoadFailure(NativeAdBean bean, String iconName, String imageName) {
                    if (mImageHashMap.containsKey(bean.imageUrl)) {
                        LogUtil.d(TAG, "Image download failure, remove image download task. " + imageName);
                        mImageHashMap.remove(bean.imageUrl);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("imageUrl", bean.imageUrl);
                    bundle.putString("iconName", iconName);
                    bundle.putString("imageName", imageName);
                    Message msg = new Message();
                    msg.setData(bundle);
                    msg.what = DOWNLOAD_IMAGE_FAILED;
                    mHandler.sendMessage(msg);


                }

                @Override
                public void onDownLoadSucceed(NativeAdBean bean, String iconName, String imageName) {
                    if (mImageHashMap.containsKey(bean.imageUrl)) {
                        LogUtil.d(TAG, "Image download success, remove image download task.");
                        mImageHashMap.remove(bean.imageUrl);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("imageUrl", bean.imageUrl);
                    bundle.putString("iconName", iconName);
                    bundle.putString("imageName", imageName);
                    Message msg = new Message();
                    msg.setData(bundle);
                    msg.what = DOWNLOAD_IMAGE_FINISHED;
                    mHandler.sendMessage(msg);


                }
            };
            imageTask = new NativeDownloadTask(imageUrl, imageFileName, bean, iconName, imageName, imageListener);

            mImageHashMap.put(bean.imageUrl, imageTask);
            ThreadPoolExecutorManager.getInstance().getVideoExecutor().execute(imageTask);

        } else {
            LogUtil.w(TAG, "Download native ads resource, the image download task have been exist");

        }
    }

    /**
     * 销毁实例
     */
    public void onDestroy() {

        // Clears only the singleton reference. The static listener map and mList stay as they are,
        // while a later getInstance builds a manager with empty task maps and a new handler.
        if (sInstance != null) {
            sInstance = null;
        }
    }
}
