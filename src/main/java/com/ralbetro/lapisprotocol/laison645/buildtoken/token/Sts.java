/*
 * Converts a 9-byte raw token to its packed-decimal form and back. Generation stores a CRC16 in
 * the buffer and encrypts it unless byte 8 is 1. It then swaps bits 3-4 of byte 3 with the low two
 * bits of byte 8 and turns the 72-bit result into decimal digits through f_hex_to_bcd2 and the
 * superStrToInt2 helpers. f_extract_token undoes these steps in reverse order and checks the CRC.
 * The generate, encrypt, decrypt and extract methods rewrite the arrays they receive, so buffers
 * must be fresh or cleared before reuse.
 */
package com.ralbetro.lapisprotocol.laison645.buildtoken.token;

import java.util.Arrays;

public class Sts {
    CommonCom com = new CommonCom();
    BcdHex bcd = new BcdHex();
    CrcCalculater crc = new CrcCalculater();

    public int[] m_sts_bit16_tbl = {0x0001, 0x0002, 0x0004, 0x0008, 0x0010, 0x0020, 0x0040, 0x0080, 0x0100, 0x0200, 0x0400, 0x0800, 0x1000, 0x2000, 0x4000, 0x8000};
    static public byte[] m_sts_bit8_tbl = {0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, (byte) 0x80};
    static public byte[] m_ency_substitution_tbl1 = new byte[]{14, 10, 7, 9, 12, 3, 2, 5, 13, 0, 15, 1, 4, 8, 6, 11};
    static public byte[] m_ency_substitution_tbl2 = new byte[]{12, 8, 2, 13, 7, 6, 1, 3, 11, 5, 9, 15, 0, 4, 10, 14};
    /**
     * Maps each input bit index (byte*8 + bit) to an output index of the same form, which the
     * loops split as byte = value >> 3 and bit = value & 7.
     */
    static public byte[] m_ency_permutation_Tbl3 = new byte[]{55, 42, 10, 18, 24, 21, 44, 35, 2, 22, 56, 43, 27, 58, 9, 50, 6, 36, 12, 61, 37, 38, 53, 16, 62, 3, 7, 4, 32, 20, 63, 25, 51, 52, 54, 33, 49, 19, 46, 29, 48, 31, 23, 30, 41, 28, 13, 5, 40, 60, 39, 11, 15, 17, 1, 0, 57, 34, 59, 8, 47, 14, 45, 26};

    public byte[] m_decy_substitution_tbl1 = new byte[]{12, 6, 2, 7, 13, 9, 5, 4, 1, 10, 14, 8, 0, 3, 15, 11};
    public byte[] m_decy_substitution_tbl2 = new byte[]{9, 11, 6, 5, 12, 7, 14, 2, 13, 3, 1, 15, 4, 8, 0, 10};
    public byte[] m_decy_permutation_Tbl4 = new byte[]{55, 54, 8, 25, 27, 47, 16, 26, 59, 14, 2, 51, 18, 46, 61, 52, 23, 53, 3, 37, 29, 5, 9, 42, 4, 31, 63, 12, 45, 39, 43, 41, 28, 35, 57, 7, 17, 20, 21, 50, 48, 44, 1, 11, 6, 62, 38, 60, 40, 36, 15, 32, 33, 22, 34, 0, 10, 56, 13, 58, 49, 19, 24, 30};

    /**
     * OctTokenSJ itself is rewritten in place by f_generate_token; only the fresh OctToken goes to
     * the string conversion.
     */
    public void rawTokenToTokenString(byte[] OctTokenSJ, byte[] dlks, byte[] rawTokenString218) {
        byte[] OctToken = new byte[10];
        Arrays.fill(OctToken, (byte) 0x00);
        f_generate_token(OctTokenSJ, OctToken, dlks, 0);
        com.bytesToASCIIString(OctToken, 10, rawTokenString218, false);
    }

