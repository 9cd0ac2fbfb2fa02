package com.ralbetro.appupdatelibrary.utils.rsa;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA keys from their Base64 text (X.509 public, PKCS#8 private).
 */
public class RSAEncrypt {

    public static final String CHARSET_UTF8 = "UTF-8";

    public static PublicKey getPublicKey(String key) throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(DataUtils.base64Decode(key)));
    }

    public static PrivateKey getPrivateKey(String key) throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(DataUtils.base64Decode(key)));
    }
}
