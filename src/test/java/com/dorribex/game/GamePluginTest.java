package com.dorribex.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.lib.config.SdkConfig;
import com.dorribex.game.impl.ui.AboutActivity;
import com.dorribex.game.impl.ui.FeedbackActivity;
import com.dorribex.game.impl.ui.GuideActivity;
import com.ixlavik.single.pack.Extend;
import com.ixlavik.single.pack.Whale;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;
import com.sdk.lib.internal.RemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import standin.CoreEndpoints;
import standin.StandInServer;
import testsupport.Await;

/** The "normal" plugin as Whale and Extend call it: exit dialog, pages, feedback, more games, cloud save. */
@RunWith(RobolectricTestRunner.class)
public class GamePluginTest {

    private Activity activity;
    private Application app;
    private RemoteConfig config;
    private final PluginResult[] result = new PluginResult[1];
    private final PluginResultHandler handler = r -> result[0] = r;
    private final String[] outcome = new String[1];
    private final Whale.WhaleCallBack callBack = new Whale.WhaleCallBack() {
        @Override
        public void onSucceeded(String result) {
            outcome[0] = "ok:" + result;
        }

        @Override
        public void onFailed(int code, String error) {
            outcome[0] = "failed:" + code + ":" + error;
        }
    };

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // each test runs in a new Application: the plugins are made again for it, as at an app's start
        Field plugins = PluginManager.class.getDeclaredField("instance");
        plugins.setAccessible(true);
        plugins.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        app = activity.getApplication();
        config = RemoteConfig.getInstance(activity);
        config.put("consumer_key", "demo_app_key");
        config.put("consumer_secret", "demo_app_secret");
        SdkConfig.init(activity);
        PluginManager.getDefault(activity);
    }

    private static GameInterface normal() {
        return (GameInterface) PluginManager.getDefault(null).findPlugin("normal");
    }

    private PluginResult awaitResult(Runnable call) {
        result[0] = null;
        call.run();
        Await.until(() -> result[0] != null);
        return result[0];
    }

    private String await(Runnable call) {
        outcome[0] = null;
        call.run();
        Await.until(() -> outcome[0] != null);
        return outcome[0];
    }

    @Test
    public void whalesExitUsesTheGameDialogWhenTheBuildHasNoPayPlugin() throws Exception {
        Field entries = PluginManager.class.getDeclaredField("entries");
        entries.setAccessible(true);
        ((Map<?, ?>) entries.get(PluginManager.getDefault(activity))).remove("pay");
        Whale.setInitListener(callBack);
        Whale.initialize(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // no storage permission: the player cancels Whale's storage prompt
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Await.until(() -> outcome[0] != null);
        ShadowAlertDialog.reset();

        String[] exit = new String[1];
        Whale.ExitCallback game = new Whale.ExitCallback() {
            @Override
            public void onExitConfirmed() {
                exit[0] = "confirmed";
            }

            @Override
            public void onExitCanceled() {
                exit[0] = "canceled";
            }
        };
        for (int button : new int[] { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE }) {
            exit[0] = null;
            ShadowAlertDialog.reset();
            Whale.showExit(activity, game);
            Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(GamePlugin.getInstance().getString("exit_confirm"), shadowOf(dialog).getMessage().toString());
            dialog.getButton(button).performClick();
            Await.until(() -> exit[0] != null);
            assertEquals(button == AlertDialog.BUTTON_POSITIVE ? "confirmed" : "canceled", exit[0]);
        }
    }

    @Test
    public void feedbackPageSendsWhatThePlayerWrote() {
        config.put("Userid", "p1001");
        Extend.showFeedbackPage(activity);
        Intent[] started = new Intent[1];
        Await.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        Intent intent = started[0];
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();

        ViewGroup form = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("关卡 3 太难了");
        ((EditText) form.getChildAt(1)).setText("player@example.com");
        form.getChildAt(2).performClick();
        Await.until(page::isFinishing);
        StandInServer.Received sent = last("feedback/create");
        assertEquals("关卡 3 太难了", sent.params.get("desc"));
        assertEquals("player@example.com", sent.params.get("email"));
        assertEquals("p1001", sent.params.get("player_id"));

        int posts = StandInServer.received("feedback/create").size();
        String[] empty = new String[1];
        Extend.postFeedback(activity, "", "player@example.com", new Whale.WhaleCallBack() {
            @Override
            public void onSucceeded(String result) {
                empty[0] = "ok";
            }

            @Override
            public void onFailed(int code, String error) {
                empty[0] = "failed";
            }
        });
        Await.until(() -> empty[0] != null);
        assertEquals("failed", empty[0]);
        assertEquals(posts, StandInServer.received("feedback/create").size());
    }

    @Test
    public void aboutAndGuidePagesShowTheGameAndItsHelp() {
        Extend.showAboutPage(activity);
        Intent about = shadowOf(app).getNextStartedActivity();
        AboutActivity aboutPage = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        TextView aboutText = (TextView) ((ViewGroup) aboutPage.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(aboutText.getText().toString(), aboutText.getText().toString().contains("3.6.0"));

        Extend.showGuidePage(activity);
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        Robolectric.buildActivity(GuideActivity.class, guide).setup();
    }

    @Test
    public void moreGamesOpenTheOperatorsStoreOnlyInOperatorVersions() {
        config.put("pay", "cm");
        assertTrue(normal().isMoreGameEnabled());
        normal().showMoreGames();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://g.10086.cn/a/?utm=pl3", store.getDataString());

        config.put("pay", "cu");
        assertFalse(normal().isMoreGameEnabled());
        normal().showMoreGames();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aSavedArchiveDownloadsBackOnce() {
        byte[] archive = "level=7;coins=1200".getBytes();
        assertEquals("failed:-1:not authorized", await(() -> Extend.saveGameData(activity, "slot1", archive, callBack)));

        String token = "tok" + System.nanoTime();
        CoreEndpoints.ACCESS_TOKENS.put(token, "secret-" + token);
        config.put("access_token", token);
        config.put("token_secret", "secret-" + token);
        config.put("is_token_ready", true);
        config.put("IsAuthorized", true);

        assertEquals("ok:", await(() -> Extend.saveGameData(activity, "slot1", archive, callBack)));

        int fetches = StandInServer.received("players/game_archive/").size();
        Object[] loaded = new Object[1];
        Whale.WhaleDownloadListener listener = new Whale.WhaleDownloadListener() {
            @Override
            public void onSuccess(Object object) {
                loaded[0] = object;
            }

            @Override
            public void onFailed(int code, String error) {
                loaded[0] = error;
            }
        };
        Extend.downloadGameData(activity, "slot1", listener);
        Await.until(() -> loaded[0] != null);
        assertArrayEquals(archive, (byte[]) loaded[0]);
        assertEquals(fetches + 1, StandInServer.received("players/game_archive/").size());

        loaded[0] = null;
        Extend.downloadGameData(activity, "slot2", listener);
        Await.until(() -> loaded[0] != null);
        assertEquals(0, ((byte[]) loaded[0]).length);
    }

    private static StandInServer.Received last(String path) {
        List<StandInServer.Received> all = StandInServer.received(path);
        return all.get(all.size() - 1);
    }
}