    /**
     * The CRC16, seeded with 0xffff over the first 7 bytes, is written by intTo3Bytes at offset 7
     * between two f_lsb_to_msb calls over 9 bytes. Encryption then runs unless byte 8 holds 1.
     */
    public void f_generate_token(byte[] rawTokenSJ, byte[] rawToken2, byte[] dlks, int stsCount) {
        int bja = 0;
        bcd.f_lsb_to_msb(rawTokenSJ, 9);
        bja = (int) crc.calculateCRC16(0xffff, rawTokenSJ, 7);
        com.intTo3Bytes(bja, rawTokenSJ, 7);
        bcd.f_lsb_to_msb(rawTokenSJ, 9);
        if (rawTokenSJ[8] != 0x01) {
            f_sta_encrypt(rawTokenSJ, dlks);
        }
        // Swaps bits 3-4 of byte 3 with the low two bits of byte 8, and the same swap in
        // f_extract_token undoes it. Example: byte 8 = 2 and byte 3 = 0x18 give byte 8 = 3 and
        // byte 3 = 0x10.
        byte j = (byte) ((rawTokenSJ[8] << 3) & 0xFF);
        rawTokenSJ[8] = (byte) ((rawTokenSJ[3] >> 3) & 0x03);
        rawTokenSJ[3] = (byte) (j | (rawTokenSJ[3] & 0xe7));
        for (byte i = 0; i < 10; i++) {
            rawToken2[i] = 0x00;
        }
        f_hex_to_bcd2(rawTokenSJ, rawToken2);
    }

    /**
     * Runs 16 rounds over the first 8 bytes. In each round, every nibble goes through one of two
     * substitution tables chosen by a key bit, all 64 bits are moved by the permutation table, and
     * the working key rotates. The key array is only read.
     */
    public void f_sta_encrypt(byte[] rawTokenSJ, byte[] key) {
        int x = 0;
        byte i = 0, j = 0, k = 0, l = 0, m = 0, v = 0;
        byte y = 0, z = 0;
        byte[] keyBuf = new byte[8];

        // The working key starts as the bitwise complement of the given key.
        for (i = 0; i < 8; ++i)
        {
            keyBuf[i] = (byte) ~key[i];
        }

        byte key_tmp1 = keyBuf[0];
        byte key_tmp2 = keyBuf[1];
        // With the two lines after the loop, this rotates the 64-bit working key, read with byte 0
        // lowest, right by 12 bits. Each new byte takes the high nibble of the next byte as its
        // low nibble and the low nibble of the byte after that as its high nibble. key_tmp1 and
        // key_tmp2 keep bytes 0 and 1, which the loop overwrites before the wrap-around needs
        // them.
        for (k = 0; k < 6; ++k) {
            l = (byte) (k + 1);
            keyBuf[k] = (byte) (((byte) (((keyBuf[l] & 0xFF) >> 4) & 0xFF)) + ((byte) (((keyBuf[k + 2] & 0xFF) << 4) & 0xFF) & 0xFF));
        }
        keyBuf[6] = (byte) (((((keyBuf[7] & 0xFF) >> 4) & 0xFF)) + (((key_tmp1 & 0xFF) << 4) & 0xFF) & 0xFF);
        keyBuf[7] = (byte) (((((key_tmp1 & 0xFF) >> 4) & 0xFF)) + (((key_tmp2 & 0xFF) << 4) & 0xFF));

        byte[] temp = new byte[8];

        for (m = 0; m < 16; ++m) {
            for (i = 0; i < 8; ++i) {
                byte high_bit, low_bit;
                // Bit 3 of the key byte picks the table for the low nibble, and bit 7 picks it for
                // the high nibble.
                if (((keyBuf[i]) & 8) != 0) {
                    high_bit = (byte) m_ency_substitution_tbl2[(rawTokenSJ[i]) & 0xF];
                } else {
                    high_bit = (byte) m_ency_substitution_tbl1[(rawTokenSJ[i]) & 0xF];
                }
                if (((keyBuf[i]) & 0x80 & 0xFF) != 0) {
                    x = (m_ency_substitution_tbl2[(rawTokenSJ[i] & 0xFF) >> 4] << 4) & 0xFF;

                    low_bit = (byte) ((byte) x + high_bit);
                    rawTokenSJ[i] = low_bit;
                } else {
                    x = (m_ency_substitution_tbl1[(rawTokenSJ[i] & 0xFF) >> 4] << 4) & 0xFF;
                    low_bit = (byte) ((byte) x + high_bit);
                    rawTokenSJ[i] = low_bit;
                }

            }

            for (k = 0; k < 8; ++k) {
                temp[k] = rawTokenSJ[k];
                rawTokenSJ[k] = 0;
            }

            // k counts input bits across both loops, so bit l of byte j is input index 8*j + l.
            // Because the output bytes were just zeroed, only set bits need placing.
            for (j = 0, k = 0; j < 8; ++j) {
                z = temp[j];
                for (l = 0; l < 8; ++k, ++l) {
                    if ((z & m_sts_bit8_tbl[l]) != 0) {
                        i = (byte) ((((m_ency_permutation_Tbl3[k] & 0xFF) >> 3) & 0xFF));
                        v = (byte) ((m_ency_permutation_Tbl3[k]) & 7 & 0xFF);
                        rawTokenSJ[i] |= (byte) m_sts_bit8_tbl[v];
                    }
                }
            }

            // Rotate the 64-bit key left by one bit
            y = 0;
            // The top bit of byte 7 wraps into bit 0 of byte 0, and each byte's top bit carries
            // into the next byte.
            if (((keyBuf[7]) & 0x80) != 0) {
                y = 1;
            }
            for (k = 0; k < 8; ++k) {
                x = 0;
                if (((keyBuf[k]) & 0x80) != 0) {
                    x = 1;
                }
                keyBuf[k] = (byte) (((keyBuf[k] & 0xFF)) << 1);
                keyBuf[k] += y;
                y = (byte) x;
            }
        }
    }

