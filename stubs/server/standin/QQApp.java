package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

import testsupport.Await;

/**
 * STAND-IN for the QQ app (com.tencent.mobileqq) on the Robolectric device. The QQ SDK stand-in starts it for a
 * result (login, share); {@link #answer} takes that request from the activity and gives the result as the QQ app
 * would, back through the activity's onActivityResult: a login gets an openid for this app and account and a
 * fresh access token.
 */
public final class QQApp {

    /** The QQ account logged in on the device. */
    public static String account = "1832200417";

    private QQApp() {
    }

    public static void install(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = Tencent.QQ_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The openid of the account inside one QQ app id. */
    public static String openId(String appId) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest((appId + "/" + account).getBytes("UTF-8"));
        return String.format("%032X", new BigInteger(1, digest));
    }

    /**
     * Waits for the activity to start QQ for a result and answers it; confirm false = the user went back.
     * Returns the request.
     */
    public static Intent answer(Activity activity, boolean confirm) throws Exception {
        Await.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (!confirm) {
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
            return request.intent;
        }
        JSONObject response = new JSONObject().put("ret", 0).put("msg", "");
        if (Tencent.ACTION_LOGIN.equals(request.intent.getStringExtra(Tencent.KEY_ACTION))) {
            String appId = request.intent.getStringExtra("client_id");
            response.put("openid", openId(appId)).put("access_token", token()).put("pay_token", token())
                    .put("expires_in", 7776000).put("pf", "desktop_m_qq-10000144-android-2002-")
                    .put("pfkey", token());
        }
        Intent data = new Intent().putExtra(Tencent.KEY_ERROR_CODE, 0).putExtra(Tencent.KEY_RESPONSE, response.toString());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        return request.intent;
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
