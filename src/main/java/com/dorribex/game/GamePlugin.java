/*
 * A singleton plugin that answers the host game's UI, channel and archive calls. onInitialize must
 * run before getString, because it creates the ResourceHost that every localized string, such as
 * the exit dialog text, is read from. The lowercased "pay" value from RemoteConfig selects
 * channel-dependent behavior in the more-games, sound and operator-version checks. Feedback is
 * POSTed through HttpClient2, archive upload and download run on HttpClient2's executor as
 * runnables given this instance, and resume and pause events are relayed to listener plugins
 * through post.
 */
package com.dorribex.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.OkHttpUtils;
import com.dorribex.game.impl.ui.AboutActivity;
import com.dorribex.game.impl.ui.FeedbackActivity;
import com.dorribex.game.impl.ui.GuideActivity;
import com.app.lib.config.SdkConfig;
import com.sdk.lib.internal.HttpClient2;
import com.sdk.lib.internal.RemoteConfig;
import com.sdk.lib.internal.ResourceHost;
import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.SettingsStore;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.OnPauseListener;
import com.s1.lib.plugin.interfaces.OnResumeListener;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.leisure.interfaces.GameAbstract;
import com.s1.lib.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All Game-Oriented APIs
 *
 */
public class GamePlugin extends GameAbstract {

    private static final String TAG = "GamePlugin";

    /**
     * Created on the first getInstance call and returned from then on; showMoreGames reads this
     * field directly.
     */
    private static GamePlugin instance = null;
    
    /**
     * Null until onInitialize assigns it.
     */
    SettingsStore configHelper = null;
    private ResourceHost resourceLoader;

    public static GamePlugin getInstance() {
        if(instance == null) {
            instance = new GamePlugin();
        }
        return instance;
    }
    
    private GamePlugin() {
    }

    @Override
    protected void onInitialize(Context context) {
        this.configHelper = SettingsStore.getInstance(context);
        this.resourceLoader = new ResourceHost(context);
        // Registers a default string set and an en_US set, both from values.xml under the same
        // path, before load is called.
        resourceLoader.addResource("dorribex/game", "string", new String[] { "values.xml" });
        resourceLoader.addResource("dorribex/game", "string-en_US", new String[] { "values.xml" });
        resourceLoader.load();
    }

	@Override
    public String getString(String key) {
    	// Throws NullPointerException if called before onInitialize, since resourceLoader is still
    	// null then.
    	return resourceLoader.getString(key);
    }


    @Override
    public void showExit(Activity activity, PluginResultHandler callback) {
        // setCancelable(false) means the dialog closes only through its confirm or cancel button,
        // and each button's listener receives this plugin and the caller's callback.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(getString("exit_confirm"));
        builder.setCancelable(false);
        builder.setPositiveButton(getString("confirm"), new OkClickListener(this, callback));
        builder.setNegativeButton(getString("cancel"), new CancelClickListener(this, callback));
        builder.show();
    }

