package com.ixlavik.zenvidex.unifylogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixlavik.single.pack.Whale;
import com.ixlavik.single.pack.entity.UnifyUserInfo;
import com.ixlavik.zenvidex.unifylogin.dialog.UnifyLoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import testsupport.Await;

/** The unified login (W16), called through Whale as the game calls it, against the stand-in unify-login server. */
@RunWith(RobolectricTestRunner.class)
public class UnifyLoginTest {

    @Test
    public void guestLoginReachesOnLoginSuccessWithThePlayer() throws Exception {
        UnifyGame game = UnifyGame.start(false);
        Whale.loginUnify(game.activity, 301);
        UnifyUserInfo player = game.awaitLogin();
        assertNotNull(player.getAccount_info().getPlayer_id());
        assertEquals(1, StandInServer.received("account/login_device").size());
    }
}