    // Converts the 9-byte value to decimal digits packed as BCD
    public void f_hex_to_bcd2(byte[] rawTokenSJ, byte[] rawToken2) {
        // Byte 8 is the most significant, so vv gets 18 hex digits starting with the high nibble
        // of byte 8. The decimal digits in uu come back lowest first and are packed two per byte,
        // with the even-indexed digit in the low nibble.
        int[] vv = new int[20], uu = new int[20];


        for (int i = 0; i < 9; i++) {
            vv[2 * i + 1] = (rawTokenSJ[8 - i] & 0xFF) % 16;
            vv[2 * i] = (rawTokenSJ[8 - i] & 0xFF) / 16;
        }

        superStrToInt2(vv, uu, 18);

        for (int i = 0; i < 9; i++) {
            rawToken2[i] = (byte) (uu[2 * i] + (uu[2 * i + 1] % 10) * 16);
        }

        // uu[17] can hold more than one digit because the last carry into it is never reduced. Its
        // units digit went into byte 8 above, and the rest goes to byte 9 as two BCD digits.
        // Example: uu[17] = 123 gives a high nibble of 3 in byte 8 and byte 9 = 0x12.
        uu[17] = uu[17] / 10;
        rawToken2[9] = (byte) (uu[17] / 10 * 16 + (uu[17]) % 10);
    }

    // Converts base-16 digits (most significant first) to base-10 digits (least significant first)
    public void superStrToInt2(int[] memu64bitBCD, int[] base10_tmp, int size) {
        // Works by Horner's scheme: each step multiplies the decimal digits by 16 and adds the
        // next hex digit. Example: hex digits 1 and A give [6,1] (16) after the multiply and [6,2]
        // (26) after the add.
        byte index;

        for (index = 0; index < size; index++) {
            base10_tmp[index] = 0;
        }

        base10_tmp[0] = memu64bitBCD[0];

        for (index = 1; index < size; index++) {
            superMultiplication2(base10_tmp, base10_tmp, 16, index);
            superAdd2(base10_tmp, base10_tmp, memu64bitBCD[index], index);
        }
    }

