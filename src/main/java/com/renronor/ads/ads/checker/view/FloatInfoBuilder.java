/*
 * Collects display settings, check input and a log strategy for the floating info panel. build()
 * creates the four sub-views with the shared text size and color, then passes the builder itself
 * to FloatMobgiInfoView, which reads these package-private fields directly. Every setter that
 * takes an Integer ignores null and keeps the default, and setBlockIdsFromClients swaps null for
 * an empty set. Settings have to be made before build(), because the sub-views and the panel read
 * them at that point.
 */
package com.renronor.ads.ads.checker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renronor.ads.ads.checker.bean.AppInfoBean;
import com.renronor.ads.ads.checker.logger.ILogStrategy;
import com.renronor.ads.ads.checker.logger.LogInMem;
import com.renronor.ads.ads.checker.view.info.AppInfoView;
import com.renronor.ads.ads.checker.view.info.CacheView;
import com.renronor.ads.ads.checker.view.info.CheckView;
import com.renronor.ads.ads.checker.view.info.LogView;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

@SuppressLint("LongLogTag")
public class FloatInfoBuilder {

    private static final String TAG = "MobgiAds_FloatInfoBuilder";

    @NonNull
    Context           context;

    /**
     * When the check tab runs, jsonObject takes precedence over this string, which is used only
     * when jsonObject is null.
     */
    @Nullable
    String jsonObjectString;

    @Nullable
    JSONObject              jsonObject;

    @Nullable
    AppInfoBean appInfoBean;

    CheckView     checkView;

    LogView       logView;

    AppInfoView  appInfoView;

    CacheView     cacheView;

    ILogStrategy            logStrategyImpl;

    /**
     * -1 is ViewGroup.LayoutParams.MATCH_PARENT, used as the window width.
     */
    private final int DEFAULT_WIDTH = -1;

    int width = DEFAULT_WIDTH;

    /**
     * -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the window height follows its content.
     */
    private final int        DEFAULT_HEIGHT = -2;

    int height = DEFAULT_HEIGHT;


    private final int       DEFAULT_FONT_SIZE = 14;

    int textSize = DEFAULT_FONT_SIZE;


    private final int       DEFAULT_FONT_COLOR = Color.BLACK;

    int textColor = DEFAULT_FONT_COLOR;


    private final int       DEFAULT_BACKGROUND_COLOR = Color.WHITE;

    int backgroundColor = DEFAULT_BACKGROUND_COLOR;

    private final String    DEFAULT_TEXT = "";


    /**
     * Starts as an empty set and stays non-null, because the setter replaces null with a new set.
     */
    Set<String>         blockIdsFromClients = new HashSet<>();

    private FloatInfoBuilder(Context context) {
        this.context = context;
        this.jsonObjectString = null;
        this.jsonObject = null;
        this.logStrategyImpl = null;
        this.appInfoBean = null;
    }

    public static FloatInfoBuilder create(@NonNull Context context) {
        return new FloatInfoBuilder(context);
    }

    public FloatMobgiInfoView build() {

        // Without a strategy from setLogStrategyImpl, the in-memory log with its 16384-character
        // cap is used.
        if (logStrategyImpl == null) {
            logStrategyImpl = new LogInMem();
        }


        // Each build() call makes new sub-views and overwrites these fields, so a second build
        // gives a second panel with its own sub-views.
        appInfoView = new AppInfoView(context)
                .setTextSize(textSize)
                .setTextColor(textColor)
                .setAppInfoBean(appInfoBean)
        ;

        checkView = new CheckView(context)
                .setTextSize(textSize)
                .setTextColor(textColor)
        ;

        // The log view gets the same strategy instance the builder holds, so that strategy stores
        // the entries it shows.
        logView = new LogView(logStrategyImpl, context)
            .setTextSize(textSize)
            .setTextColor(textColor)
        ;

        cacheView = new CacheView(context)
                .setTextSize(textSize)
                .setTextColor(textColor)
        ;

        // The panel constructor reads the sub-view fields assigned above, along with width, height
        // and background color, so those assignments have to come first.
        return new FloatMobgiInfoView(this);
    }

    public FloatInfoBuilder setAppInfoBean(AppInfoBean bean) {
        this.appInfoBean = bean;
        return this;
    }

    /**
     * Passing null leaves the current value, so optional settings can be forwarded without checks.
     */
    public FloatInfoBuilder setBackgroundColor(@Nullable Integer color) {
        if (color == null) {
            return this;
        }
        this.backgroundColor = color;
        return this;
    }

    /**
     * Stores the given set itself rather than a copy.
     */
    public FloatInfoBuilder setBlockIdsFromClients(Set<String> s) {
        if (s == null) {
            s = new HashSet<>();
        }
        this.blockIdsFromClients = s;
        return this;
    }

    public FloatInfoBuilder setHeight(@Nullable Integer height) {
        if (height == null) {
            return this;
        }
        this.height = height;
        return this;
    }

    public FloatInfoBuilder setJsonObject(@Nullable JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        return this;
    }

    public FloatInfoBuilder setJsonObjectString(@Nullable String jsonObjectString) {
        this.jsonObjectString = jsonObjectString;
        return this;
    }

    public FloatInfoBuilder setLogStrategyImpl(ILogStrategy log) {
        this.logStrategyImpl = log;
        return this;
    }

    public FloatInfoBuilder setTextColor(@Nullable Integer color) {
        if (color == null) {
            return this;
        }
        this.textColor = color;
        return this;
    }

    public FloatInfoBuilder setTextSize(@Nullable Integer size) {
        if (size == null) {
            return this;
        }
        this.textSize = size;
        return this;
    }

    public FloatInfoBuilder setWidth(@Nullable Integer width) {
        if (width == null) {
            return this;
        }
        this.width = width;
        return this;
    }
}
