/*
 * Encrypts one 8-byte block with a bit-level DES-style Feistel routine driven by the tables in
 * Constant. Bits are numbered from the most significant bit of byte 0, and GET_BIT and SET_BIT do
 * all bit access. DES applies PC1 to the key, IP to the data, then 16 rounds. Each round rotates
 * both 28-bit key halves, picks a 48-bit subkey with PC2, expands the right half, XORs, maps
 * through eight S-boxes and P, and mixes the result into the left half before the halves swap. The
 * last swap is undone before the inverse IP.
 */
package com.ralbetro.lapisprotocol.laison645.buildtoken.key;

public class DesProcessor {

    /**
     * DES加密
     *
     * @param cipherKey 8 bytes
     * @param meterKey  8 bytes
     * @param dutKey    8 bytes
     * @return the encrypted block, written into dutKey (created when null).
     */
    public byte[] encrypt(byte[] cipherKey, byte[] meterKey, byte[] dutKey) {

        if (cipherKey == null || meterKey == null)
            return null;

        if (cipherKey.length < 8 || meterKey.length < 8)
            return null;

        if (dutKey == null)
            dutKey = new byte[8];

        // meterKey is the data block and cipherKey is the key; the result overwrites dutKey.
        DES(meterKey, cipherKey, dutKey, Constant.DES_ENCRYPT);
        return dutKey;
    }

    private void DES(byte[] src, byte[] key, byte[] dest, int mode) {
        byte sub_key[] = new byte[6];
        byte src_temp[] = new byte[8];
        byte T[] = new byte[8];
        byte K[] = new byte[4];

        // C holds the 56 key bits after PC1 in its first 7 bytes, with halves at bits 0-27 and
        // 28-55.
        byte C[] = new byte[8];
        // get sub keys
        permutation(key, C, Constant.Table_PC1, 56);


        // deal data
        permutation(src, dest, Constant.Table_IP, 64);

        // 16 loop ops
        for (int i = 0; i < 16; i++) {

            // Table_Move[mode][i] gives the rotation; a negative count rotates right.
            move_bits(C, 0, 27, Constant.Table_Move[mode][i]);
            move_bits(C, 28, 55, Constant.Table_Move[mode][i]);
            permutation(C, sub_key, Constant.Table_PC2, 48);

            // l-R deal
            permutation(dest, 4, src_temp, Constant.Table_E, 48);

            // Only the first 6 bytes (48 bits) are mixed with the subkey.
            xor(src_temp, sub_key, 6);

            for (int j = 0; j < 4; j++) {
                // Each j takes two 6-bit groups (12 bits) and packs the output of box 2j into the
                // high nibble of K[j] and the output of box 2j+1 into the low nibble.
                K[j] = s_GetLine(src_temp, 0 + 12 * j);
                K[j] = Constant.Table_SBOX[2 * j][K[j]][s_GetRow(src_temp, 0 + 12 * j)];
                K[j] <<= 4;
                K[j] += Constant.Table_SBOX[2 * j + 1][s_GetLine(src_temp, 6 + 12 * j)][s_GetRow(src_temp, 6 + 12 * j)];
            }
            permutation(K, src_temp, Constant.Table_P, 32);

            // XORs f(R) with the left half held in dest[0..3].
            xor(src_temp, dest, 4);

            // new L = old R, new R = f(R) ^ old L
            copySourceOffset(dest, dest, 4, 4);
            copyDestOffset(src_temp, dest, 4, 4);
        }

        // Copies the halves crosswise into T, so the swap after round 16 is undone before the
        // inverse IP.
        copyDestOffset(dest, T, 4, 4);
        copySourceOffset(dest, T, 4, 4);
        permutation(T, dest, Constant.Table_InverseIP, 64);
    }

    // permutation
    public void permutation(byte[] sour, int flag, byte[] dest,
                            byte[] choiceTable, int size) {
        byte i = 0;
        for (i = 0; i < size; i++) {
            // Table entries are 1-based; flag is a byte offset into sour, e.g. 4 reads only the
            // right half.
            SET_BIT(dest, i, GET_BIT(sour, flag, choiceTable[i] - 1));
        }
    }

    // permutation sub keys
    public void permutation(byte[] sour, byte[] dest, byte[] choiceTable,
                            int size) {
        int i = 0;
        for (i = 0; i < size; i++) {
            SET_BIT(dest, i, GET_BIT(sour, choiceTable[i] - 1));
        }
    }

