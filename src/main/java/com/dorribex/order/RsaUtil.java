/*
 * Wraps RSA with PKCS#1 v1.5 padding for strings. Public methods encrypt text with a public key,
 * or decrypt Base64 ciphertext with one; private counterparts do the same with a private key. Each
 * string method turns the text into bytes or decodes the Base64 input. It then loads the key from
 * its Base64 DER form through the shared KeyFactory and hands the bytes to a routine that runs the
 * cipher chunk by chunk. A key-pair generator and two encoders produce keys in the Base64 form the
 * loaders accept.
 */
package com.dorribex.order;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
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

import javax.crypto.Cipher;

public final class RsaUtil {

	protected static final String ALGORITHM = "RSA";
	private static final String PUBLIC_KEY_MAP_KEY = "RSAPublicKey";
	private static final String PRIVATE_KEY_MAP_KEY = "RSAPrivateKey";
	private static String CIPHER_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
	/**
	 * Both the generated key size and the decryption block length come from this value: a 1024-bit
	 * key gives 128-byte RSA blocks.
	 */
	private static int KEY_SIZE = 1024;
	/**
	 * Stays null if the static block cannot create the RSA factory, and both key loaders use it.
	 */
	private static KeyFactory keyFactory = null;

	static {
		try {
			keyFactory = KeyFactory.getInstance(ALGORITHM);
		} catch (NoSuchAlgorithmException e) {
			System.err.println("rsa keyFactory 初始化失败");
			e.printStackTrace();
		}
	}

	/*
	 * RSA私钥解密
	 */
	private static String decryptByPrivateKey(String dataStr, String rsaPrivKey)
			throws InvalidKeySpecException {
		byte[] data;
		data = decodeBase64(dataStr);// 把Base64字符串解码成字节数据
		byte[] processedData = decryptBytesByPrivateKey(data, rsaPrivKey);// 用私钥解密字节数据
		// new String and getBytes use the platform default charset, so text survives a round trip
		// only when both ends use the same charset.
		return new String(processedData);// 把解密完成的字节数据转换成字符串
	}

	/*
	 * RSA公钥解密
	 */
	public static String decryptByPublicKey(String dataStr, String rsaPubKey)
			throws InvalidKeySpecException {
		byte[] data;
		data = decodeBase64(dataStr);// 把Base64字符串解码成字节数据
		byte[] processedData = decryptBytesByPublicKey(data, rsaPubKey);// 用公钥解密字节数据
		return new String(processedData);// 把解密完成的字节数据转换成字符串
	}

	/*
	 * RSA私钥加密
	 */
	private static String encryptByPrivateKey(String dataStr, String rsaPrivKey)
			throws InvalidKeySpecException {
		byte[] data;
		data = dataStr.getBytes();// 把字符串转换成字节数据
		byte[] processedData = encryptBytesByPrivateKey(data, rsaPrivKey);// 用私钥加密字节数据
		return encodeBase64(processedData);// 把加密完成的字节数据进行Base64编码
	}

	/*
	 * RSA公钥加密
	 */
	public static String encryptByPublicKey(String dataStr, String rsaPubKey)
			throws InvalidKeySpecException {
		byte[] data;
		data = dataStr.getBytes();// 把字符串转换成字节数据
		byte[] processedData = encryptBytesByPublicKey(data, rsaPubKey);// 用公钥加密字节数据
		return encodeBase64(processedData);// 把加密完成的字节数据进行Base64编码
	}

	/**
	 * 私钥解密
	 */
	private static byte[] decryptBytesByPrivateKey(byte[] data, String rsaPrivKey)
			throws InvalidKeySpecException {
		PrivateKey rsaPrivateKey = loadPrivateKey(rsaPrivKey);
		return decryptWithKey(data, rsaPrivateKey);
	}

	/**
	 * 公钥解密
	 */
	private static byte[] decryptBytesByPublicKey(byte[] data, String rsaPubKey)
			throws InvalidKeySpecException {
		PublicKey rsaPrivateKey = loadPublicKey(rsaPubKey);
		return decryptWithKey(data, rsaPrivateKey);
	}

	/**
	 * 公钥加密
	 */
	private static byte[] encryptBytesByPublicKey(byte[] data, String rsaPubKey)
			throws InvalidKeySpecException {
		PublicKey rsaPrivateKey = loadPublicKey(rsaPubKey);
		return encryptWithKey(data, rsaPrivateKey);
	}

	/**
	 * 私钥加密
	 */
	private static byte[] encryptBytesByPrivateKey(byte[] data, String rsaPrivKey)
			throws InvalidKeySpecException {

		PrivateKey rsaPrivateKey = loadPrivateKey(rsaPrivKey);
		return encryptWithKey(data, rsaPrivateKey);
	}

