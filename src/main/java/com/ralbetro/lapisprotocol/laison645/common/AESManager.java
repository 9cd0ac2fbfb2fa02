/*
 * Wraps AESFunc with a key given as an ASCII string, as raw bytes, or taken from the class
 * default, and offers encryption and decryption in byte, hex-string and ASCII-string forms. Each
 * constructor builds the AESFunc once. If the key is null or not 16 bytes long, the AESFunc stays
 * null and every encrypt and decrypt method returns null instead of throwing. The hex and ASCII
 * variants call the byte variants and add a DataFormatProcessor conversion, passing a null result
 * straight through.
 */
package com.ralbetro.lapisprotocol.laison645.common;

public class AESManager {
    /**
     * 默认 aes key（rootkey）
     */
    private static byte[] DEFAULT_AES_TOKEN_KEY = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00};

    /**
     * 原始（明文）Token
     */
    private byte[] mPlainBytes;

    /**
     * 加密密钥
     */
    private byte[] mKeyBytes;

    private AESFunc mAESFunc;

    public AESManager() {
        // The default array is assigned by reference, so all instances made with this constructor
        // share the same key array.
        this.mKeyBytes = DEFAULT_AES_TOKEN_KEY;
        mAESFunc = getAESFunc();
    }

    public AESManager(String key) {
        this.mKeyBytes = DataFormatProcessor.ASCIIStringToBytes(key);
        mAESFunc = getAESFunc();
    }

    public AESManager(byte[] keyBytes) {
        this.mKeyBytes = keyBytes;
        mAESFunc = getAESFunc();
    }

    private AESFunc getAESFunc() {
        // Any length other than 16 bytes disables the manager. For example, a 15-character key
        // string converted to 15 bytes leaves mAESFunc null.
        if ((mKeyBytes == null) || (mKeyBytes.length != 16)) {
            return null;
        }
        return new AESFunc(this.mKeyBytes);
    }

    /**
     * 得到加密token byte数组
     */
    public byte[] getEncryptTokenBytes(String tranId) {
        // The input is converted and stored before the null check. mPlainBytes is overwritten on
        // every call and is only passed straight to encrypt.
        mPlainBytes = DataFormatProcessor.ASCIIStringToBytes(tranId);
        if (mAESFunc == null) {
            return null;
        }
        return mAESFunc.encrypt(mPlainBytes);
    }
    /**
     * 得到加密token byte数组
     */
    public byte[] getEncryptTokenBytes(byte[] tranId) {
        // Keeps the caller's array itself, not a copy, so later changes the caller makes to that
        // array are visible here.
        this.mPlainBytes = tranId;
        if (mAESFunc == null) {
            return null;
        }
        return mAESFunc.encrypt(mPlainBytes);
    }

    /**
     * 得到加密 token hex字符串
     */
    public String getEncryptTokenHexStr(String tranId) {
        byte[] bytes = getEncryptTokenBytes(tranId);
        if (bytes == null) {
            return null;
        }
        return DataFormatProcessor.bytesToHexString(bytes);
    }

    /**
     * 得到加密 token hex字符串
     */
    public String getEncryptTokenHexStr(byte[] tranId) {
        byte[] bytes = getEncryptTokenBytes(tranId);
        if (bytes == null) {
            return null;
        }
        return DataFormatProcessor.bytesToHexString(bytes);
    }

    /**
     * 解密token byte数组
     */
    public byte[] getDecodePlainBytes(byte[] inCipherBytes) {
        if (mAESFunc == null) {
            return null;
        }
        return mAESFunc.decrypt(inCipherBytes);
    }

    /**
     * 解密token byte数组
     */
    public byte[] getDecodePlainBytes(String inCipherHexStr) {
        if (mAESFunc == null) {
            return null;
        }
        // If the hex conversion returns null, that null is returned instead of being passed to
        // decrypt.
        byte[] inCipherBytes = DataFormatProcessor.hexStringToBytes(inCipherHexStr);
        if (inCipherBytes == null) {
            return null;
        }
        return mAESFunc.decrypt(inCipherBytes);
    }

    /**
     * 解密token ASCII字符串
     */
    public String getDecodePlainAsciiStr(byte[] inCipherBytes) {
        byte[] bytes = getDecodePlainBytes(inCipherBytes);
        if (bytes == null) {
            return null;
        }
        return DataFormatProcessor.bytesToASCIIString(bytes);
    }

    /**
     * 解密token ASCII字符串
     */
    public String getDecodePlainAsciiStr(String inCipherHexStr) {
        byte[] bytes = getDecodePlainBytes(inCipherHexStr);
        if (bytes == null) {
            return null;
        }
        return DataFormatProcessor.bytesToASCIIString(bytes);
    }
}
