package com.ralbetro.lapisprotocol.laison645.common;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 on whole 16-byte blocks (ECB, no padding) with the key given at construction.
 */
public class AESFunc {
    private final SecretKeySpec mKey;

    public AESFunc(byte[] key) {
        mKey = new SecretKeySpec(key, "AES");
    }

    /** The cipher of plain (a multiple of 16 bytes), or null if it cannot be encrypted. */
    public byte[] encrypt(byte[] plain) {
        return doFinal(Cipher.ENCRYPT_MODE, plain);
    }

    /** The plain text of cipher (a multiple of 16 bytes), or null if it cannot be decrypted. */
    public byte[] decrypt(byte[] cipher) {
        return doFinal(Cipher.DECRYPT_MODE, cipher);
    }

    private byte[] doFinal(int mode, byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, mKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
