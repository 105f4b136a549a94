package com.acronym.psdk;

import android.app.Activity;

/**
 * STAND-IN for the outside "PSDK" (a third-party user-info SDK that is not served): open() answers with the
 * user it knows for the uid, and it knows none, so the fields come back empty.
 */
public final class PSDK {

    private PSDK() {
    }

    public static void open(Activity activity, String uid, PSDKCallback callback) {
        callback.finish(new PsdkUser());
    }
}
