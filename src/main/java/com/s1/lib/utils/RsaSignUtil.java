/*
 * Signs and verifies data with MD5withRSA and encrypts or decrypts it with RSA, taking each key as
 * a Base64 string (X.509 for public keys, PKCS#8 for private keys). Each method decodes its key
 * and builds its own KeyFactory, Cipher or Signature on every call, so no state is shared between
 * calls beyond the constants. decryptSegments is the multi-block path: it reads a JSON array of
 * Base64 ciphertext chunks, decrypts each through decryptWithPublicKey, joins the results and
 * URL-decodes them. generateKeyPairMap stores a new pair under the two name constants, and the two
 * getters read the keys back from that map as Base64 strings.
 */
package com.s1.lib.utils;

import java.net.URLDecoder;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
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

import org.json.JSONArray;
import org.json.JSONException;

import com.s1.common.codec.binary.Base64Codec;

public final class RsaSignUtil {
	/**
	 * Map key under which generateKeyPairMap stores the private key and getPrivateKeyString reads
	 * it; the two must stay the same string.
	 */
	private static final String PRIVATE_KEY_NAME = "RSAPrivateKey";
	
	private static final String PUBLIC_KEY_NAME = "RSAPublicKey";
	
	public static final String ALGORITHM_RSA = "RSA";
	
	/**
	 * Signature algorithm shared by sign and verify, so a signature made by one only checks out
	 * with the other if this is unchanged.
	 */
	public static final String SIGN_ALGORITHM = "MD5withRSA";
	
	/**
	 * RSA签名
	 * 
	 * @param data
	 *            待签名数据
	 * @param key
	 *            私钥
	 * @return 签名
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 * @throws SignatureException
	 * @throws InvalidKeySpecException
	 */
	private static String sign(byte[] data, String key) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
		// The private key must be Base64 of PKCS#8 bytes, the format getPrivateKeyString produces,
		// or generatePrivate throws InvalidKeySpecException.
		Base64Codec decoder = new Base64Codec();
		// 解密由base64编码的私钥
		byte[] keyBytes = decoder.decode(key);

