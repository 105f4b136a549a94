/*
 * Stores the logged-in user's data in the SharedPreferences file "user", where mode 0 is
 * MODE_PRIVATE. The token, the secret and the quick-login password are encrypted with DesCipher
 * before they are written and decrypted when read: the token uses its own key, and the other two
 * use the secret key. Names, ids, the phone number and the flags are stored as plain strings, ints
 * or booleans. Every write builds one editor and calls commit(), which writes synchronously, so
 * the values a method writes are saved together.
 */
package com.dorribex.android.noui.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.s1.lib.utils.DesCipher;
import com.s1.lib.utils.LogUtil;

public final class UserPrefs {

	final static String KEY_TOKEN = "tk";
	final static String KEY_SECRET = "se";
	final static String KEY_LAST_UNAME = "last_uname";
	final static String KEY_LAST_UID = "last_uid";
	final static String KEY_LAST_LOGIN_TYPE = "last_login_type";
	final static String KEY_IS_QUICK = "is_quick";
	final static String KEY_QUICK_P = "quick_p";
	final static String KEY_GAME_UID = "game_uid";
	final static String KEY_QUICKLY_LOGIN_NAME = "quickly_login_name";
	final static String KEY_UPGRADE_ACCOUNT = "upgrade_account";
	final static String KEY_PLAYER_PHONE = "player_phone";
	private static final String TAG = "UserHelper";

	private SharedPreferences prefs;

	// Keys for encrypting the stored token and secret values
	private static final String TOKEN_CIPHER_KEY;
	private static final String SECRET_CIPHER_KEY;
	static {
		StringBuilder sb = new StringBuilder();
		sb.append("<TOKEN_CIPHER_KEY>");
		TOKEN_CIPHER_KEY = sb.toString();

		// The builder is emptied before reuse so the second key does not start with the first
		// one's text.
		sb.setLength(0);
		sb.append("<SECRET_CIPHER_KEY>");
		SECRET_CIPHER_KEY = sb.toString();
	}


	public UserPrefs(Context context) {
		prefs = context.getSharedPreferences("user", 0);
	}




	private String readToken() {
	    String encrypted = prefs.getString(KEY_TOKEN, null);
	    if (encrypted != null) {
	        try {
	            return new DesCipher(TOKEN_CIPHER_KEY).decrypt(encrypted);
	        } catch (Exception e) {
	            // an undecryptable token is treated as absent
	        }
	    }
	    return null;
	}

	private String readSecret() {
		String encrypted = prefs.getString(KEY_SECRET, null);
	    // Any exception from decrypt is not caught here, unlike in readToken, so it reaches the
	    // caller.
	    return encrypted != null ? new DesCipher(SECRET_CIPHER_KEY).decrypt(encrypted) : null;
	}
	
	private String getLastUname() {
		return prefs.getString(KEY_LAST_UNAME, null);
	}
	String getLastUid() {
		return prefs.getString(KEY_LAST_UID, null);
	}


	/**
	 * Encrypts the token with the token key and the secret with the secret key, then writes both
	 * in one commit, replacing any earlier values.
	 */
	public final void saveCredentials(String token, String secret) {
		DesCipher tokenCipher = new DesCipher(TOKEN_CIPHER_KEY);
		DesCipher secretCipher = new DesCipher(SECRET_CIPHER_KEY);

		token = tokenCipher.encrypt(token);
		secret = secretCipher.encrypt(secret);

		SharedPreferences.Editor e = prefs.edit();
		e.putString(KEY_TOKEN, token);
		e.putString(KEY_SECRET, secret);
		e.commit();
	}


	/**
	 * Writes the name, phone, user id and game uid together; passing null to putString removes
	 * that key instead of storing a value.
	 */
	public final void saveUser(String uname,String phone, String userId, String gameUid) {
		LogUtil.d(TAG,"saveUser userId:"+userId+",gameUid:"+gameUid);
		SharedPreferences.Editor e = prefs.edit();
		e.putString(KEY_LAST_UNAME, uname);
		e.putString(KEY_PLAYER_PHONE,phone);
		e.putString(KEY_LAST_UID, userId);
		e.putString(KEY_GAME_UID,gameUid);
		e.commit();
	}

	private void saveLastLoginType(int type) {
		LogUtil.d("UserHelp","当前登录类型为"+type);
		SharedPreferences.Editor e = prefs.edit();
		e.putInt(KEY_LAST_LOGIN_TYPE, type);
		e.commit();
	}

	private int getLastLoginType() {
		// Defaults to 1 when no login type has been saved.
		return prefs.getInt(KEY_LAST_LOGIN_TYPE, 1);
	}
	
	private String readQuickPassword() {
		String pwd= null;
		boolean isQuick = prefs.getBoolean(KEY_IS_QUICK, false);
		// The password and the login name are returned only while is_quick is true; otherwise both
		// readers give null.
		if (isQuick){
			String encrypted = prefs.getString(KEY_QUICK_P, null);			
			pwd=new DesCipher(SECRET_CIPHER_KEY).decrypt(encrypted);
			
		}
		return pwd;
	}
	private String readQuickLoginName() {
		String quickLoginName= null;
		boolean isQuick = prefs.getBoolean(KEY_IS_QUICK, false);
		if (isQuick){		
			quickLoginName=prefs.getString(KEY_QUICKLY_LOGIN_NAME, null);						
		}
		return quickLoginName;
	}
	

	private void saveQuickLogin(String username, boolean isQuickLogin, String password) {
		SharedPreferences.Editor e = prefs.edit();
		// Turning quick login off removes all three quick-login keys, so is_quick reads back false
		// and the quick-login readers return null.
		if (isQuickLogin) {
			e.putString(KEY_QUICKLY_LOGIN_NAME, username);
			e.putBoolean(KEY_IS_QUICK, isQuickLogin);
			e.putString(KEY_QUICK_P, new DesCipher(SECRET_CIPHER_KEY).encrypt(password));
		}else{
			e.remove(KEY_QUICKLY_LOGIN_NAME);
			e.remove(KEY_IS_QUICK);
			e.remove(KEY_QUICK_P);
		}
		e.commit();
	}


	private void saveQuickLoginName(String username) {
		SharedPreferences.Editor e = prefs.edit();
		e.putString(KEY_QUICKLY_LOGIN_NAME, username);
		e.commit();
	}


	private void saveUpgradeAccount(boolean isUpgrade) {
		SharedPreferences.Editor e = prefs.edit();
		e.putBoolean(KEY_UPGRADE_ACCOUNT, isUpgrade);
		e.commit();
	}

	private boolean getUpgradeAccount() {
	    // Defaults to true when nothing has been saved.
	    return prefs.getBoolean(KEY_UPGRADE_ACCOUNT, true);
	}

	String getPlayerPhone() {
	    return prefs.getString(KEY_PLAYER_PHONE, null);
	}

	void clearAll() {
		// Clears the whole file, including the credentials and the quick-login data, not just the
		// user fields.
		prefs.edit().clear().commit();
	}

}
