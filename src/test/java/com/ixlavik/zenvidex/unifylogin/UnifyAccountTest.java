package com.ixlavik.zenvidex.unifylogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;

import com.ixlavik.single.pack.Extend;
import com.ixlavik.single.pack.Whale;
import com.ixlavik.single.pack.entity.UnifyUserInfo;
import com.ixlavik.zenvidex.unifylogin.dialog.ChangePasswdDialog;
import com.ixlavik.zenvidex.unifylogin.dialog.PhoneLoginDialog;
import com.ixlavik.zenvidex.unifylogin.dialog.SafeNotifyDialog;
import com.ixlavik.zenvidex.unifylogin.dialog.SelectDialog;
import com.ixlavik.zenvidex.unifylogin.dialog.SetPasswdDialog;
import com.ixlavik.zenvidex.unifylogin.dialog.UnifyLoginDialog;
import com.ixlavik.zenvidex.unifylogin.dialog.UserAgreementDialog;
import com.ixlavik.zenvidex.unifylogin.dialog.UserCenterDialog;
import com.ixlavik.zenvidex.unifylogin.dialog.VerificationCodeloginDialog;
import com.ixlavik.zenvidex.unifylogin.tools.UnifyLoginCache;
import com.dorribex.jo.api.QuickPayInterface;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;
import standin.UnifyEndpoints;
import testsupport.Await;

