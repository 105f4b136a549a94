package com.calbedex.v2.utils;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 解密
 */
public class EncryptUtils {

    /**
     * @param data           密文（按密钥长度分段）
     * @param key            X.509 公钥或 PKCS#8 私钥
     * @param isPublicKey    key 是否公钥
     * @param transformation 例如 RSA/ECB/PKCS1Padding
     */
    public static byte[] decryptRSA(byte[] data, byte[] key, boolean isPublicKey, String transformation)
            throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        Key rsaKey = isPublicKey ? keyFactory.generatePublic(new X509EncodedKeySpec(key))
                : keyFactory.generatePrivate(new PKCS8EncodedKeySpec(key));
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, rsaKey);
        int blockSize = ((RSAKey) rsaKey).getModulus().bitLength() / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += blockSize) {
            out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
        }
        return out.toByteArray();
    }
}
