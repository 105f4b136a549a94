package com.xiaomi.hy.mishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;

import com.dorribex.weixin.WeixinPluginTest;
import com.ixlavik.single.pack.Whale;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.xiaomi.hy.mishare.activity.MiShareActivity;
import com.xiaomi.hy.mishare.model.ChannelEntity;
import com.xiaomi.hy.mishare.utils.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.QQApp;
import standin.StandInServer;
import standin.WeChatApp;
import standin.WeiboApp;
import testsupport.Await;

/** The Xiaomi share dialog (HyShare, as the Xiaomi channel calls it) to each of its targets. */
@RunWith(RobolectricTestRunner.class)
public class HyShareTest {

    private Application app;
    private Activity game;
    private final int[] shared = new int[2];
    private final ShareCallback callback = new ShareCallback() {
        @Override
        public void onCall(int shareItem, int status) {
            shared[0] = shareItem;
            shared[1] = status;
        }
    };

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        WeChatApp.install(app);
        QQApp.install(app);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        String[] init = new String[1];
        WeixinPluginTest.initialize(game, new Whale.WhaleCallBack() {
            @Override
            public void onSucceeded(String result) {
                init[0] = result;
            }

            @Override
            public void onFailed(int code, String error) {
                init[0] = error;
            }
        });
        Await.until(() -> init[0] != null);
        HyShare.init(app, "2882303761517449112", "5541744947112");
    }

    /** Opens the dialog for every target and picks the given one; returns the dialog. */
    private ActivityController<MiShareActivity> pick(int target) {
        shared[0] = 0;
        HyShare.getInstance().share(game, callback);
        Intent intent;
        do {
            intent = shadowOf(game).getNextStartedActivity();
        } while (!MiShareActivity.class.getName().equals(intent.getComponent().getClassName()));
        ActivityController<MiShareActivity> dialog = Robolectric.buildActivity(MiShareActivity.class, intent).setup();
        GridView grid = dialog.get().findViewById(ResourceUtils.getViewId(app, "share_grid"));
        Await.until(() -> grid.getAdapter() != null);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ChannelEntity) grid.getAdapter().getItem(i)).getchannel() == target) {
                grid.performItemClick(null, i, i);
                return dialog;
            }
        }
        throw new AssertionError("no target " + target);
    }

    private void assertDone(ActivityController<MiShareActivity> dialog, int target) {
        Await.until(() -> shared[0] != 0);
        assertEquals(target, shared[0]);
        assertEquals(ShareCallback.SHARE_STATUS_COMPLETE, shared[1]);
        assertTrue(dialog.get().isFinishing());
    }

    @Test
    public void sharesTheGameToEachTarget() throws Exception {
        ActivityController<MiShareActivity> dialog = pick(ShareCallback.SHARE_WEIXIN_FRIEND);
        WeChatApp.answer(app, 0);
        assertDone(dialog, ShareCallback.SHARE_WEIXIN_FRIEND);
        SendMessageToWX.Req friend = WeChatApp.lastShare();
        assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
        assertEquals("星海传说", friend.message.title);
        String url = ((WXWebpageObject) friend.message.mediaObject).webpageUrl;
        assertTrue(url, url.contains("app_id=62819"));

        dialog = pick(ShareCallback.SHARE_WEIXIN_CIRCLE);
        WeChatApp.answer(app, 0);
        assertDone(dialog, ShareCallback.SHARE_WEIXIN_CIRCLE);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, WeChatApp.lastShare().scene);

        dialog = pick(ShareCallback.SHARE_QQ);
        Intent qq = QQApp.answer(dialog.get(), true);
        assertDone(dialog, ShareCallback.SHARE_QQ);
        assertEquals("星海传说", qq.getStringExtra("title"));

        dialog = pick(ShareCallback.SHARE_QZONE);
        Intent qzone = QQApp.answer(dialog.get(), true);
        assertDone(dialog, ShareCallback.SHARE_QZONE);
        assertEquals(1, qzone.getIntExtra("cflag", 0));

        dialog = pick(ShareCallback.SHARE_SINA_WEIBO);
        Intent weibo = WeiboApp.answer(dialog, 0);
        assertDone(dialog, ShareCallback.SHARE_SINA_WEIBO);
        assertTrue(weibo.getStringExtra("_weibo_message").contains("app_id=62819"));
    }
}
