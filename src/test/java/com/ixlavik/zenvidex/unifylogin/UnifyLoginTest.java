package com.ixlavik.zenvidex.unifylogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixlavik.single.pack.Whale;
import com.ixlavik.single.pack.entity.UnifyUserInfo;
import com.ixlavik.zenvidex.unifylogin.dialog.UnifyLoginDialog;
import com.ixlavik.zenvidex.unifylogin.dialog.UserNameLoginDialog;
import com.ixlavik.zenvidex.unifylogin.dialog.VerificationCodeloginDialog;

import org.robolectric.shadows.ShadowToast;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import testsupport.Await;

/** The unified login (W16), called through Whale as the game calls it, against the stand-in unify-login server. */
@RunWith(RobolectricTestRunner.class)
public class UnifyLoginTest {

    @After
    public void finish() throws Exception {
        UnifyGame.finish();
    }

    @Test
    public void guestLoginReachesOnLoginSuccessWithThePlayer() throws Exception {
        UnifyGame game = UnifyGame.start(false);
        int sent = StandInServer.received("account/login_device").size();
        Whale.loginUnify(game.activity, 301);
        UnifyUserInfo player = game.awaitLogin();
        assertNotNull(player.getAccount_info().getPlayer_id());
        assertEquals(sent + 1, StandInServer.received("account/login_device").size());
    }

    @Test
    public void loginDialogLogsInByPhoneAndVerificationCode() throws Exception {
        UnifyGame game = UnifyGame.start(true);
        Whale.loginUnify(game.activity, 0);
        UnifyLoginDialog login = UnifyGame.dialog(UnifyLoginDialog.class);
        UnifyGame.tap(login, "iv_unifylogin_agree");
        UnifyGame.type(login, "unifylogin_phonelogin_edittext", "13800138000");
        UnifyGame.tap(login, "unifylogin_phonelogin_next");
        VerificationCodeloginDialog code = UnifyGame.dialog(VerificationCodeloginDialog.class);
        UnifyGame.type(code, "unifylogin_verification_code_edittext", standin.UnifyEndpoints.lastCode("13800138000"));
        UnifyGame.tap(code, "unifylogin_verification_ok");
        UnifyUserInfo player = game.awaitLogin();
        assertEquals("13800138000", player.getAccount_info().getPhone());
        assertFalse(login.isShowing());
    }

    @Test
    public void loginDialogLogsInByAccountAndPasswordAndRefusesAWrongPassword() throws Exception {
        UnifyGame game = UnifyGame.start(true);
        standin.UnifyEndpoints.register("player-one", "secret-1");
        Whale.loginUnify(game.activity, 0);
        UnifyLoginDialog login = UnifyGame.dialog(UnifyLoginDialog.class);
        UnifyGame.tap(login, "iv_unifylogin_agree");
        UnifyGame.tap(login, "unifylogin_username_login_area");
        UserNameLoginDialog account = UnifyGame.dialog(UserNameLoginDialog.class);
        UnifyGame.type(account, "unifylogin_username_name", "player-one");
        UnifyGame.type(account, "unifylogin_username_passwd", "wrong-1");
        UnifyGame.tap(account, "unifylogin_username_login");
        Await.until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(game.logins.isEmpty());
        assertTrue(account.isShowing());

        UnifyGame.type(account, "unifylogin_username_passwd", "secret-1");
        UnifyGame.tap(account, "unifylogin_username_login");
        UnifyUserInfo player = game.awaitLogin();
        assertNotNull(player.getAccount_info().getPlayer_id());
        assertFalse(account.isShowing());
    }

    @Test
    public void closingTheLoginDialogCancelsAndLogoutReachesOnLogout() throws Exception {
        UnifyGame game = UnifyGame.start(true);
        Whale.loginUnify(game.activity, 0);
        UnifyGame.tap(UnifyGame.dialog(UnifyLoginDialog.class), "unifylogin_phonelogin_close");
        Await.until(() -> game.cancels == 1);
        assertTrue(game.logins.isEmpty());

        Whale.loginUnify(game.activity, 301);
        game.awaitLogin();
        Whale.logoutUnify(game.activity);
        Await.until(() -> game.logouts == 1);
        assertNull(com.ixlavik.zenvidex.unifylogin.tools.manger.AccountManager.getInstance().getUnifyLoginResult());
    }
}
