package com.ixlavik.example;

import android.app.Application;
import android.content.Context;

import com.ixlavik.single.pack.Whale;

/**
 * The start example's game Application (named in the manifest's SDK_APPLICATION0 meta-data, so the SDK's
 * IdsClApplication hosts it): it hands its life to the SDK as a game does.
 */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Whale.onAppAttachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Whale.onAppCreate(this);
    }
}
