/*
 * Runnable that, on a pool thread, asks UuidWrapper.getNudid for an id using the builder's game
 * id, the callback and the ITaskState that receives the result.
 */
package com.zenvidex.library.nuuid.wrapper;

import android.content.Context;
import android.util.Log;

import com.zenvidex.library.nuuid.UuidCallback;

public class UuidGetTask implements Runnable {

    private final String TAG = UuidGetTask.class.getSimpleName();

    private Context mContext;

    private UuidBuilder mBuilder;

    private UuidCallback mCallBack;

    private ITaskState iTaskState;

    public UuidGetTask(Context application, UuidBuilder builder, UuidCallback callback, com.zenvidex.library.nuuid.wrapper.ITaskState iTaskState) {
        mContext = application;
        mBuilder = builder;
        mCallBack = callback;
        this.iTaskState = iTaskState;
    }

    @Override
    public void run() {
        Log.i(TAG, "UuidGetTask run ");
        // Only mGameId is read from the builder; the other builder fields are not passed here.
        UuidWrapper.getNudid(mContext, mBuilder.mGameId, mCallBack, iTaskState);
    }
}
