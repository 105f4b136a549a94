package com.s1.lib.utils;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA加密工具类
 */
public final class RsaCipher {
	protected static final String ALGORITHM_RSA = "RSA";

	private static final String PRIVATE_KEY_NAME = "RSAPrivateKey";

	private static final String PUBLIC_KEY_NAME = "RSAPublicKey";

	private static String transformation = "RSA/ECB/PKCS1Padding";

	private static int keySize = 1024;

	private static KeyFactory keyFactory = null;

	static {
		try {
			keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
		} catch (NoSuchAlgorithmException e) {
			System.err.println("rsa keyFactory 初始化失败");
			e.printStackTrace();
		}
	}

	/**
	 * 解密<br>
	 * 用私钥解密
	 * 
	 * @param data
	 *            待解密数据
	 * @param key
	 *            密钥
	 * @return 解密后数据
	 * @exception NoSuchPaddingException
	 * @exception InvalidKeySpecException
	 * @exception NoSuchAlgorithmException
	 * @exception InvalidKeyException
	 */
	private static String decryptWithPrivateKey(String data, String key) throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// 取得私钥
		PrivateKey privateKey = parsePrivateKey(key);

		return new String(decryptWithKey(decodeBase64(data), privateKey));
	}

	/**
	 * 解密<br>
	 * 用公钥解密
	 * 
	 * @param data
	 *            解密数据
	 * @param key
	 *            密钥
	 * @return 解密后数据
	 * @exception IllegalBlockSizeException
	 * @exception BadPaddingException
	 * @exception NoSuchPaddingException
	 * @exception InvalidKeySpecException
	 * @exception NoSuchAlgorithmException
	 * @exception InvalidKeyException
	 */
	public static String decryptWithPublicKey(String data, String key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// 取得公钥
		PublicKey publicKey = parsePublicKey(key);

		return new String(decryptWithKey(decodeBase64(data), publicKey));
	}

	/**
	 * 加密<br>
	 * 用私钥加密
	 * 
	 * @param data
	 *            待加密数据
	 * @param key
	 *            密钥
	 * @return 加密后数据
	 * @exception IllegalBlockSizeException
	 * @exception BadPaddingException
	 * @exception NoSuchPaddingException
	 * @exception InvalidKeySpecException
	 * @exception NoSuchAlgorithmException
	 * @exception InvalidKeyException
	 */
	private static String encryptWithPrivateKey(String data, String key) throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// 取得私钥
		PrivateKey privateKey = parsePrivateKey(key);

		return encodeBase64(encryptWithKey(data.getBytes(), privateKey));
	}

	/**
	 * 加密<br>
	 * 用公钥加密
	 * 
	 * @param data
	 *            待加密数据
	 * @param key
	 *            密钥
	 * @return 加密后数据
	 * @exception IllegalBlockSizeException
	 * @exception BadPaddingException
	 * @exception NoSuchPaddingException
	 * @exception InvalidKeySpecException
	 * @exception NoSuchAlgorithmException
	 * @exception InvalidKeyException
	 */
	public static String encryptWithPublicKey(String data, String key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {

		// 取得公钥
		PublicKey keyPublic = parsePublicKey(key);

		return encodeBase64(encryptWithKey(data.getBytes(), keyPublic));
	}

	/**
	 * 解密<br>
	 * 用私钥解密
	 * 
	 * @param data
	 *            待解密数据
	 * @param key
	 *            密钥
	 * @return 解密后数据
	 * @exception NoSuchPaddingException
	 * @exception InvalidKeySpecException
	 * @exception NoSuchAlgorithmException
	 * @exception InvalidKeyException
	 */
	private static byte[] decryptBytesWithPrivateKey(byte[] data, String key) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// 取得私钥
		PrivateKey privateKey = parsePrivateKey(key);
		return decryptWithKey(data, privateKey);
	}

	/**
	 * 解密<br>
	 * 用公钥解密
	 * 
	 * @param data
	 *            解密数据
	 * @param key
	 *            密钥
	 * @return 解密后数据
	 * @exception IllegalBlockSizeException
	 * @exception BadPaddingException
	 * @exception NoSuchPaddingException
	 * @exception InvalidKeySpecException
	 * @exception NoSuchAlgorithmException
	 * @exception InvalidKeyException
	 */
	private static byte[] decryptBytesWithPublicKey(byte[] data, String key) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// 取得公钥
		PublicKey publicKey = parsePublicKey(key);

		return decryptWithKey(data, publicKey);

	}

	/**
	 * 加密<br>
	 * 用公钥加密
	 * 
	 * @param data
	 *            待加密数据
	 * @param key
	 *            密钥
	 * @return 加密后数据
	 * @exception IllegalBlockSizeException
	 * @exception BadPaddingException
	 * @exception NoSuchPaddingException
	 * @exception InvalidKeySpecException
	 * @exception NoSuchAlgorithmException
	 * @exception InvalidKeyException
	 */
	private static byte[] encryptBytesWithPublicKey(byte[] data, String key) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		// 取得公钥
		PublicKey publicKey = parsePublicKey(key);
		return encryptWithKey(data, publicKey);
	}

	/**
	 * 加密<br>
	 * 用私钥加密
	 * 
	 * @param data
	 *            待加密数据
	 * @param key
	 *            密钥
	 * @return 加密后数据
	 * @exception IllegalBlockSizeException
	 * @exception BadPaddingException
	 * @exception NoSuchPaddingException
	 * @exception InvalidKeySpecException
	 * @exception NoSuchAlgorithmException
	 * @exception InvalidKeyException
	 */
	private static byte[] encryptBytesWithPrivateKey(byte[] data, String key) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// 取得私钥
		PrivateKey privateKey = parsePrivateKey(key);

		return encryptWithKey(data, privateKey);
	}

	/**
	 * 用key解密
	 * 
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	private static byte[] decryptWithKey(byte[] data, Key key) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// 对数据解密
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(data);
	}

	/**
	 * 用key加密
	 * 
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	private static byte[] encryptWithKey(byte[] data, Key key) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(data);
	}

	/**
	 * 解析私钥 base64
	 * 
	 * @throws InvalidKeySpecException
	 */
	private static PrivateKey parsePrivateKey(String key) throws InvalidKeySpecException {
		byte[] keyBytes = decodeBase64(key);

		// 取得私钥
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
		return keyFactory.generatePrivate(pkcs8KeySpec);
	}

	/**
	 * 解析公钥 base64
	 * 
	 * @throws InvalidKeySpecException
	 */
	private static PublicKey parsePublicKey(String key) throws InvalidKeySpecException {
		byte[] keyBytes = decodeBase64(key);

		// 取得公钥
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);

		return keyFactory.generatePublic(x509KeySpec);
	}

	/**
	 * 取得私钥
	 * 
	 * @return base64
	 */
	private static String getPrivateKeyString(Map<String, Object> keyMap) {
		Key key = (Key) keyMap.get(PRIVATE_KEY_NAME);

		return encodeBase64(key.getEncoded());
	}

	/**
	 * 取得公钥
	 * 
	 * @return base64
	 */
	private static String getPublicKeyString(Map<String, Object> keyMap) {
		Key key = (Key) keyMap.get(PUBLIC_KEY_NAME);

		return encodeBase64(key.getEncoded());
	}

	/**
	 * 初始化密钥
	 * 
	 * @throws NoSuchAlgorithmException
	 */
	private static HashMap<String, Object> generateKeyPairMap() throws NoSuchAlgorithmException {
		KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(ALGORITHM_RSA);
		keyPairGen.initialize(keySize);

		KeyPair keyPair = keyPairGen.generateKeyPair();

		// 公钥
		RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
		// 私钥
		RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();

		HashMap<String, Object> keyMap = new HashMap<String, Object>(2);
		keyMap.put(PUBLIC_KEY_NAME, publicKey);
		keyMap.put(PRIVATE_KEY_NAME, privateKey);

		return keyMap;
	}

	private static byte[] decodeBase64(String data) {
		return Base64.decode(data, Base64.NO_PADDING);
	}

	private static String encodeBase64(byte[] key) {
		return Base64.encodeToString(key, Base64.NO_PADDING);
	}
}