    /**
     * Bit n is byte n>>3, bit 7-(n&7), e.g. n = 9 reads mask 0x40 of byte 1.
     */
    public byte GET_BIT(byte src[], int n) {
        return (byte) ((src[n >> 3 & 0xFF]) >> (7 - (n & 07)) & 0x01) ;
    }

    public byte GET_BIT(byte src[], int flag, int n) {
        return (byte) ((src[(n >> 3) + flag]) >> (7 - (n & 07)) & 0x01);
    }

    /**
     * Any n other than 1 clears the bit.
     */
    public void SET_BIT(byte src[], int i, int n) {
        int Nm = 7 - (i & 07), m = (i >> 3)  & 0xFF;

        if (1 == n)
            src[m] |= (01 << Nm);
        else
            src[m] &= ~(01 << Nm);
    }

    // ----------move bits------------
    public void move_bits(byte bits[], int begin, int end, int count) {
        if (count > 0)
            move_left(bits, begin, end, count);
        else if (count < 0)
            move_right(bits, begin, end, -count);
    }

    /**
     * Rotates bits start..end left; only two bits are saved, so only counts of 1 and 2 wrap
     * correctly, e.g. count 2 over 0..27 moves bits 0 and 1 to 26 and 27.
     */
    public void move_left(byte bits[], int start, int end, int count) {
        byte tmp1,tmp2;

        tmp1 = GET_BIT(bits, start);
        tmp2 = GET_BIT(bits, start + 1);
        // ---------move--------------
        while (start <= end - count) {
            SET_BIT(bits, start, GET_BIT(bits, start + count));
            start++;
        }
        // ----------finish------------
        if (1 == count)
            SET_BIT(bits, end, tmp1);
        else {
            SET_BIT(bits, end, tmp2);
            SET_BIT(bits, end - 1, tmp1);
        }
    }

    public void move_right(byte bits[], int start, int end, int count) {
        byte tmp1,tmp2;
        tmp1 = GET_BIT(bits, end);
        tmp2 = GET_BIT(bits, end - 1);

        while (end >= start + count) {
            SET_BIT(bits, end, GET_BIT(bits, end - count));
            end--;
        }

        if (1 == count)
            SET_BIT(bits, start, tmp1);
        else {
            SET_BIT(bits, start, tmp2);
            SET_BIT(bits, start + 1, tmp1);
        }
    }

    // ----------xor-------------------
    public void xor(byte dest[], byte sour[], int size) {
        int i = 0;
        for (i = 0; i < size; i++)
            dest[i] ^= sour[i];
    }

    /**
     * Row index 0-3 from the outer bits i and i+5; s_GetRow takes the middle bits i+1..i+4 as
     * 0-15, e.g. 101101 gives 3 and 6.
     */
    public byte s_GetLine(byte src[], int i) {
        byte temp1 = (byte) (GET_BIT(src, i + 0) << 1);
        temp1 += GET_BIT(src, i + 5);
        return temp1 ;
    }

    public byte s_GetRow(byte src[], int i) {
        byte temp1 = (byte) (GET_BIT(src, i + 1) << 1);
        temp1 += GET_BIT(src, i + 2);
        temp1 = (byte) (temp1 << 1);
        temp1 += GET_BIT(src, i + 3);
        temp1 = (byte) (temp1 << 1);
        temp1 += GET_BIT(src, i + 4);

        return temp1 ;
    }

    /**
     * Hex digits are not padded, e.g. AB gives 4142.
     */
    public String string2HexString(String in) {
        StringBuffer sb = new StringBuffer();
        for (int p = 0; p < in.length(); p++) {
            sb.append(Integer.toHexString((in.charAt((p)))));
        }
        return sb.toString();
    }

    // data operation
    public void copySourceOffset(byte source[], byte dest[], int sourceoffset,
                                 int len) {
        int i = 0;
        for (i = 0; i < len; i++) {
            dest[i] = source[i + sourceoffset];
        }
    }

    public void copyDestOffset(byte source[], byte dest[], int destoffset,
                               int len) {
        int i = 0;

        for (i = 0; i < len; i++)
            dest[i + destoffset] = source[i];
    }


}
