/*
 * Contract for issuing runtime permission requests keyed by request code, dropping a pending one,
 * and routing the activity's results back to the registered callback.
 */
package com.zenvidex.library.nuuid.permission.request;

import android.app.Activity;
import android.content.Context;

public interface IPermissionCore {

    void request(Activity activity, int requestCode, PermissionCallback callback, String[] permission);

    void remove(int requestCode);

    void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults);
}
