/*
 * Keeps the login state of the unified login in the private preferences file "unifyUser": last
 * nickname and user id, last login type, the DES-encrypted token and secret, and a quick-login
 * name and password. Values pass through DesCipher with one of two keys built in the static
 * initializer. Token, token-secret and quick-login reads must use the same key that the matching
 * write used. One static helper works on a different file, "user", and clears token entries there.
 */
package com.ixlavik.zenvidex.unifylogin.action;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.s1.lib.utils.DesCipher;

public class UserHelper {

	private static final String DEFAULT_USER_ID = "DefaultUserId";

	private static final String DEFAULT_USER_NAME = "DefaultUsername";

	/**
	 * Key for DesCipher on the stored token and in decryptToken; it is assembled character by
	 * character at class load.
	 */
	private static final String sTokenKey;

	/**
	 * Key for DesCipher on the stored secret, in decryptSecret, and also on the quick-login
	 * password.
	 */
	private static final String sSecretKey;

	/**
	 * Opened once in the constructor; every instance read and write goes through this one file.
	 */
	private SharedPreferences mUserPreferences;

	/**
	 * 游戏自定义用户ID
	 */
	static final String KEY_GAME_UID = "game_uid";
	/**
	 * 用户ID
	 */
	static final String KEY_USER_ID = "last_uid";

	/**
	 * 令牌Key
	 */
	static final String KEY_TOKEN = "tk";

	/**
	 * 令牌请求密钥
	 */
	static final String KEY_SECRET = "se";

	/**
	 * 最后一次登陆用户名
	 */
	static final String KEY_NICKNAME = "last_uname";

	/**
	 * 上次登录方式
	 */
	static final String KEY_LOGIN = "last_login_type";

	// 存储是否快速登陆字样， ture：是 ，false：不是
	static final String KEY_QUICKLY = "is_quick";
	// 用户快速登陆时的登陆密码
	static final String KEY_QUICKLY_PWD = "quick_p";
	// 用户快速登陆时的登陆名
	static final String KEY_QUICKLY_LOGINNAME = "quickly_login_name";
	// 玩家手机号码
	static final String KEY_PLAYER_PHONE = "player_phone";
	// 正在升级的账号
	static final String ACCOUNT_UPGRADE_SIGN = "upgrade_account";

	static {
		// A single builder is reused for both keys, so it is reset between them.
		StringBuilder sBuilder = new StringBuilder();

		sBuilder.append('a');
		sBuilder.append('c');
		sBuilder.append('c');
		sBuilder.append('t');
		sBuilder.append('0');

		sBuilder.append('k');
		sBuilder.append('e');
		sBuilder.append('n');

		sTokenKey = sBuilder.toString();

		// Without clearing, the secret key would start with the token key's characters.
		sBuilder.setLength(0);

		sBuilder.append('a');
		sBuilder.append('c');
		sBuilder.append('5');
		sBuilder.append('e');
		sBuilder.append('c');
		sBuilder.append('r');
		sBuilder.append('e');
		sBuilder.append('T');

		sSecretKey = sBuilder.toString();
	}

	public UserHelper(final Context context) {
		// MODE_PRIVATE keeps the file readable only by this app's uid.
		mUserPreferences = context.getSharedPreferences("unifyUser",
				Context.MODE_PRIVATE);
	}

	/**
	 * 获取指定名称的SharedPreferences
	 * 
	 * @param context
	 * @param fileName
	 */

	public static SharedPreferences getPreferences(Context context,
			String fileName) {

		SharedPreferences mPreferences = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);

