/*
 * Plain record of one pending request's context, builder and callback, kept in the wrapper's list
 * until taken out and issued.
 */
package com.zenvidex.library.nuuid.wrapper;

import android.content.Context;

import com.zenvidex.library.nuuid.UuidCallback;

public class TaskQueue {

    public Context mContext;
    public UuidBuilder mBuilder;
    public UuidCallback mCallBack;

    public TaskQueue(Context context, UuidBuilder builder, UuidCallback callback) {
        mContext = context;
        mBuilder = builder;
        mCallBack = callback;
    }

}