/** The unify account services (W17-W19) and the quick-pay switch, called through Whale as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class UnifyAccountTest {

    @After
    public void finish() throws Exception {
        UnifyGame.finish();
    }

    /** What a WhaleCallBack / WhaleNotifier / listener got. */
    static final class Results extends Whale.WhaleCallBack {
        final List<String> ok = new ArrayList<>();
        final List<String> failed = new ArrayList<>();

        @Override
        public void onSucceeded(String result) {
            ok.add(result);
        }

        @Override
        public void onFailed(int code, String error) {
            failed.add(error);
        }

        int count() {
            return ok.size() + failed.size();
        }
    }

    private static Map<String, Object> data(String... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static UnifyGame guestLoggedIn(boolean onlineGame) throws Exception {
        UnifyGame game = UnifyGame.start(onlineGame);
        Whale.loginUnify(game.activity, 301);
        game.awaitLogin();
        return game;
    }

    @Test
    public void bindPhoneWithTheVerificationCodeReportsTheTaskAndTheAccountQuerySeesThePhone() throws Exception {
        UnifyGame game = guestLoggedIn(false);
        List<String> tasks = new ArrayList<>();
        Whale.setUserTaskCallback(game.activity, new Whale.WhaleNotifier() {
            @Override
            public void onNotifier(String msg) {
                tasks.add(msg);
            }
        });
        Results code = new Results();
        Whale.getVerificationCodeUnify(game.activity, data("mobile", "13900139000"), code);
        Await.until(() -> code.count() == 1);
        assertEquals(1, code.ok.size());

        Results bind = new Results();
        Whale.bindPhoneUnify(game.activity, data("mobile", "13900139000", "code", "000000"), bind);
        Await.until(() -> bind.count() == 1);
        assertEquals("验证码错误", bind.failed.get(0));
        Whale.bindPhoneUnify(game.activity, data("mobile", "13900139000", "code", UnifyEndpoints.lastCode("13900139000")), bind);
        Await.until(() -> bind.count() == 2);
        assertEquals(1, bind.ok.size());
        Await.until(() -> !tasks.isEmpty());
        JSONObject task = new JSONObject(tasks.get(0));
        assertEquals("bindphone", task.getString("tasktypeName"));
        assertEquals(0.5, task.getDouble("proportion"), 0.001);

        UnifyUserInfo[] account = new UnifyUserInfo[1];
        Whale.getUserAccountUnify(game.activity, new Whale.UnifyLoginInfoListener() {
            @Override
            public void onSuccess(UnifyUserInfo userInfo) {
                account[0] = userInfo;
            }

            @Override
            public void onFailed(int code, String message) {
            }
        });
        Await.until(() -> account[0] != null);
        assertEquals("13900139000", account[0].getAccount_info().getPhone());
    }

    @Test
    public void realNameVerificationRefusesAnEmptyNameAndABadIdThenVerifies() throws Exception {
        UnifyGame game = guestLoggedIn(false);
        Results verify = new Results();
        Whale.verifyIDUnify(game.activity, data("name", "", "card", "11010519491231002X"), verify);
        Await.until(() -> verify.count() == 1);
        Whale.verifyIDUnify(game.activity, data("name", "张三", "card", "110105194912310021"), verify);
        Await.until(() -> verify.count() == 2);
        assertEquals(List.of("请输入真实姓名", "身份证号与姓名不匹配"), verify.failed);

        Whale.verifyIDUnify(game.activity, data("name", "张三", "card", "11010519491231002X"), verify);
        Await.until(() -> verify.count() == 3);
        assertEquals(1, verify.ok.size());
        Whale.verifyIDUnify(game.activity, data("name", "张三", "card", "11010519491231002X"), verify);
        Await.until(() -> verify.count() == 4);
        assertEquals("该账号已完成实名认证", verify.failed.get(2));
    }

    @Test
    public void userCentreAndAlertPopUpNeedALoginThenOpen() throws Exception {
        UnifyGame game = UnifyGame.start(false);
        Results centre = new Results();
        Results alert = new Results();
        Whale.showUserCenterUnify(game.activity, centre);
        Whale.showAlertPopUpUnify(game.activity, alert);
        Await.until(() -> centre.count() == 1 && alert.count() == 1);
        assertEquals(List.of("can't show UserCenter before login"), centre.failed);
        assertEquals(List.of("can't showSafe before login"), alert.failed);

        Whale.loginUnify(game.activity, 301);
        game.awaitLogin();
        Whale.showUserCenterUnify(game.activity, centre);
        UserCenterDialog userCentre = UnifyGame.dialog(UserCenterDialog.class);
        assertEquals(List.of("show UserCenter success"), centre.ok);
        UnifyGame.tap(userCentre, "unifylogin_phonelogin_close");
        Whale.showAlertPopUpUnify(game.activity, alert);
        SafeNotifyDialog safe = UnifyGame.dialog(SafeNotifyDialog.class);
        assertEquals(List.of("show safeDialog success"), alert.ok);
        UnifyGame.tap(safe, "unifylogin_safe_continue");
        assertFalse(safe.isShowing());
    }

    @Test
    public void passwordChangedInTheUserCentreReachesTheModifyUserInfoListener() throws Exception {
        UnifyGame game = guestLoggedIn(false);
        Results bind = new Results();
        Whale.getVerificationCodeUnify(game.activity, data("mobile", "13700137000"), new Results());
        Await.until(() -> UnifyEndpoints.lastCode("13700137000") != null);
        Whale.bindPhoneUnify(game.activity, data("mobile", "13700137000", "code", UnifyEndpoints.lastCode("13700137000")), bind);
        Await.until(() -> bind.count() == 1);
        List<Integer> modified = new ArrayList<>();
        Whale.setModifyUserInfoListener((userInfo, type) -> modified.add(type));

        Whale.showUserCenterUnify(game.activity, new Results());
        UserCenterDialog centre = UnifyGame.dialog(UserCenterDialog.class);
        UnifyGame.tap(centre, "unifylogin_unitylogin_usercenter_entry_passwd_Layout");
        SetPasswdDialog set = UnifyGame.dialog(SetPasswdDialog.class);
        UnifyGame.type(set, "unifylogin_setpasswd_first_passwd", "first-pass");
        UnifyGame.type(set, "unifylogin_setpasswd_second_passwd", "first-pass");
        UnifyGame.tap(set, "unifylogin_setpasswd_setbutton");
        Await.until(() -> !set.isShowing());
        assertTrue(modified.isEmpty());

        UnifyGame.tap(centre, "unifylogin_unitylogin_usercenter_entry_passwd_Layout");
        ChangePasswdDialog change = UnifyGame.dialog(ChangePasswdDialog.class);
        UnifyGame.type(change, "unifylogin_changepasswd_old_passwd", "first-pass");
        UnifyGame.type(change, "unifylogin_changepasswd_first_passwd", "second-pass");
        UnifyGame.type(change, "unifylogin_changepasswd_second_passwd", "second-pass");
        UnifyGame.tap(change, "unifylogin_changepasswd_setbutton");
        Await.until(() -> !modified.isEmpty());
        assertEquals(List.of(2), modified);
    }

    @Test
    public void agreementAndPrivacyViewsAndGetProtocol() throws Exception {
        UnifyGame game = UnifyGame.start(false);
        Object[] protocol = new Object[1];
        Whale.getProtocol(game.activity, 1, new Whale.WhaleDownloadListener() {
            @Override
            public void onSuccess(Object object) {
                protocol[0] = object;
            }

            @Override
            public void onFailed(int code, String error) {
                protocol[0] = error;
            }
        });
        Await.until(() -> protocol[0] != null);
        Map<?, ?> privacy = (Map<?, ?>) protocol[0];
        assertEquals("3", privacy.get("version"));
        assertTrue(privacy.get("content").toString().contains("隐私政策"));

        Results agreement = new Results();
        Whale.showUserAgreementViewUnify(game.activity, agreement);
        UnifyGame.tap(UnifyGame.dialog(UserAgreementDialog.class), "unifylogin_user_agreement_content_agree");
        Await.until(() -> agreement.count() == 1);
        assertEquals(List.of("同意协议"), agreement.ok);
        Whale.showUserAgreementViewUnify(game.activity, agreement);
        Await.until(() -> agreement.count() == 2);
        assertEquals("已同意用户协议.", agreement.ok.get(1));
        // the no-UI user's agreement view (Extend) is the unify login's
        Extend.showUserAgreementViewUnify(game.activity, false, agreement);
        Await.until(() -> agreement.count() == 3);
        assertEquals("已同意用户协议.", agreement.ok.get(2));

        Results privacyView = new Results();
        Whale.showUserPrivacyViewUnify(game.activity, privacyView);
        UnifyGame.tap(UnifyGame.dialog(UserAgreementDialog.class), "unifylogin_user_agreement_close");
        Await.until(() -> privacyView.count() == 1);
        assertEquals(List.of("关闭协议界面"), privacyView.failed);
    }

    @Test
    public void settersHideThirdPartyLoginAndChooseWhatABoundPhoneDoes() throws Exception {
        UnifyGame game = guestLoggedIn(true);
        Whale.setThirdLoginButtonHideUnify(10001);
        Whale.logoutUnify(game.activity);
        Whale.loginUnify(game.activity, 0);
        UnifyLoginDialog login = UnifyGame.dialog(UnifyLoginDialog.class);
        assertEquals(View.GONE, UnifyGame.view(login, "unifylogin_wechat_login_area").getVisibility());
        assertEquals(View.GONE, UnifyGame.view(login, "unifylogin_qq_login_area").getVisibility());
        UnifyGame.tap(login, "unifylogin_phonelogin_close");

        // a phone already bound to another account: the player may pick the account (user data type 0) ...
        UnifyEndpoints.register("phone-owner", "secret-2", "13600136000");
        Whale.loginUnify(game.activity, 301);
        Await.until(() -> game.logins.size() == 2);
        Whale.getVerificationCodeUnify(game.activity, data("mobile", "13600136000"), new Results());
        UnifyGame.tap(UnifyGame.dialog(SelectDialog.class), "unifylogin_phonelogin_close");
        // ... or is only told it is taken (user data type 1)
        Whale.setUserDataType(1);
        Results code = new Results();
        Whale.getVerificationCodeUnify(game.activity, data("mobile", "13600136000"), code);
        Await.until(() -> code.count() == 1);
        assertEquals("该手机号已绑定其他账号", ShadowToast.getTextOfLatestToast());
        assertEquals("该手机号已绑定其他账号", code.failed.get(0));
    }

    @Test
    public void bindPhoneDialogBindsThePhoneTypedByThePlayer() throws Exception {
        UnifyGame game = guestLoggedIn(false);
        Results bind = new Results();
        Whale.showBindPhoneDialogUnify(game.activity, bind);
        PhoneLoginDialog phone = UnifyGame.dialog(PhoneLoginDialog.class);
        UnifyGame.type(phone, "unifylogin_phonelogin_edittext", "13500135000");
        UnifyGame.tap(phone, "unifylogin_phonelogin_next");
        VerificationCodeloginDialog code = UnifyGame.dialog(VerificationCodeloginDialog.class);
        UnifyGame.type(code, "unifylogin_verification_code_edittext", UnifyEndpoints.lastCode("13500135000"));
        UnifyGame.tap(code, "unifylogin_verification_ok");
        Await.until(() -> bind.count() == 1);
        assertEquals(0, new JSONObject(bind.ok.get(0)).getInt("code"));
        assertFalse(phone.isShowing());
    }

    @Test
    public void safeAlertSwitchedOffSkipsTheBindPhoneCheckAndSwitchedOnChecksAtOnce() throws Exception {
        UnifyGame game = UnifyGame.start(false);
        Whale.setSafeAlertEnabled(game.activity, false);
        Await.until(() -> !UnifyLoginCache.get().safeAlertEnabled());
        int checks = StandInServer.received("account/worth_user").size();
        Whale.loginUnify(game.activity, 301);
        game.awaitLogin();
        assertEquals(checks, StandInServer.received("account/worth_user").size());
        Whale.setSafeAlertEnabled(game.activity, true);
        Await.until(() -> StandInServer.received("account/worth_user").size() == checks + 1);
    }

    @Test
    public void quickPaySwitchIsOnOnlyAfterLogin() throws Exception {
        UnifyGame game = UnifyGame.start(false);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(game.activity.getPackageManager()).installPackage(wechat);
        QuickPayInterface quickPay = (QuickPayInterface) PluginManager.getDefault(null).findPlugin("quickpay");
        List<PluginResult.Status> results = new ArrayList<>();
        quickPay.isSwatchPay(result -> results.add(result.getStatus()));
        Await.until(() -> results.size() == 1);
        Whale.loginUnify(game.activity, 301);
        game.awaitLogin();
        quickPay.isSwatchPay(result -> results.add(result.getStatus()));
        Await.until(() -> results.size() == 2);
        assertEquals(List.of(PluginResult.Status.ERROR, PluginResult.Status.OK), results);
    }
}
