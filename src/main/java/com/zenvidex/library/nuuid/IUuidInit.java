/*
 * Contract for the device-identifier entry point: create a builder, start the lookup with or
 * without a storage-permission prompt, forward permission results, store an updated identifier,
 * and re-run after returning from settings.
 */
package com.zenvidex.library.nuuid;

import android.content.Context;

import com.zenvidex.library.nuuid.wrapper.UuidBuilder;

public interface IUuidInit {

    UuidBuilder build();

    void inject(Context context, UuidBuilder builder,UuidCallback callBack);

    void apply(Context context, UuidBuilder builder, UuidCallback callback);

    void start(Context context, UuidBuilder builder, UuidCallback callback);

    void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults);

    boolean isinject(Context context);

    void updateUuid(Context context, String uuid);

    void reinject(Context context);
}
