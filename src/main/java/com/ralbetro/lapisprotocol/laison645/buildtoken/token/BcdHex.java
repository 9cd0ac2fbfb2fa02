package com.ralbetro.lapisprotocol.laison645.buildtoken.token;

import java.math.BigInteger;

//Token 的十进制数字与二进制之间的转换
public class BcdHex {

    /** Reverses the first len bytes in place. */
    public void f_lsb_to_msb(byte[] bytes, int len) {
        for (int i = 0, j = len - 1; i < j; i++, j--) {
            byte tmp = bytes[i];
            bytes[i] = bytes[j];
            bytes[j] = tmp;
        }
    }

    /**
     * The 2 * len ASCII decimal digits of token (most significant first, as Sts writes them) as a
     * binary number, low byte first, into out (as many bytes as out holds).
     */
    public void f_bcd_to_hex(byte[] token, byte[] out, int len) {
        BigInteger value = new BigInteger(new String(token, 0, 2 * len, java.nio.charset.StandardCharsets.US_ASCII));
        byte[] big = value.toByteArray();
        for (int i = 0; i < out.length; i++) {
            out[i] = i < big.length ? big[big.length - 1 - i] : 0;
        }
    }
}
