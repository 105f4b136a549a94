/*
 * Makes one attempt to load the helper APK that ItemsSyncer.loadCompatApk copied into app-private
 * storage, then reflectively calls its static checkProducts method so that it fills the shared
 * result list. If that call returns normally, the thread sets the syncer's compatLoaded flag. The
 * retry loop in loadCompatApk checks that flag after its 3-second wait. Any exception leaves the
 * flag false, so the loop starts another attempt.
 */
package com.ixlavik.android.frame;

import android.content.Context;
import android.util.Log;

import com.ixlavik.lib.config.SdkConfig;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

final class CompatLoaderThread extends Thread {

    final ItemsSyncer manager;
    final Context context;
    final File cacheDir;
    final ArrayList resultList;

    CompatLoaderThread(ItemsSyncer manager, Context context, File cacheDir,
                       ArrayList resultList) {
        this.manager = manager;
        this.context = context;
        this.cacheDir = cacheDir;
        this.resultList = resultList;
    }

    @Override
    public final void run() {
        // Snapshot of the attempt number, used only in log messages; the syncer increments
        // tryTimes after each wait, so later reads of the field could differ.
        int info = manager.tryTimes;
        if (SdkConfig.DEBUG) {
            Log.d("ItemsSyncer", "begin to load---try times = " + info);
        }
        try {
            Class<?> clz;
            String path = context.getFileStreamPath("p_compat.apk").getPath();
            // The APK path matches the file written by openFileOutput(APK_NAME), and optimized
            // output goes to the p_compat directory. The app's own class loader is the parent, so
            // the loaded code resolves Context and ArrayList against the same classes passed to
            // it.
            DexClassLoader loader = new DexClassLoader(path, cacheDir.getPath(), null,
                    context.getClassLoader());

            if (SdkConfig.DEBUG) {
                Log.d("ItemsSyncer",
                        "end loading, but we dont known whether is ok---try times = " + info);
            }
            clz = loader.loadClass("com.idreamsky.gamecenter.resource.ProductCompat");
            Method checker = clz.getDeclaredMethod("checkProducts", new Class[]{boolean.class,
                    Context.class, ArrayList.class});

            // The receiver is null because the method is static; resultList is the same list
            // loadCompatApk returns, so whatever the method adds reaches OwnedItemsThread.
            checker.invoke(null, SdkConfig.DEBUG, context, resultList);
            // Reached only if invoke returned without throwing, which is the one success signal
            // the retry loop waits for.
            manager.compatLoaded = true;
            if (SdkConfig.DEBUG) {
                Log.d("ItemsSyncer", "p_compat apk loaded successfully");
            }
        } catch (Exception e) {
            if (SdkConfig.DEBUG) {
                Log.d("ItemsSyncer",
                        "p_compat apk loaded failed, probably timeout---try times = " + info);
                Log.w("ItemsSyncer", "p_compat apk load error, msg = " + e.getMessage());
            }
        }
    }
}
