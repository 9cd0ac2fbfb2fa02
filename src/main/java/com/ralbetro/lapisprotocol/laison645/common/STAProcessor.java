package com.ralbetro.lapisprotocol.laison645.common;

import com.ralbetro.lapisprotocol.laison645.buildtoken.token.Sts;

/**
 * STA (Standard Transfer Algorithm) block encryption of set-parameter data: one 8-byte block with
 * an 8-byte key, through the STA cipher of Sts.
 */
public class STAProcessor {

    /**
     * Encrypts the 8-byte plain block with the 8-byte key into out (a new array when out is not 8
     * bytes) and returns it; null when the key or the block is not 8 bytes.
     */
    public static byte[] Encrypt(byte[] key, byte[] plain, byte[] out) {
        if (key == null || key.length != 8 || plain == null || plain.length != 8) {
            return null;
        }
        if (out == null || out.length != 8) {
            out = new byte[8];
        }
        System.arraycopy(plain, 0, out, 0, 8);
        new Sts().f_sta_encrypt(out, key);
        return out;
    }
}
