package com.sdk.lib.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.app.lib.config.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import standin.CoreEndpoints;
import standin.StandInServer;

/** The OAuth 1.0 handshake: request token, authenticate, access token, each signed with the app secret. */
@RunWith(RobolectricTestRunner.class)
public class OAuthMachineTest {

    private static OAuthMachineFactory.BaseOAuthMachine phoneMachine(Context context) throws Exception {
        return machine(context, OAuthMachineFactory.TYPE_PHONE);
    }

    private static OAuthMachineFactory.BaseOAuthMachine machine(Context context, int type) throws Exception {
        Method create = OAuthMachineFactory.class.getDeclaredMethod("createMachine", Context.class, int.class);
        create.setAccessible(true);
        return (OAuthMachineFactory.BaseOAuthMachine) create.invoke(null, context, type);
    }

    @Test
    public void handshakeYieldsTheAccessTokenTheServerIssued() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        RemoteConfig config = RemoteConfig.getInstance(app);
        config.put("consumer_key", "demo_app_key");
        config.put("consumer_secret", "demo_app_secret");
        SdkConfig.init(app);

        OAuthMachineFactory.BaseOAuthMachine machine = phoneMachine(app);
        machine.getParams().put("phone", "13800000000");
        machine.requestToken = (OAuthMachine.RequestToken) machine.doRequestToken();
        machine.authorizedToken = (OAuthMachine.AuthorizedToken) machine.doAuthorize();
        assertEquals(machine.requestToken.token, machine.authorizedToken.token);
        OAuthMachine.AccessToken access = (OAuthMachine.AccessToken) machine.doAccessToken();

        assertEquals(access.tokenSecret, CoreEndpoints.ACCESS_TOKENS.get(access.token));
    }

    @Test
    public void smsCodeLoginDeclaresTheSmsLoginType() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        RemoteConfig config = RemoteConfig.getInstance(app);
        config.put("consumer_key", "demo_app_key");
        config.put("consumer_secret", "demo_app_secret");
        SdkConfig.init(app);

        OAuthMachineFactory.BaseOAuthMachine machine = machine(app, OAuthMachineFactory.TYPE_SMS);
        machine.getParams().put("phone", "13800000000");
        machine.getParams().put("code", "246810");
        machine.requestToken = (OAuthMachine.RequestToken) machine.doRequestToken();
        machine.authorizedToken = (OAuthMachine.AuthorizedToken) machine.doAuthorize();
        List<StandInServer.Received> sent = StandInServer.received("oauth/authenticate");
        assertEquals("" + OAuthMachineFactory.TYPE_SMS, sent.get(sent.size() - 1).params.get("login_type"));
    }

    @Test
    public void aWrongAppSecretIsRefused() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        RemoteConfig config = RemoteConfig.getInstance(app);
        config.put("consumer_key", "demo_app_key");
        config.put("consumer_secret", "not_the_secret");
        SdkConfig.init(app);

        Object result = phoneMachine(app).doRequestToken();
        assertTrue(result instanceof ServerError);
        assertEquals(401, ((ServerError) result).err_code);
    }

    @Test
    public void offlineAsyncRequestsReportTheFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RemoteConfig.getInstance(app);
        SdkConfig.init(app);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        final List<Object> failures = new ArrayList<Object>();
        OAuthMachine.ResultCallback callback = new OAuthMachine.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFailure(Object result) {
                failures.add(result);
            }
        };
        for (int type : new int[] {OAuthMachineFactory.TYPE_WEIXIN, OAuthMachineFactory.TYPE_SMS}) {
            OAuthMachineFactory.BaseOAuthMachine machine = machine(app, type);
            machine.requestToken = new OAuthMachine.RequestToken("token", "secret");
            machine.requestTokenAsync(callback);
            machine.loginAsync(callback);
            machine.requestAccessTokenAsync(callback);
        }
        assertEquals(6, failures.size());
    }
}