    /**
     * Multiplies the low len digits by nn with carries, leaving the final carry unreduced at index
     * len. Source and target may be the same array, as superStrToInt2 passes them.
     */
    public void superMultiplication2(int[] d32bitLen, int[] d16bitLen, int nn, int len) {
        byte index;
        for (index = 0; index < len; index++) {
            d16bitLen[index] = d32bitLen[index];
        }

        d16bitLen[0] = (int) (d16bitLen[0] * nn);

        for (index = 1; index < len; index++) {
            d16bitLen[index] = d16bitLen[index] * nn;
            d16bitLen[index] += d16bitLen[index - 1] / 10;
            d16bitLen[index - 1] %= 10;
        }

        d16bitLen[len] = d16bitLen[len - 1] / 10;
        d16bitLen[len - 1] %= 10;
    }

    /**
     * Adds nn to digit 0 and carries up through index len, which itself stays unreduced.
     */
    public void superAdd2(int[] d32bitLen, int[] d16bitLen, int nn, int len) {
        byte index;

        for (index = 0; index < len; index++) {
            d16bitLen[index] = d32bitLen[index];
        }

        d16bitLen[0] += nn;

        for (index = 1; index <= len; index++) {
            d16bitLen[index] += d16bitLen[index - 1] / 10;
            d16bitLen[index - 1] %= 10;
        }
    }

    public void purchaseCurrencyTokenToTokenString(byte[] OctTokenSJ, byte[] dlks, byte[] rawTokenString218) {
        byte[] OctToken = new byte[10];
        Arrays.fill(OctToken, (byte) 0x00);
        buildPurchaseCurrencyToken(OctTokenSJ, OctToken, dlks, 0);
        com.bytesToASCIIString(OctToken, 10, rawTokenString218, false);
    }

    /**
     * Follows the same steps as f_generate_token, except that the CRC is taken over 8 bytes of a
     * copy whose index 7 is set to 0x01, rather than over 7 bytes of the token.
     */
    public void buildPurchaseCurrencyToken(byte[] OctTokenkh, byte[] OctToken, byte[] dlks, int OffIndex) {
        bcd.f_lsb_to_msb(OctTokenkh, 9);
        byte[] O5 = Arrays.copyOf(OctTokenkh, 9);
        O5[7] = (byte) 0x01;
        int crcSize = 8;
        int crc2 = crc.calculateCRC16(0xffff, O5, crcSize);
        com.intTo3Bytes(crc2, OctTokenkh, 7);
        bcd.f_lsb_to_msb(OctTokenkh, 9);
        if (OctTokenkh[8] != 0x01) {
            f_sta_encrypt(OctTokenkh, dlks);
        }
        int j = OctTokenkh[8] << 3 & 0xff;
        OctTokenkh[8] = (byte) (OctTokenkh[3] >> 3 & 0x03);
        OctTokenkh[3] = (byte) (j | OctTokenkh[3] & 0xe7);
        for (int i = 0; i < 10; i++) {
            OctToken[i] = 0x00;
        }
        f_hex_to_bcd2(OctTokenkh, OctToken);
    }

    /**
     * Reverses generation: BCD to hex over 10 bytes, then the bit swap, then decryption unless
     * byte 8 is 1. The token is accepted only if CRC16 over all 9 bytes, stored CRC included,
     * comes out 0x0000. OctToken is overwritten whether or not the check passes.
     */
    public boolean f_extract_token(byte[] token, byte[] OctToken, byte[] dlks, int OffIndex) {
        Arrays.fill(OctToken, (byte) 0x00);
        bcd.f_bcd_to_hex(token, OctToken, 10);
        byte j = (byte) (OctToken[8] << 3);
        OctToken[8] = (byte) ((OctToken[3] >> 3) & 0x03);
        OctToken[3] = (byte) (j | (OctToken[3] & 0xe7));
        if (OctToken[8] != 0x01) {
            f_sta_decrypt(OctToken, dlks);
        }
        bcd.f_lsb_to_msb(OctToken, 9);
        int crcSize = 9;
        int crc2 = crc.calculateCRC16(0xffff, OctToken, crcSize);
        if (crc2 != 0x0000) {
            return false;
        }
        bcd.f_lsb_to_msb(OctToken, 9);
        return true;
    }

