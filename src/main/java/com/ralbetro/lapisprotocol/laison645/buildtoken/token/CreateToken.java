package com.ralbetro.lapisprotocol.laison645.buildtoken.token;

import com.ralbetro.lapisprotocol.laison645.buildtoken.key.Constant;
import com.ralbetro.lapisprotocol.laison645.buildtoken.key.DecryptKey;
import com.ralbetro.lapisprotocol.laison645.buildtoken.key.STSKeyManager;

import java.nio.charset.StandardCharsets;

/**
 * Builds the 20-digit purchase tokens of a meter: its key is derived from the root key (kept
 * encrypted, decrypted by DecryptKey for the meter number) by STSKeyManager, and GetToken lays out
 * and encrypts the token.
 */
public class CreateToken {

    //按金额购买：commandType 4..7
    public static String buildPurchaseCurrencyToken(int commandType, int tid, double value, String meterAddress) throws Exception {
        byte[] token = new byte[20];
        if (!new GetToken().buildToken_PurchaseCurrency(commandType, tid, value, getMeterKey(meterAddress), token)) {
            throw new Exception("Wrong currency token type: " + commandType);
        }
        return new String(token, StandardCharsets.US_ASCII);
    }

    //按量购买：commandType 0..3
    public static String buildPurchaseVolumeToken(int commandType, int tid, double value, String meterAddress) throws Exception {
        byte[] token = new byte[20];
        if (!new GetToken().buildToken_PurchaseVolume(commandType, 0, tid, value, getMeterKey(meterAddress), token)) {
            throw new Exception("Wrong volume token type: " + commandType);
        }
        return new String(token, StandardCharsets.US_ASCII);
    }

    private static byte[] getMeterKey(String meterAddress) throws Exception {
        byte[] rootKey = DecryptKey.decryptRootKey(Constant.Const_EncryptedRootKey, meterAddress);
        byte[] meterKey = rootKey == null ? null : STSKeyManager.buildDUTKString(meterAddress, rootKey);
        if (meterKey == null) {
            throw new Exception("No key for meter " + meterAddress);
        }
        return meterKey;
    }
}
