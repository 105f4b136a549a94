package com.s1.lib.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorribex.charge.ChargePlugin;
import com.dorribex.jo.idswz.Idswz;
import com.ixlavik.single.pack.Whale;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;
import com.s1.lib.utils.PluginInvoker;
import com.sdk.lib.internal.RemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Plugins found by name and by interface, created and initialised once; hooks that report and let the call through. */
@RunWith(RobolectricTestRunner.class)
public class PluginFrameworkTest {

    @Test
    public void pluginsAreFoundByNameAndByInterface() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginManager plugins = PluginManager.getDefault(activity);

        PluginInterface pay = plugins.findPlugin("pay");
        assertTrue(pay instanceof ChargePlugin);
        assertSame(pay, plugins.findPlugin("pay"));
        assertSame(ChargePlugin.getInstance(), pay);
        assertSame(activity.getApplicationContext(), pay.getApplicationContext());
        // "order" and "polling" name one plugin
        assertSame(plugins.findPlugin("order"), plugins.findPlugin("polling"));

        List<PluginInterface> loginListeners = plugins.findAllPlugins(OnLoginListener.class);
        assertTrue(loginListeners.contains(pay));
        assertTrue(loginListeners.stream().anyMatch(p -> p instanceof Idswz));

        // a name nobody registered
        assertFalse(plugins.existsPlugin("msgChannel"));
        assertNull(plugins.findPlugin("msgChannel"));
        assertEquals("com.dorribex.charge.ChargePlugin", plugins.findEntry("pay").className);

        // dispatch by name through the invoker
        assertEquals(pay.getDescription(), PluginInvoker.invoke("pay", "getDescription", null, null));
        assertNull(PluginInvoker.invoke("msgChannel", "shareText", null, null));
    }

    @Test
    public void loginHookReportsAndLetsTheCallThrough() {
        RemoteConfig.getInstance(Robolectric.buildActivity(Activity.class).get());
        Whale.UserInfo[] got = new Whale.UserInfo[1];
        Whale.WhaleLoginListener game = new Whale.WhaleLoginListener() {
            @Override
            public void onLoginSuccess(Whale.UserInfo info) {
                got[0] = info;
            }

            @Override
            public void onLoginFailed(int code, String message) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onLoginOut() {
            }
        };
        Whale.WhaleLoginProxy proxy = new Whale.WhaleLoginProxy(game);
        Whale.WhaleLoginListener wrapped = proxy.getInvocationStub().get();
        Whale.UserInfo info = new Whale.UserInfo();
        wrapped.onLoginSuccess(info);
        assertSame(info, got[0]);
    }
}