	@Override
	public void showAboutPage() {
		Context context = getApplicationContext();
		Intent intent = new Intent(context, AboutActivity.class);
		// NEW_TASK is required because the activity is started from the application context rather
		// than from an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void showGuidePage() {
		Context context = getApplicationContext();
		Intent intent = new Intent(context, GuideActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void showFeedbackPage() {
		Context context = getApplicationContext();
		Intent intent = new Intent(context, FeedbackActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public boolean isMoreGameEnabled() {
		// Example: "CT" lowercases to "ct" and returns true; "cu" or any other value returns
		// false.
		String payChannel = RemoteConfig.getInstance().getString("pay")
				.toLowerCase();
		if (payChannel.equals("cm") || payChannel.equals("ct")) {
			return true;
		}
		return false;
	}

	@Override
	public void showMoreGames() {
		if (!isMoreGameEnabled()) {
			LogUtil.e(TAG, "isMoreGameEnabled = false");
			return;
		}
		
		String url = null;
		String payChannel = RemoteConfig.getInstance().getString("pay").toLowerCase();
		if (payChannel.equals("cm")) {
			url = "http://g.10086.cn/a/?utm=pl3";
		} else if (payChannel.equals("ct")) {
			url = "http://wapgame.189.cn/";
		} else if (payChannel.equals("cu")) {
        	return;
		}

		// Opens the chosen address in whatever app handles ACTION_VIEW; it is started from the
		// application context, hence the new-task flag.
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		instance.getApplicationContext().startActivity(intent);
	}

	@Override
	public boolean isSoundEnabled() {
		// Only "cm" delegates the answer: a class is loaded by name and its static no-argument
		// isMusicEnabled is invoked with a null receiver. If that fails, the exception is
		// swallowed and printed only when backdoorEnabled, and the method falls back to true, as
		// every other channel does.
		String payChannel = RemoteConfig.getInstance().getString("pay").toLowerCase();
		if (payChannel.equals("cm")) { 
			try { 
				Class<?> _clazz = Class.forName("cn.cmgame.billing.api.GameInterface");
				Method _method = _clazz.getDeclaredMethod("isMusicEnabled", new Class[]{});
				Object result = _method.invoke(null, new Object[]{});
				return (Boolean) result;
			} catch (Exception e) {
				if (SdkConfig.backdoorEnabled) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	@Override
	public boolean isOperaterVersion() {
		// Example: "CU" becomes "cu" and returns true; an empty value returns false.
		boolean operatorVersion = false;
		String payChannel = RemoteConfig.getInstance().getString("pay").toLowerCase();
		if (payChannel.equals("cm") || payChannel.equals("ct") || payChannel.equals("cu")) {
			operatorVersion = true;
		}
		return operatorVersion;
	}

	@Override
	public void postFeedback(final String email, final String content,
			final PluginResultHandler callback) {
	    // Null or empty content is rejected before any network work, and silently when callback is
	    // null.
	    if (TextUtils.isEmpty(content)) {
			if (callback != null) {
	    		callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "empty feedback content"));
	    	}
			return;
		}

		// Missing ids are sent as empty strings, so the request always carries all six keys.
		String playerId = (String) RemoteConfig.getInstance().get("Userid");
		String gameId = (String) RemoteConfig.getInstance().get("Gameid");
		if (TextUtils.isEmpty(playerId)) {
			playerId = "";
		}
		if (TextUtils.isEmpty(gameId)) {
			gameId = "";
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "0");
		params.put("desc", content);
		params.put("email", email);
		params.put("player_id", playerId);
		params.put("game_id", gameId);
		params.put("sdk_version", RemoteConfig.getInstance().getSdkVersion());

		// The response is handled by a PluginResultCallback that wraps this plugin and the
		// caller's callback.
		HttpClient2.request("POST", "feedback/create", params,
				4353, null, new PluginResultCallback(this, callback));
	
	}

	/**
	 * 上传存档
	 */
	@Override
	public void saveGameData(String gameId, byte[] content, final PluginResultHandler callback) {
		// A null or empty gameId, and a null or zero-length content array, are rejected before
		// authorization is checked.
		if (TextUtils.isEmpty(gameId) || content == null || content.length == 0) {
			Log.w(TAG, "has empty params");
			if (callback != null) {
				callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "empty params"));
			}
			return;
		}

		Object flagIsAuthorized = RemoteConfig.getInstance().get("IsAuthorized");
		// A missing "IsAuthorized" entry counts as not authorized; a non-Boolean value fails the
		// cast.
		boolean isAuthorized = flagIsAuthorized != null ? (Boolean) flagIsAuthorized : false;
		// Upload is only permitted after a successful login
		if (isAuthorized) {
			// The upload runs on HttpClient2's executor rather than the caller's thread.
			HttpClient2.getExecutor().execute(new UploadArchiveRunnable(this, gameId, content, callback));
		} else if (callback != null) {
			callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "not authorized"));
		}
	}

	/**
	 * Reads the whole resource into memory in 1 KB chunks and returns null if any step throws. A
	 * resource with no bytes yields an empty array, not null.
	 */
	final byte[] downloadFile(String url) {
		byte[] fileData = null;
		InputStream is = null;
		ByteArrayOutputStream out = null;
		try {
			URL myFileUrl = new URL(url);
			URLConnection conn = myFileUrl.openConnection();
			conn.connect();
			conn.setConnectTimeout(10 * 1000);
			is = new BufferedInputStream(myFileUrl.openStream());
			out = new ByteArrayOutputStream();

			byte[] buf = new byte[1024];
			int len = -1;
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
			fileData = out.toByteArray();
		} catch (Exception e) {
			if (SdkConfig.backdoorEnabled) {
				e.printStackTrace();
			}
		} finally {
			// Close failures are ignored, so the collected bytes, or null, are still returned.
			try {
				if (out != null) {
					out.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
		}

		return fileData;
	}

	/**
	 * Asynchronous overload: fetches url with OkHttpUtils and hands the result to a
	 * DownloadArchiveCallback, given the external storage root, a fixed file name and the
	 * ServerCallback.
	 */
	final void downloadFile(String url, ServerCallback callback) {
		String destFileDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		String destFileName = "gson-2.2.1.jar";
		OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new DownloadArchiveCallback(this, destFileDir, destFileName, callback));
	}

	/**
	 * Expects a body like {"result":{"url":"..."}}. A missing key throws JSONException, and a
	 * "result" that is not an object throws ClassCastException.
	 */
	final String getUrlFromJson(String json) throws JSONException {
		JSONObject jsonObj = new JSONObject(json);
		JSONObject resultObj = (JSONObject) jsonObj.get("result");
		return resultObj.getString("url");
	}

	@Override
	public void downloadGameData(String gameId, PluginResultHandler callback) {
		if (TextUtils.isEmpty(gameId)) {
			if (callback != null) {
				callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "empty key"));
			}
			return;
		}

		// Only the key is validated here; the archive-URL request runs in
		// RequestArchiveUrlRunnable on HttpClient2's executor.
		HttpClient2.getExecutor().execute(new RequestArchiveUrlRunnable(this, gameId, callback));
	}

	@Override
	public void onResume(final Activity activity) {
		// Each matching plugin gets its own ResumeRunnable, scheduled through post instead of
		// being called inline.
		List<PluginInterface> plugins = PluginManager.getDefault(null).findAllPlugins(OnResumeListener.class);
		for (final PluginInterface pi : plugins) {
			if (pi instanceof OnResumeListener) {
				post(new ResumeRunnable(this, pi, activity));
			}
		}
	}

	@Override
	public void onPause(final Activity activity) {
		// Mirrors onResume for OnPauseListener plugins, posting one PauseRunnable per plugin.
		List<PluginInterface> plugins = PluginManager.getDefault(null).findAllPlugins(OnPauseListener.class);
		for (final PluginInterface pi : plugins) {
			if (pi instanceof OnPauseListener) {
				post(new PauseRunnable(this, pi, activity));
			}
		}
	}

}
