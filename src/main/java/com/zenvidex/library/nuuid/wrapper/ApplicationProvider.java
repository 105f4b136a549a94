/*
 * Static holder for one shared Context; provide returns null until inject has stored one.
 */
package com.zenvidex.library.nuuid.wrapper;

import android.content.Context;

public class ApplicationProvider {

    private static Context mContext;

    public static void inject(Context application){
        mContext = application;
    }

    public static Context provide(){
        return mContext;
    }
}
