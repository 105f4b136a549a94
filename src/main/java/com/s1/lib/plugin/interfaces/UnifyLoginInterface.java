/*
 * Plugin contract for a unified login: account fetch, login and logout, channel login,
 * verification codes, ID and real-name checks, phone binding, agreement, privacy and protocol
 * screens, a user center, and setters for callbacks and user data. Most operations take an
 * Activity and report through a PluginResultHandler; the setters take a handler, flag or value and
 * return nothing.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public interface UnifyLoginInterface extends PluginInterface {
	public void getUserAccount(Activity activity, PluginResultHandler handler);

	public void setDebug();

	public void logout(Activity activity, PluginResultHandler handler);

    public void login(Activity activity, int paramName, PluginResultHandler handler);

    /**
     * Takes a concrete HashMap, while the verification and binding methods accept any Map.
     */
    public void unifyChannelLogin(Activity activity, HashMap<String, Object> params, PluginResultHandler handler);

	public void getVerificationCode(Activity activity, Map<String, Object> params,  PluginResultHandler handler);

	public void verifyID(Activity activity, Map<String, Object> params, PluginResultHandler handler);

	public void verifyRealName(Activity activity, Map<String, Object> params, PluginResultHandler handler);

	public void showBindPhoneDialog(Activity activity, HashMap<String, Object> params, PluginResultHandler handler);

	public void bindPhone(Activity activity, Map<String, Object> params, PluginResultHandler handler);

	/**
	 * The setters from here down store a handler, flag or value and return nothing.
	 */
	public void initLogOutHandler(PluginResultHandler handler);

    public void setThirdLoginButtonHide(int param);

	public void setSafeAlertEnabled(Activity activity, boolean boo);

	public void setTaskTransferCallback(Activity activity, PluginResultHandler handler);

	public void setModifyUserInfoListener(PluginResultHandler handler);

	public void setUserDataType(int dataType);

	/**
	 * Game data is passed as a JSONArray.
	 */
	public void setUserGameData(JSONArray jsonArray);

	public void showUserAgreementView(Activity activity, PluginResultHandler handler);

	public void showUserPrivacyView(Activity activity, PluginResultHandler handler);

	public void showUserCenter(Activity activity, PluginResultHandler handler);

	public void getProtocol(Activity activity, int param, PluginResultHandler handler);

	public void showProtocolView(Activity activity, int param, PluginResultHandler handler);

	/**
	 * Overloads of the agreement and privacy views that add a boolean.
	 */
	public void showUserAgreementView(Activity activity, boolean boo, PluginResultHandler handler);

	public void showUserPrivacyView(Activity activity, boolean boo, PluginResultHandler handler);

	public void showAlertPopUp(Activity activity, PluginResultHandler handler);

    /**
     * Arguments mirror Activity.onRequestPermissionsResult plus the Activity itself, so a host can
     * forward that callback.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * Answers directly as a boolean rather than through a handler.
     */
    public boolean lastLoginTypeIsChannel(Activity activity);

	/**
	 * Distinct from setTaskTransferCallback, though both take an Activity and a handler.
	 */
	public void setmUserTaskCallback(Activity currentActivity, PluginResultHandler handler);
}