    /**
     * Runs 16 rounds with a copy of the first 8 bytes of dlks. Each round permutes with the
     * decryption table, substitutes nibbles chosen by key bits 0 and 4, then rotates the working
     * key right by one bit.
     */
    public void f_sta_decrypt(byte[] rawTokenSJ, byte[] dlks)
    {
        byte i, j, k, l, m, v, x, y, z;
        byte low_bit, high_bit;
        byte[] keyBuf = new byte[8];
        for (i = 0; i < 8; i++) {
            keyBuf[i] = dlks[i];
        }

        for (m = 0; m < 16; m++) {
            byte[] temp = new byte[8];

            for (i = 0; i < 8; i++) {
                temp[i] = rawTokenSJ[i];
                rawTokenSJ[i] = 0;
            }
            for (j = 0, k = 0; j < 8; ++j) {
                z = temp[j];
                for (l = 0; l < 8; ++k, ++l) {
                    if ((z & m_sts_bit8_tbl[l]) != 0) {
                        i = (byte) (m_decy_permutation_Tbl4[k] >> 3);
                        v = (byte) (m_decy_permutation_Tbl4[k] & 7);
                        rawTokenSJ[i] |= m_sts_bit8_tbl[v];
                    }
                }
            }
            for (i = 0; i < 8; i++) {
                if (((keyBuf[i]) & 1) != 0) {
                    low_bit = m_decy_substitution_tbl2[((rawTokenSJ[i]) & 0xF) & 0xFF];
                } else {
                    low_bit = m_decy_substitution_tbl1[((rawTokenSJ[i]) & 0xF) & 0xFF];
                }
                x = (byte) (((rawTokenSJ[i] & 0xFF) >> 4) & 0xFF);
                if (((keyBuf[i]) & 0x10) != 0) {
                    high_bit = (byte) (m_decy_substitution_tbl2[x] << 4);
                    rawTokenSJ[i] = (byte) ((high_bit) + (low_bit));
                } else {
                    high_bit = (byte) (m_decy_substitution_tbl1[x] << 4);
                    rawTokenSJ[i] = (byte) ((high_bit) + (low_bit));
                }
            }

            // Rotate the 64-bit key right by one bit
            y = 0;
            // Bit 0 of byte 0 wraps into bit 7 of byte 7, and each byte's low bit carries into the
            // top bit of the byte below.
            if (((keyBuf[0]) & 1) != 0) {
                y = (byte) 0x80;
            }
            // k is a byte counting down, so the loop ends by the explicit break after byte 0 is
            // processed rather than by a loop condition.
            for (k = 0x07; ; k--) {
                x = 0;
                if (((keyBuf[k]) & 1) != 0) {
                    x = (byte) 0x80;
                }
                keyBuf[k] = (byte) (((keyBuf[k] & 0xFF) >> 1));
                keyBuf[k] += y;
                y = x;
                if (k <= 0) {
                    break;
                }
            }
        }
    }

    /**
     * Reads four bytes at offset us, lowest first: {0x78,0x56,0x34,0x12} gives 0x12345678.
     */
    public int bytesToInt(byte[] b, int us) {
        return (b[us] & 0xff) | ((b[us + 1] << 8) & 0xff00) | ((b[us + 2] << 16) & 0xff0000) | ((b[us + 3] << 24) & 0xff000000);
    }

    /**
     * Uses the same order over three bytes: {0x34,0x12,0x01} gives 0x011234.
     */
    public int bytesToInt24(byte[] b, int us) {
        return (((b[us] & 0xff) | ((b[us + 1] << 8) & 0xff00)) | ((b[us + 2] << 16) & 0xff0000));
    }
}