		// 构造PKCS8EncodedKeySpec对象
		// PKCS8EncodedKeySpec的作用，是使用key的ASN.1 ENCODING来定位一个RSA的私钥.
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);

		// KEY_ALGORITHM 指定的加密算法
		KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);

		// 取私钥匙对象
		PrivateKey priKey = keyFactory.generatePrivate(pkcs8KeySpec);

		// 用私钥对信息生成数字签名
		Signature signature = Signature.getInstance(SIGN_ALGORITHM);
		signature.initSign(priKey);
		// All bytes go into a single update call, so the whole message must be in memory before
		// signing.
		signature.update(data);

		// Returns the raw signature Base64-encoded; verify expects that same encoding in its sign
		// argument.
		return new Base64Codec().encode(signature.sign());
	}

	/** 
	* 校验数字签名
	* @param data 待校验数据 
	* @param key 公钥
	* @param sign 数字签名
	* @return 校验成功返回true 失败返回false
	* @throws NoSuchAlgorithmException
	* @throws InvalidKeyException
	* @throws SignatureException
	* @throws InvalidKeySpecException 
	*/
	private static boolean verify(byte[] data, String key, String sign) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
		Base64Codec decoder = new Base64Codec();
		// 解密由base64编码的公钥
		byte[] keyBytes = decoder.decode(key);

		// 构造X509EncodedKeySpec对象
		X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);

		// KEY_ALGORITHM 指定的加密算法
		KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);

		// 取公钥匙对象
		PublicKey pubKey = keyFactory.generatePublic(x509EncodedKeySpec);

		Signature signature = Signature.getInstance(SIGN_ALGORITHM);
		// Verification must use the public key that matches the signing private key and the same
		// bytes passed to update; a mismatch makes verify return false.
		signature.initVerify(pubKey);
		signature.update(data);

		// 验证签名是否正常
		return signature.verify(new Base64Codec().decode(sign));
	}
	
	/** 
	 * 解密<br>
	 * 用私钥解密
	 * 
	 * @param data 解密数据
	 * @param key 密钥
	 * @return 解密后数据
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeySpecException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 */
	private static byte[] decryptWithPrivateKey(byte[] data, String key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// 对密钥解密
		byte[] keyBytes = new Base64Codec().decode(key);

		// 取得私钥
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
		Key privateKey = keyFactory.generatePrivate(pkcs8KeySpec);

		// 对数据解密
		Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
		// The transformation is just the algorithm name, so mode and padding are the provider's
		// defaults, unlike decryptWithPublicKey, which asks for PKCS#1 padding by name.
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		return cipher.doFinal(data);
	}

	/** 
	* 解密<br>
	* 用公钥解密
	* 
	* @param data 解密数据
	* @param key 密钥
	* @return 解密后数据
	* @throws NoSuchPaddingException
	* @throws InvalidKeySpecException
	* @throws NoSuchAlgorithmException
	* @throws InvalidKeyException
	*/
	public static byte[] decryptWithPublicKey(byte[] data, String key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// 对密钥解密
		byte[] keyBytes = new Base64Codec().decode(key);

		// 取得公钥
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
		Key publicKey = keyFactory.generatePublic(x509KeySpec);

		// 对数据解密
		Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
		// Decrypting with the public key undoes encryption done with the private key, as in
		// encryptWithPrivateKey.
		cipher.init(Cipher.DECRYPT_MODE, publicKey);

		// doFinal handles one RSA block only; longer input has to be split, which decryptSegments
		// does by decrypting each array element on its own.
		return cipher.doFinal(data);
	}

	/**
	 * Returns null when the JSON cannot be parsed or any chunk fails to decrypt, so callers must
	 * check for null; an empty array yields an empty string.
	 */
	private static String decryptSegments(String publicKey, String baseStr) {
		try {
			JSONArray array = new JSONArray(baseStr);
			StringBuffer buffer = new StringBuffer();
			int length = array.length();
			// For example, with a 1024-bit key each chunk decodes to 128 bytes of ciphertext and,
			// under PKCS#1 v1.5 padding, holds at most 117 bytes of plaintext (128 minus 11).
			for (int i = 0; i < length; ++i) {
				String baseCode = array.getString(i);

				// Each chunk is Base64-decoded before decryption, and its plaintext is turned into
				// text with the platform default charset.
				baseCode = new String(RsaSignUtil.decryptWithPublicKey(new Base64Codec().decode(baseCode), publicKey));
				buffer.append(baseCode);
			}

			// URL decoding happens after all chunks are joined, so an escape sequence split across
			// two chunks is still decoded correctly.
			return URLDecoder.decode(buffer.toString());
		} catch (JSONException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 
	 * 加密<br>
	 * 用公钥加密
	 * 
	 * @param data
	 * 待加密数据
	 * @param key
	 * 密钥
	 * @return byte[] 加密数据
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	private static byte[] encryptWithPublicKey(byte[] data, String key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,BadPaddingException, 
	IllegalBlockSizeException, NoSuchPaddingException {
		// 对公钥解密
		Base64Codec encoder = new Base64Codec();
		byte[] keyBytes = encoder.decode(key);

		// 取得公钥
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
		// The key is parsed as X.509 bytes, the format getPublicKeyString produces.
		KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
		Key publicKey = keyFactory.generatePublic(x509KeySpec);

		// 对数据加密
		Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
		// Same default mode and padding as decryptWithPrivateKey, so these two methods pair with
		// each other.
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);

		return cipher.doFinal(data);
	}

	/** 
	 *  加密<br>
	 *  用私钥加密
	 * @param data 待加密数据
	 * @param key 密钥
	 * @return byte[] 加密数据
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	private static byte[] encryptWithPrivateKey(byte[] data, String key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// 对密钥解密
		byte[] keyBytes = new Base64Codec().decode(key);

		// 取得私钥
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
		Key privateKey = keyFactory.generatePrivate(pkcs8KeySpec);

		// 对数据加密
		Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
		// Encrypting with the private key yields data that decryptWithPublicKey can recover.
		cipher.init(Cipher.ENCRYPT_MODE, privateKey);

		return cipher.doFinal(data);
	}

	/** 
	 * 取得私钥
	 */
	private static String getPrivateKeyString(Map<String, Object> keyMap) {
		// Throws NullPointerException if the map has no entry under PRIVATE_KEY_NAME.
		Key key = (Key) keyMap.get(PRIVATE_KEY_NAME);

		// For RSA keys getEncoded gives PKCS#8 bytes, which is the format sign and the private-key
		// methods parse back.
		return new Base64Codec().encode(key.getEncoded());
	}

	/** 
	 * 取得公钥
	 */
	private static String getPublicKeyString(Map<String, Object> keyMap) {
		Key key = (Key) keyMap.get(PUBLIC_KEY_NAME);
		// For RSA keys getEncoded gives X.509 bytes, matching what verify and the public-key
		// methods parse.
		return new Base64Codec().encode(key.getEncoded());
	}

	/** 
	 * 初始化密钥
	 */
	private static Map<String, Object> generateKeyPairMap() throws NoSuchAlgorithmException {
		KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(ALGORITHM_RSA);
		// A 1024-bit modulus fixes each cipher block at 128 bytes, which sets the chunk sizes
		// decryptSegments works with.
		keyPairGen.initialize(1024);
		KeyPair keyPair = keyPairGen.generateKeyPair();
		// 公钥
		RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
		// 私钥 
		RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
		// Initial capacity 2 because the map only ever holds the public and private entries.
		Map<String, Object> keyMap = new HashMap<String, Object>(2);
		keyMap.put(PUBLIC_KEY_NAME, publicKey);
		keyMap.put(PRIVATE_KEY_NAME, privateKey);
		return keyMap;
	}
}