		return mPreferences;

	}

	/**
	 * 清理公共SDK_token
	 * 
	 * @param activity
	 */
	public static void clearPublicSDKToken(final Activity activity) {
		// Writes to the "user" file, not the "unifyUser" file that instances use, so an instance's
		// getAccessToken does not see this clearing.
		final SharedPreferences preferences = getPreferences(activity, "user");
		Editor keeper = preferences.edit();
		// Entries are overwritten with empty strings rather than removed, so later reads of this
		// file get "" instead of the default.
		keeper.putString(KEY_TOKEN, "");
		keeper.putString(KEY_SECRET, "");
		keeper.apply();
	}

	/**
	 * 获取Token
	 */
	public String getAccessToken() {

		// An absent key gives null, and decryption is then skipped, so null means no saved token.
		String encryptToken = mUserPreferences.getString(KEY_TOKEN, null);

		String token = null;

		if (encryptToken != null) {

			DesCipher cryptUtils;

			// Any exception from building the cipher or decrypting is swallowed, so a corrupted
			// stored value reads as null, the same as no token.
			try {
				cryptUtils = new DesCipher(sTokenKey);

				token = cryptUtils.decrypt(encryptToken);
			}

			catch (Exception ignore) {

			}
		}

		return token;
	}

	/**
	 * 获取TokenSecret
	 */
	public String getTokenSecret() {

		String encryptSecret = mUserPreferences.getString(KEY_SECRET, null);

		String secret = null;

		if (encryptSecret != null) {

			// There is no try here, so decryption errors reach the caller, unlike getAccessToken.
			DesCipher cryptUtils = new DesCipher(sSecretKey);

			secret = cryptUtils.decrypt(encryptSecret);

		}

		return secret;
	}

	/**
	 * 获取最后一个用户名
	 */
	public String getLastUser() {

		return mUserPreferences.getString(KEY_NICKNAME, null);
	}

	/**
	 * 获取最后一个用户ID
	 */
	public String getLastUserId() {
		return mUserPreferences.getString(KEY_USER_ID, null);
	}

	/**
	 * 保存Token信息
	 * 
	 * @param token
	 * @param secret
	 */
	public void saveTokenAndSecret(String token, String secret) {

		// Token and secret use different keys, so each must later be decrypted with its own key.
		DesCipher tokenCrypt = new DesCipher(sTokenKey);

		DesCipher secretCrypt = new DesCipher(sSecretKey);

		String encryptToken = tokenCrypt.encrypt(token);

		String encryptSecret = secretCrypt.encrypt(secret);

		Editor editor = mUserPreferences.edit();

		editor.putString(KEY_TOKEN, encryptToken);

		editor.putString(KEY_SECRET, encryptSecret);

		// commit writes synchronously and returns only after the write, unlike apply in
		// clearPublicSDKToken.
		editor.commit();

	}

	/**
	 * 解密TOKEN，失败时返回空串
	 */
	public static String decryptToken(String token) {

		// On failure the result stays "", which differs from the null that getAccessToken returns.
		String decryptToken = "";
		DesCipher tokenCrypt;

		try {
			tokenCrypt = new DesCipher(sTokenKey);
			decryptToken = tokenCrypt.decrypt(token);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return decryptToken;

	}

	/**
	 * 解密secret，失败时返回空串
	 */
	public static String decryptSecret(String secret) {

		String decryptSecret = "";

		try {
			DesCipher secretCrypt = new DesCipher(sSecretKey);
			decryptSecret = secretCrypt.decrypt(secret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptSecret;

	}

	/**
	 * 保存用户相关信息
	 * 
	 * @param nickname
	 * @param userId
	 */
	public void saveUser(final String nickname, final String userId) {

		Editor editor = mUserPreferences.edit();

		editor.putString(KEY_NICKNAME, nickname);
		editor.putString(KEY_USER_ID, userId);

		editor.commit();
	}

	/**
	 * 保存用户相关信息
	 * 
	 * @param nickname
	 * @param phone
	 * @param AccountIss
	 * @param AccountId
	 */
	public void saveUser(final String nickname, final String phone,
			final String AccountIss, final String AccountId) {

		Editor editor = mUserPreferences.edit();

		// The four-argument form also stores the phone and the game uid, and leaves the login type
		// and token untouched.
		editor.putString(KEY_NICKNAME, nickname);
		editor.putString(KEY_PLAYER_PHONE, phone);
		// AccountIss goes under the same key that getLastUserId reads, and AccountId goes under
		// the game uid key.
		editor.putString(KEY_USER_ID, AccountIss);
		editor.putString(KEY_GAME_UID, AccountId);
		editor.commit();
	}

	/**
	 * 保存用户最后一个登录类型
	 * 
	 * @param loginType
	 */
	public void saveLoginType(final int loginType) {

		Editor editor = mUserPreferences.edit();

		editor.putInt(KEY_LOGIN, loginType);

		editor.commit();
	}

	/**
	 * 获取用户最后一个登录类型，没有时返回-1
	 */
	public int getLastLoginType() {

		// -1 is returned when saveLoginType has never been called.
		return mUserPreferences.getInt(KEY_LOGIN, -1);
	}

	/**
	 * 获取快速登陆信息
	 * 
	 * @return 密码
	 */
	public String getQuicklyLoginPwd() {
		String quicklyLoginifno = null;
		// The password is read only while the flag set by quicklyLogin(…, true, …) is stored.
		boolean isyes = mUserPreferences.getBoolean(KEY_QUICKLY, false);

		if (isyes) {
			String text = mUserPreferences.getString(KEY_QUICKLY_PWD, null);
			// This uses the secret key, which matches the encryption in quicklyLogin.
			DesCipher cryptUtils = new DesCipher(sSecretKey);

			quicklyLoginifno = cryptUtils.decrypt(text);

		}
		return quicklyLoginifno;

	}

	/**
	 * 获取快速登陆信息
	 * 
	 * @return 用户名
	 */

	public String getQuicklyLoginName() {
		String quicklyLoginName = null;
		boolean isyes = mUserPreferences.getBoolean(KEY_QUICKLY, false);
		if (isyes) {
			quicklyLoginName = mUserPreferences.getString(
					KEY_QUICKLY_LOGINNAME, null);

		}
		return quicklyLoginName;
	}

	/**
	 * 保存快速登陆信息
	 * 
	 * @param loginname
	 *            用户名
	 * @param isyes
	 *            是否保存
	 * @param pwd
	 *            密码
	 */
	public void quicklyLogin(String loginname, boolean isyes, String pwd) {
		Editor editor = mUserPreferences.edit();

		// true stores the name, the flag and the encrypted password together; false removes all
		// three, so both getQuickly methods then return null.
		if (isyes) {
			editor.putString(KEY_QUICKLY_LOGINNAME, loginname);
			editor.putBoolean(KEY_QUICKLY, isyes);
			DesCipher cryptUtils = new DesCipher(sSecretKey);
			editor.putString(KEY_QUICKLY_PWD, cryptUtils.encrypt(pwd));

		}

		else {
			editor.remove(KEY_QUICKLY_LOGINNAME);
			// 移除是否快速登陆字样
			editor.remove(KEY_QUICKLY);
			// 移除用户快速登陆时的登陆密码
			editor.remove(KEY_QUICKLY_PWD);
		}
		editor.commit();

	}

	/**
	 * 保存快速登录使用的登录名
	 * 
	 * @param loginname
	 */
	public void setQuicklyLoginName(String loginname) {
		// Sets only the name and not the flag, so getQuicklyLoginName still returns null until
		// quicklyLogin has been called with true.
		Editor editor = mUserPreferences.edit();
		editor.putString(KEY_QUICKLY_LOGINNAME, loginname);
		editor.commit();
	}
}
