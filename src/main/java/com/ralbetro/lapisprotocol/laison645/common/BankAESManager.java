/*
 * Works like AESManager, but the plaintext is fixed at construction: tranId is converted from
 * ASCII and stored, and getEncryptTokenBytes takes no argument and encrypts that stored value.
 * AESFunc is created only when both the plaintext and the key are exactly 16 bytes. Otherwise it
 * stays null and every encrypt and decrypt method returns null. The hex and ASCII methods wrap the
 * byte methods.
 */
package com.ralbetro.lapisprotocol.laison645.common;

import android.util.Log;

public class BankAESManager {
    /**
     * 原始（明文）Token
     */
    private byte[] mPlainBytes;

    /**
     * 加密密钥
     */
    private byte[] mKeyBytes;

    private AESFunc mAESFunc;

    public BankAESManager(String tranId, String key) {
        this.mPlainBytes = DataFormatProcessor.ASCIIStringToBytes(tranId);
        this.mKeyBytes = DataFormatProcessor.ASCIIStringToBytes(key);
        mAESFunc = getAESFunc();
    }

    public BankAESManager(String tranId, byte[] keyBytes) {
        this.mPlainBytes = DataFormatProcessor.ASCIIStringToBytes(tranId);
        // The key array is stored by reference, so the caller must not change it after
        // construction.
        this.mKeyBytes = keyBytes;
        // Logs the plaintext length at error level on every construction with a byte key.
        Log.e("AesTest", "tranId length=" + (mPlainBytes == null ? 0 : mPlainBytes.length));
        mAESFunc = getAESFunc();
    }

    private AESFunc getAESFunc() {
        // This single check also gates decryption, even though decryption never uses the
        // plaintext. For example, a tranId that converts to 15 bytes makes getDecodePlainBytes
        // return null for any cipher input.
        if ((mPlainBytes == null || mPlainBytes.length != 16) || (mKeyBytes == null || mKeyBytes.length != 16)) {
            return null;
        }
        return new AESFunc(this.mKeyBytes);
    }

    /**
     * 得到加密token byte数组
     */
    public byte[] getEncryptTokenBytes() {
        if (mAESFunc == null) {
            return null;
        }
        return mAESFunc.encrypt(mPlainBytes);
    }

    /**
     * 得到加密 token hex字符串
     */
    public String getEncryptTokenHexStr() {
        byte[] cipherBytes = getEncryptTokenBytes();
        if (cipherBytes == null) {
            return null;
        }
        return DataFormatProcessor.bytesToHexString(cipherBytes);
    }

    /**
     * 解密token byte数组
     */
    public byte[] getDecodePlainBytes(byte[] cipherBytes) {
        if (mAESFunc == null) {
            return null;
        }
        return mAESFunc.decrypt(cipherBytes);
    }

    /**
     * 解密token byte数组
     */
    public byte[] getDecodePlainBytes(String cipherHexStr) {
        if (mAESFunc == null) {
            return null;
        }
        // If the hex conversion returns null, that null is returned instead of being handed to
        // decrypt.
        byte[] cipherBytes = DataFormatProcessor.hexStringToBytes(cipherHexStr);
        if (cipherBytes == null) {
            return null;
        }
        return mAESFunc.decrypt(cipherBytes);
    }

    /**
     * 解密token ASCII字符串
     */
    public String getDecodePlainAsciiStr(byte[] cipherBytes) {
        byte[] bytes = getDecodePlainBytes(cipherBytes);
        if (bytes == null) {
            return null;
        }
        return DataFormatProcessor.bytesToASCIIString(bytes);
    }

    /**
     * 解密token ASCII字符串
     */
    public String getDecodePlainAsciiStr(String cipherHexStr) {
        byte[] bytes = getDecodePlainBytes(cipherHexStr);
        if (bytes == null) {
            return null;
        }
        return DataFormatProcessor.bytesToASCIIString(bytes);
    }
}