	/**
	 * 根据给定的密钥解密数据
	 */
	private static byte[] decryptWithKey(byte[] data, Key key) {
		// Any failure, such as a bad key or a block of the wrong length, is printed and leaves
		// this null as the result.
		byte[] resultData = null;
		try {
			Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key);
			int inputLen = data.length;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int offSet = 0;
			byte[] cache;
			int i = 0;
			// 1024 >> 3 = 128, the ciphertext length of one RSA block. A 384-byte input is
			// therefore decrypted as three 128-byte blocks.
			int MAX_ENCRYPT_BLOCK = KEY_SIZE >> 3;

			while (inputLen - offSet > 0) {
				if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
					// Each chunk gets its own doFinal, so every block is an independent RSA
					// operation; doFinal resets the cipher for the next one.
					cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
				} else {
					cache = cipher.doFinal(data, offSet, inputLen - offSet);
				}
				out.write(cache, 0, cache.length);
				i++;
				// The offset is recomputed from the block count instead of being added to, and it
				// ends at or beyond inputLen, which stops the loop.
				offSet = i * MAX_ENCRYPT_BLOCK;
			}
			resultData = out.toByteArray();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultData;
	}

	/**
	 * 根据给定的密钥加密数据
	 */
	private static byte[] encryptWithKey(byte[] data, Key key) {
		byte[] enBytes = null;
		try {
			Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			int inputLen = data.length;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int offSet = 0;
			byte[] cache;
			int i = 0;// 对数据分段加密
			// PKCS#1 v1.5 padding takes 11 bytes of a 128-byte block, so at most 117 plaintext
			// bytes fit and 116 stays inside that limit. For example, 300 bytes are split into
			// 116, 116 and 68 bytes, giving 3 × 128 = 384 output bytes.
			int MAX_ENCRYPT_BLOCK = 116;
			while (inputLen - offSet > 0) {
				if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
					cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
				} else {
					cache = cipher.doFinal(data, offSet, inputLen - offSet);
				}
				out.write(cache, 0, cache.length);
				i++;
				offSet = i * MAX_ENCRYPT_BLOCK;
			}
			enBytes = out.toByteArray();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return enBytes;
	}

	/**
	 * 加载私钥
	 */
	private static PrivateKey loadPrivateKey(String rsaPrivKey)
			throws InvalidKeySpecException {

		byte[] keyBytes = decodeBase64(rsaPrivKey);
		// Private keys must be Base64 of PKCS#8 DER bytes; public keys below must be Base64 of
		// X.509 SubjectPublicKeyInfo DER bytes.
		PKCS8EncodedKeySpec PKCS8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
		return keyFactory.generatePrivate(PKCS8KeySpec);
	}

	/**
	 * 加载公钥
	 */
	private static PublicKey loadPublicKey(String rsaPubKey) throws InvalidKeySpecException {

		byte[] keyBytes = decodeBase64(rsaPubKey);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
		PublicKey key = keyFactory.generatePublic(keySpec);
		return key;
	}

	/**
	 * 获取私钥
	 * 
	 * @param keyMap
	 *            密钥对
	 */
	private static String encodePrivateKey(Map<String, Object> keyMap) {
		// Reads the entry that generateKeyPair stored under the private-key name; a map without
		// that entry gives a null key and the call on it throws.
		Key key = (Key) keyMap.get(PRIVATE_KEY_MAP_KEY);
		return encodeBase64(key.getEncoded());
	}

	/**
	 * 获取公钥
	 * 
	 * @param keyMap
	 *            密钥对
	 */
	private static String encodePublicKey(Map<String, Object> keyMap) {

		Key key = (Key) keyMap.get(PUBLIC_KEY_MAP_KEY);
		return encodeBase64(key.getEncoded());
	}

	/**
	 * 初始化密钥
	 */
	private static HashMap<String, Object> generateKeyPair()
			throws NoSuchAlgorithmException {
		KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(ALGORITHM);
		keyPairGenerator.initialize(KEY_SIZE);
		KeyPair keyPair = keyPairGenerator.generateKeyPair();
		RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
		RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
		// The map holds exactly the two keys under the names that the two encoders look up.
		HashMap<String, Object> keyMap = new HashMap<String, Object>(2);
		keyMap.put(PUBLIC_KEY_MAP_KEY, publicKey);
		keyMap.put(PRIVATE_KEY_MAP_KEY, privateKey);
		return keyMap;
	}

	private static byte[] decodeBase64(String data)

	{
		return Base64.decode(data, Base64.NO_PADDING);
	}

	private static String encodeBase64(byte[] srcBytes)
	{
		// The output has no '=' padding and no line breaks, so a key or ciphertext is a single
		// line.
		return Base64.encodeToString(srcBytes, Base64.NO_PADDING
				| Base64.NO_WRAP);
	}
}
