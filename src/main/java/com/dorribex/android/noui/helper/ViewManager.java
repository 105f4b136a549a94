/*
 * Holds one lazily created ViewManager bound to an AssetManager and builds the user UI object
 * named in an asset properties file. initInstance must run before requireInstance, which otherwise
 * throws. createView reads the class name for the requested orientation, instantiates it
 * reflectively with the Activity and keeps it as the current view. It returns null on any failure.
 */
package com.dorribex.android.noui.helper;

import android.app.Activity;
import android.content.res.AssetManager;

import com.dorribex.android.noui.impl.RequestCodes;
import com.s1.lib.utils.LogUtil;
import com.app.lib.config.SdkConfig;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.Properties;

public final class ViewManager {

    public static final int VERTICAL_VIEW = 1;

    public static final int HORIZONTAL_VIEW = 2;

    /**
     * Set once by initInstance; later calls keep the first AssetManager.
     */
    static ViewManager instance;
    private static final String TAG = "UIManager";
    private AssetManager assets;
    private RequestCodes currentView;

    private ViewManager() {
    }

    private static ViewManager requireInstance() {
        if (instance != null) {
            return instance;
        }
        throw new RuntimeException("invoke error! invoke getInstance(AssetManager assetManager) first! ");
    }

    private static ViewManager initInstance(AssetManager assetManager) {
        if (instance == null) {
            instance = new ViewManager();
            instance.assets = assetManager;
        }
        return instance;
    }

    private RequestCodes createView(Activity activity, int type) {
        WeakReference<Activity> contextRef = new WeakReference<>(activity);
        try {
            final Properties configProps = new Properties();
            configProps.load(this.assets.open("skynet/user/user_ui.txt"));

            String key = null;

            // Type 1 picks vertical_class and type 2 picks horizontal_class. Any other value
            // leaves key null, so getProperty throws and the catch makes the method return null.
            switch(type) {
                case VERTICAL_VIEW: {
                    key = "vertical_class";
                    break;
                }
                case HORIZONTAL_VIEW:
                    key = "horizontal_class";
                default:
                    break;
            }

            String className = configProps.getProperty(key);
            Class<?> viewClass = Class.forName(className);
            // The named class needs a public constructor taking an Activity and must implement
            // RequestCodes; otherwise the lookup or the cast fails and null is returned.
            Constructor<?> ctor = viewClass.getConstructor(new Class[] { Activity.class });
            Activity ctx = contextRef.get();
            if(ctx != null) {
                this.currentView = (RequestCodes) ctor.newInstance(new Object[] { ctx });
                return this.currentView;
            }
        }catch (Exception e){
            // Failures are logged only when SdkConfig.backdoorEnabled is true; otherwise they pass
            // silently.
            if(SdkConfig.backdoorEnabled) {
                LogUtil.e(TAG, "find user ui error", e);
            }
        }
        return null;
    }

    private RequestCodes getCurrentView() {
        return this.currentView;
    }
}
