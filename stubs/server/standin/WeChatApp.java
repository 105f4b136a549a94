package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import testsupport.Await;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for the WeChat app (com.tencent.mm) on the Robolectric device. {@link #install} puts a package there
 * that the WeChat open SDK accepts (WeChat's signing certificate as the SDK checks it, the OPEN_SDK_VERSION
 * meta-data and pay entry, the SDK's content provider). The SDK sends a request as an activity start (login, share,
 * pay) or as a query to the provider (open a mini program); {@link #answer} takes the newest request and answers as
 * WeChat does, by starting the caller's "<package>.wxapi.WXEntryActivity" (a payment: the pay request's callback
 * class, else "<package>.wxapi.WXPayEntryActivity") with the response, checksummed; a payment moves no money. A login
 * confirmed by the user gets a one-time code from the WeChat server stand-in ({@link ShareEndpoints}).
 */
public final class WeChatApp {

    public static final String PACKAGE = "com.tencent.mm";
    /** The WeChat open SDK version this WeChat reports (above the timeline-share minimum 0x21020001). */
    public static final int SDK_VERSION = 0x28000000;
    /** The account logged in to WeChat on the device. */
    public static String account = "wxid_player01";
    /** Every request received, as the SDK's bundle (the newest last). */
    public static final List<Bundle> REQUESTS = Collections.synchronizedList(new ArrayList<>());
    private static int answered;

    private WeChatApp() {
    }

    public static void install(Application app) throws Exception {
        java.lang.reflect.Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        field.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[] { new Signature((String) field.get(null)) };
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", SDK_VERSION);
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        shadowOf(app.getPackageManager()).installPackage(info);
        Robolectric.setupContentProvider(Provider.class, "com.tencent.mm.sdk.comm.provider");
        REQUESTS.clear();
        answered = 0;
    }

    public static void uninstall(Application app) {
        shadowOf(app.getPackageManager()).removePackage(PACKAGE);
    }

    /** The newest share request, decoded. */
    public static SendMessageToWX.Req lastShare() {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.fromBundle(REQUESTS.get(REQUESTS.size() - 1));
        return req;
    }

    /**
     * Waits for a request not answered yet and answers the newest: errCode 0 when the user confirms, BaseResp.ErrCode.ERR_USER_CANCEL when the
     * user goes back. Returns the request.
     */
    public static Bundle answer(Application app, int errCode) throws Exception {
        Await.until(() -> {
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                if (started.getComponent() != null && PACKAGE.equals(started.getComponent().getPackageName())
                        && started.getExtras() != null && started.getExtras().containsKey("_wxapi_command_type")) {
                    REQUESTS.add(started.getExtras());
                }
            }
            return REQUESTS.size() > answered;
        });
        answered = REQUESTS.size();
        Bundle request = REQUESTS.get(REQUESTS.size() - 1);
        String caller = request.getString("_mmessage_appPackage", app.getPackageName());
        String appId = Uri.parse(request.getString("_mmessage_content", "")).getQueryParameter("appid");
        BaseResp resp;
        String className = caller + ".wxapi.WXEntryActivity";
        switch (request.getInt("_wxapi_command_type")) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.state = request.getString("_wxapi_sendauth_req_state");
                auth.code = errCode == 0 ? ShareEndpoints.issueWeixinCode(appId, account) : null;
                resp = auth;
                break;
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                WXLaunchMiniProgram.Resp launch = new WXLaunchMiniProgram.Resp();
                launch.extMsg = new JSONObject().put("userName", request.getString("userName"))
                        .put("path", request.getString("path")).toString();
                resp = launch;
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                PayResp pay = new PayResp();
                pay.prepayId = request.getString("_wxapi_payreq_prepayid");
                resp = pay;
                className = request.getString("_wxapi_payoptions_callback_classname", caller + ".wxapi.WXPayEntryActivity");
                break;
            default:
                resp = new SendMessageToWX.Resp();
                break;
        }
        resp.errCode = errCode;
        resp.transaction = request.getString("_wxapi_basereq_transaction");
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent intent = new Intent().setClassName(caller, className).putExtras(extras);
        String content = "weixin://sendresp?appid=" + appId;
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", SDK_VERSION);
        intent.putExtra("_mmessage_appPackage", PACKAGE);
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, SDK_VERSION, PACKAGE));
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_wxapi_command_type", resp.getType());
        ActivityInfo entry = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        String target = entry.targetActivity != null ? entry.targetActivity : entry.name;
        Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), intent).setup();
        return request;
    }

    /** WeChat's provider for the SDK: records "open a mini program" requests; other queries find nothing. */
    public static final class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if ("/launchWXMiniprogram".equals(uri.getPath())) {
                Bundle request = new Bundle();
                request.putInt("_wxapi_command_type", ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM);
                request.putString("_mmessage_content", "weixin://sendreq?appid=" + args[0]);
                request.putString("userName", args[1]);
                request.putString("path", args[2]);
                request.putString("miniprogramType", args[3]);
                REQUESTS.add(request);
            }
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
