package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import org.robolectric.android.controller.ActivityController;

/**
 * STAND-IN for the Sina Weibo app (com.sina.weibo) on the Robolectric device: takes the share the Weibo SDK
 * stand-in started from an activity and answers with a new Intent to that activity (errCode 0 done, 1 cancelled,
 * 2 failed).
 */
public final class WeiboApp {

    private WeiboApp() {
    }

    /** Returns the share request. */
    public static Intent answer(ActivityController<? extends Activity> caller, int errCode) {
        Intent request;
        do {
            request = shadowOf(caller.get()).getNextStartedActivity();
        } while (request != null && !WeiboShareSDK.WEIBO_PACKAGE.equals(request.getComponent().getPackageName()));
        Intent answer = new Intent()
                .putExtra("_weibo_resp_errcode", errCode)
                .putExtra("_weibo_resp_errstr", errCode == 0 ? "" : "weibo share not done")
                .putExtra("_weibo_transaction", request.getStringExtra("_weibo_transaction"));
        caller.newIntent(answer);
        return request;
    }
}
