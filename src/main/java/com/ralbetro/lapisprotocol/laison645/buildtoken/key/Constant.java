/*
 * Holds only static data and no methods: sizes and strings that shape meter numbers and keys, the
 * fixed lookup tables of AES and DES, and two mutable fields that record which AES key is
 * expanded. The DES tables list 1-based bit positions, with bit 1 the most significant, so
 * indexing a Java array with an entry needs a minus one. Table_Move gives how far the two 28-bit
 * key halves rotate left in each of the 16 DES rounds. Its entries add up to 28, so after round 16
 * both halves are back in their starting positions.
 */
package com.ralbetro.lapisprotocol.laison645.buildtoken.key;

/**
 * Constants of the key classes: meter-number lengths, the AES (FIPS-197) and DES (FIPS 46-3)
 * tables, the AES key-schedule state of AesProcessor, and the key material.
 */
public class Constant {
    //表号长度
    public static final int Const_MeterNumberLength_10 = 10;
    /**
     * With the 10 above, these name meter-number lengths other than the standard 12. For the
     * 10-digit case, prefixing the two-character Const_meterNumHeader gives exactly
     * Const_STDmeterNumLength, e.g. 0123456789 becomes 010123456789.
     */
    public static final int Const_MeterNumberLength_11 = 11;
    public static final int Const_MeterNumberLength_13 = 13;
    //标准表号长度（12位）
    public static final int Const_STDmeterNumLength = 12;
    //10/11位表号补足12位的表头
    public static final String Const_meterNumHeader = "01";
    /**
     * Digits plus A–F in both cases, 22 characters. A character is a hex digit exactly when
     * indexOf finds it here, so upper- and lower-case input are both accepted.
     */
    public static final String Const_HEXStringElements = "0123456789ABCDEFabcdef";

    // Key material the tree does not hold (see the README, "Key material"). These are
    // placeholders of the right length that decode nothing: the meter-key head (4 hex chars),
    // the 10-character code of the root-key decryption key and the encrypted root key (32 hex
    // chars) that CreateToken hands to DecryptKey.
    public static final String Const_MeterKeyHead = "0000";
    public static final String CODE = "0000000000";
    /**
     * 32 hex characters make 16 bytes, matching Const_KeyBytes, the size of one AES-128 key or
     * block.
     */
    public static final String Const_EncryptedRootKey = "00000000000000000000000000000000";

    //AES-128 密钥字节数
    public static final int Const_KeyBytes = 16;
    //AesProcessor 当前已展开的密钥
    public static boolean m_InitedRootKey = false;
    /**
     * Starts null with m_InitedRootKey false, meaning no key is expanded yet. Both fields are
     * static and non-final, so one key state is shared by every caller in the process, and the
     * flag and the array must be read as a pair.
     */
    public static byte[] m_AesKey = null;

    /**
     * AES key-schedule round constants. Only the first byte of each row is non-zero, and row i
     * holds x^(i-1) in GF(2^8), so each value doubles the previous one. After 0x80 the doubling
     * overflows and is reduced by 0x11B: 0x100 XOR 0x11B = 0x1B, and next comes 0x36. Row 0 is
     * filler so that row i serves round i; the 11 rows cover the 10 rounds of AES-128.
     */
    public static final byte[][] Rcon = {
            {0x00, 0x00, 0x00, 0x00}, {0x01, 0x00, 0x00, 0x00}, {0x02, 0x00, 0x00, 0x00}, {0x04, 0x00, 0x00, 0x00},
            {0x08, 0x00, 0x00, 0x00}, {0x10, 0x00, 0x00, 0x00}, {0x20, 0x00, 0x00, 0x00}, {0x40, 0x00, 0x00, 0x00},
            {(byte) 0x80, 0x00, 0x00, 0x00}, {0x1B, 0x00, 0x00, 0x00}, {0x36, 0x00, 0x00, 0x00}
    };

    /**
     * AES SubBytes table, with the high nibble as row and the low nibble as column, e.g. byte 0x53
     * becomes Sbox[5][3] = 0xED. Values above 0x7F are stored as negative Java bytes. An index
     * must therefore come from (b & 0xFF) >> 4 and b & 0x0F, because a plain b >> 4 on a negative
     * byte gives a negative row.
     */
    public static final byte[][] Sbox = {
            {0x63, 0x7C, 0x77, 0x7B, (byte) 0xF2, 0x6B, 0x6F, (byte) 0xC5, 0x30, 0x01, 0x67, 0x2B, (byte) 0xFE, (byte) 0xD7, (byte) 0xAB, 0x76},
            {(byte) 0xCA, (byte) 0x82, (byte) 0xC9, 0x7D, (byte) 0xFA, 0x59, 0x47, (byte) 0xF0, (byte) 0xAD, (byte) 0xD4, (byte) 0xA2, (byte) 0xAF, (byte) 0x9C, (byte) 0xA4, 0x72, (byte) 0xC0},
            {(byte) 0xB7, (byte) 0xFD, (byte) 0x93, 0x26, 0x36, 0x3F, (byte) 0xF7, (byte) 0xCC, 0x34, (byte) 0xA5, (byte) 0xE5, (byte) 0xF1, 0x71, (byte) 0xD8, 0x31, 0x15},
            {0x04, (byte) 0xC7, 0x23, (byte) 0xC3, 0x18, (byte) 0x96, 0x05, (byte) 0x9A, 0x07, 0x12, (byte) 0x80, (byte) 0xE2, (byte) 0xEB, 0x27, (byte) 0xB2, 0x75},
            {0x09, (byte) 0x83, 0x2C, 0x1A, 0x1B, 0x6E, 0x5A, (byte) 0xA0, 0x52, 0x3B, (byte) 0xD6, (byte) 0xB3, 0x29, (byte) 0xE3, 0x2F, (byte) 0x84},
            {0x53, (byte) 0xD1, 0x00, (byte) 0xED, 0x20, (byte) 0xFC, (byte) 0xB1, 0x5B, 0x6A, (byte) 0xCB, (byte) 0xBE, 0x39, 0x4A, 0x4C, 0x58, (byte) 0xCF},
            {(byte) 0xD0, (byte) 0xEF, (byte) 0xAA, (byte) 0xFB, 0x43, 0x4D, 0x33, (byte) 0x85, 0x45, (byte) 0xF9, 0x02, 0x7F, 0x50, 0x3C, (byte) 0x9F, (byte) 0xA8},
            {0x51, (byte) 0xA3, 0x40, (byte) 0x8F, (byte) 0x92, (byte) 0x9D, 0x38, (byte) 0xF5, (byte) 0xBC, (byte) 0xB6, (byte) 0xDA, 0x21, 0x10, (byte) 0xFF, (byte) 0xF3, (byte) 0xD2},
            {(byte) 0xCD, 0x0C, 0x13, (byte) 0xEC, 0x5F, (byte) 0x97, 0x44, 0x17, (byte) 0xC4, (byte) 0xA7, 0x7E, 0x3D, 0x64, 0x5D, 0x19, 0x73},
            {0x60, (byte) 0x81, 0x4F, (byte) 0xDC, 0x22, 0x2A, (byte) 0x90, (byte) 0x88, 0x46, (byte) 0xEE, (byte) 0xB8, 0x14, (byte) 0xDE, 0x5E, 0x0B, (byte) 0xDB},
            {(byte) 0xE0, 0x32, 0x3A, 0x0A, 0x49, 0x06, 0x24, 0x5C, (byte) 0xC2, (byte) 0xD3, (byte) 0xAC, 0x62, (byte) 0x91, (byte) 0x95, (byte) 0xE4, 0x79},
            {(byte) 0xE7, (byte) 0xC8, 0x37, 0x6D, (byte) 0x8D, (byte) 0xD5, 0x4E, (byte) 0xA9, 0x6C, 0x56, (byte) 0xF4, (byte) 0xEA, 0x65, 0x7A, (byte) 0xAE, 0x08},
            {(byte) 0xBA, 0x78, 0x25, 0x2E, 0x1C, (byte) 0xA6, (byte) 0xB4, (byte) 0xC6, (byte) 0xE8, (byte) 0xDD, 0x74, 0x1F, 0x4B, (byte) 0xBD, (byte) 0x8B, (byte) 0x8A},
            {0x70, 0x3E, (byte) 0xB5, 0x66, 0x48, 0x03, (byte) 0xF6, 0x0E, 0x61, 0x35, 0x57, (byte) 0xB9, (byte) 0x86, (byte) 0xC1, 0x1D, (byte) 0x9E},
            {(byte) 0xE1, (byte) 0xF8, (byte) 0x98, 0x11, 0x69, (byte) 0xD9, (byte) 0x8E, (byte) 0x94, (byte) 0x9B, 0x1E, (byte) 0x87, (byte) 0xE9, (byte) 0xCE, 0x55, 0x28, (byte) 0xDF},
            {(byte) 0x8C, (byte) 0xA1, (byte) 0x89, 0x0D, (byte) 0xBF, (byte) 0xE6, 0x42, 0x68, 0x41, (byte) 0x99, 0x2D, 0x0F, (byte) 0xB0, 0x54, (byte) 0xBB, 0x16}
    };

    /**
     * Inverse of Sbox for decryption, indexed the same way: iSbox[0xE][0xD] = 0x53 undoes the
     * example above. For every byte b, a lookup in Sbox followed by a lookup in iSbox returns b.
     */
    public static final byte[][] iSbox = {
            {0x52, 0x09, 0x6A, (byte) 0xD5, 0x30, 0x36, (byte) 0xA5, 0x38, (byte) 0xBF, 0x40, (byte) 0xA3, (byte) 0x9E, (byte) 0x81, (byte) 0xF3, (byte) 0xD7, (byte) 0xFB},
            {0x7C, (byte) 0xE3, 0x39, (byte) 0x82, (byte) 0x9B, 0x2F, (byte) 0xFF, (byte) 0x87, 0x34, (byte) 0x8E, 0x43, 0x44, (byte) 0xC4, (byte) 0xDE, (byte) 0xE9, (byte) 0xCB},
            {0x54, 0x7B, (byte) 0x94, 0x32, (byte) 0xA6, (byte) 0xC2, 0x23, 0x3D, (byte) 0xEE, 0x4C, (byte) 0x95, 0x0B, 0x42, (byte) 0xFA, (byte) 0xC3, 0x4E},
            {0x08, 0x2E, (byte) 0xA1, 0x66, 0x28, (byte) 0xD9, 0x24, (byte) 0xB2, 0x76, 0x5B, (byte) 0xA2, 0x49, 0x6D, (byte) 0x8B, (byte) 0xD1, 0x25},
            {0x72, (byte) 0xF8, (byte) 0xF6, 0x64, (byte) 0x86, 0x68, (byte) 0x98, 0x16, (byte) 0xD4, (byte) 0xA4, 0x5C, (byte) 0xCC, 0x5D, 0x65, (byte) 0xB6, (byte) 0x92},
            {0x6C, 0x70, 0x48, 0x50, (byte) 0xFD, (byte) 0xED, (byte) 0xB9, (byte) 0xDA, 0x5E, 0x15, 0x46, 0x57, (byte) 0xA7, (byte) 0x8D, (byte) 0x9D, (byte) 0x84},
            {(byte) 0x90, (byte) 0xD8, (byte) 0xAB, 0x00, (byte) 0x8C, (byte) 0xBC, (byte) 0xD3, 0x0A, (byte) 0xF7, (byte) 0xE4, 0x58, 0x05, (byte) 0xB8, (byte) 0xB3, 0x45, 0x06},
            {(byte) 0xD0, 0x2C, 0x1E, (byte) 0x8F, (byte) 0xCA, 0x3F, 0x0F, 0x02, (byte) 0xC1, (byte) 0xAF, (byte) 0xBD, 0x03, 0x01, 0x13, (byte) 0x8A, 0x6B},
            {0x3A, (byte) 0x91, 0x11, 0x41, 0x4F, 0x67, (byte) 0xDC, (byte) 0xEA, (byte) 0x97, (byte) 0xF2, (byte) 0xCF, (byte) 0xCE, (byte) 0xF0, (byte) 0xB4, (byte) 0xE6, 0x73},
            {(byte) 0x96, (byte) 0xAC, 0x74, 0x22, (byte) 0xE7, (byte) 0xAD, 0x35, (byte) 0x85, (byte) 0xE2, (byte) 0xF9, 0x37, (byte) 0xE8, 0x1C, 0x75, (byte) 0xDF, 0x6E},
            {0x47, (byte) 0xF1, 0x1A, 0x71, 0x1D, 0x29, (byte) 0xC5, (byte) 0x89, 0x6F, (byte) 0xB7, 0x62, 0x0E, (byte) 0xAA, 0x18, (byte) 0xBE, 0x1B},
            {(byte) 0xFC, 0x56, 0x3E, 0x4B, (byte) 0xC6, (byte) 0xD2, 0x79, 0x20, (byte) 0x9A, (byte) 0xDB, (byte) 0xC0, (byte) 0xFE, 0x78, (byte) 0xCD, 0x5A, (byte) 0xF4},
            {0x1F, (byte) 0xDD, (byte) 0xA8, 0x33, (byte) 0x88, 0x07, (byte) 0xC7, 0x31, (byte) 0xB1, 0x12, 0x10, 0x59, 0x27, (byte) 0x80, (byte) 0xEC, 0x5F},
            {0x60, 0x51, 0x7F, (byte) 0xA9, 0x19, (byte) 0xB5, 0x4A, 0x0D, 0x2D, (byte) 0xE5, 0x7A, (byte) 0x9F, (byte) 0x93, (byte) 0xC9, (byte) 0x9C, (byte) 0xEF},
            {(byte) 0xA0, (byte) 0xE0, 0x3B, 0x4D, (byte) 0xAE, 0x2A, (byte) 0xF5, (byte) 0xB0, (byte) 0xC8, (byte) 0xEB, (byte) 0xBB, 0x3C, (byte) 0x83, 0x53, (byte) 0x99, 0x61},
            {0x17, 0x2B, 0x04, 0x7E, (byte) 0xBA, 0x77, (byte) 0xD6, 0x26, (byte) 0xE1, 0x69, 0x14, 0x63, 0x55, 0x21, 0x0C, 0x7D}
    };

    //DES
    public static final int DES_ENCRYPT = 0;

    /**
     * DES permuted choice 1 picks 56 of the 64 key bits and never the positions 8, 16, ..., 64,
     * which are parity bits. The first 28 entries form the left half C and the last 28 form the
     * right half D, which the rounds then rotate by Table_Move.
     */
    public static final byte[] Table_PC1 = {
            57, 49, 41, 33, 25, 17, 9, 1, 58, 50, 42, 34, 26, 18,
            10, 2, 59, 51, 43, 35, 27, 19, 11, 3, 60, 52, 44, 36,
            63, 55, 47, 39, 31, 23, 15, 7, 62, 54, 46, 38, 30, 22,
            14, 6, 61, 53, 45, 37, 29, 21, 13, 5, 28, 20, 12, 4
    };

    /**
     * DES permuted choice 2 builds each 48-bit round key from the 56 rotated bits. The first 24
     * entries draw from C (positions 1–28) and the last 24 from D (29–56). Eight positions are
     * left out: 9, 18, 22, 25, 35, 38, 43 and 54.
     */
    public static final byte[] Table_PC2 = {
            14, 17, 11, 24, 1, 5, 3, 28, 15, 6, 21, 10,
            23, 19, 12, 4, 26, 8, 16, 7, 27, 20, 13, 2,
            41, 52, 31, 37, 47, 55, 30, 40, 51, 45, 33, 48,
            44, 49, 39, 56, 34, 53, 46, 42, 50, 36, 29, 32
    };

    /**
     * DES initial permutation of the 64-bit block: output bit i is input bit Table_IP[i - 1], so
     * the first output bit is input bit 58.
     */
    public static final byte[] Table_IP = {
            58, 50, 42, 34, 26, 18, 10, 2, 60, 52, 44, 36, 28, 20, 12, 4,
            62, 54, 46, 38, 30, 22, 14, 6, 64, 56, 48, 40, 32, 24, 16, 8,
            57, 49, 41, 33, 25, 17, 9, 1, 59, 51, 43, 35, 27, 19, 11, 3,
            61, 53, 45, 37, 29, 21, 13, 5, 63, 55, 47, 39, 31, 23, 15, 7
    };

    /**
     * Undoes Table_IP at the end of DES. Entry 58 is 1, so output bit 58 takes the bit that IP
     * placed in position 1, which was the original bit 58.
     */
    public static final byte[] Table_InverseIP = {
            40, 8, 48, 16, 56, 24, 64, 32, 39, 7, 47, 15, 55, 23, 63, 31,
            38, 6, 46, 14, 54, 22, 62, 30, 37, 5, 45, 13, 53, 21, 61, 29,
            36, 4, 44, 12, 52, 20, 60, 28, 35, 3, 43, 11, 51, 19, 59, 27,
            34, 2, 42, 10, 50, 18, 58, 26, 33, 1, 41, 9, 49, 17, 57, 25
    };

    /**
     * DES expansion of the 32-bit right half to 48 bits. Each 4-bit group gains one neighbour bit
     * on each side, wrapping at the ends, so the first entry is 32 and the last is 1. The eight
     * resulting 6-bit groups are XORed with the round key and then fed to the eight S-boxes in
     * order.
     */
    public static final byte[] Table_E = {
            32, 1, 2, 3, 4, 5, 4, 5, 6, 7, 8, 9,
            8, 9, 10, 11, 12, 13, 12, 13, 14, 15, 16, 17,
            16, 17, 18, 19, 20, 21, 20, 21, 22, 23, 24, 25,
            24, 25, 26, 27, 28, 29, 28, 29, 30, 31, 32, 1
    };

    /**
     * DES permutation P of the 32 bits that the eight S-boxes output, applied before the result is
     * XORed into the left half.
     */
    public static final byte[] Table_P = {
            16, 7, 20, 21, 29, 12, 28, 17, 1, 15, 23, 26, 5, 18, 31, 10,
            2, 8, 24, 14, 32, 27, 3, 9, 19, 13, 30, 6, 22, 11, 4, 25
    };

    /**
     * The eight DES S-boxes as Table_SBOX[box][row][column]. A 6-bit group takes its row from its
     * outer two bits and its column from its middle four. For box 0 and input 011011, the row is
     * 01 = 1 and the column is 1101 = 13, which gives 5. Each row holds every value 0–15 exactly
     * once, so every output is 4 bits.
     */
    public static final byte[][][] Table_SBOX = {
            {
                    {14, 4, 13, 1, 2, 15, 11, 8, 3, 10, 6, 12, 5, 9, 0, 7},
                    {0, 15, 7, 4, 14, 2, 13, 1, 10, 6, 12, 11, 9, 5, 3, 8},
                    {4, 1, 14, 8, 13, 6, 2, 11, 15, 12, 9, 7, 3, 10, 5, 0},
                    {15, 12, 8, 2, 4, 9, 1, 7, 5, 11, 3, 14, 10, 0, 6, 13}
            },
            {
                    {15, 1, 8, 14, 6, 11, 3, 4, 9, 7, 2, 13, 12, 0, 5, 10},
                    {3, 13, 4, 7, 15, 2, 8, 14, 12, 0, 1, 10, 6, 9, 11, 5},
                    {0, 14, 7, 11, 10, 4, 13, 1, 5, 8, 12, 6, 9, 3, 2, 15},
                    {13, 8, 10, 1, 3, 15, 4, 2, 11, 6, 7, 12, 0, 5, 14, 9}
            },
            {
                    {10, 0, 9, 14, 6, 3, 15, 5, 1, 13, 12, 7, 11, 4, 2, 8},
                    {13, 7, 0, 9, 3, 4, 6, 10, 2, 8, 5, 14, 12, 11, 15, 1},
                    {13, 6, 4, 9, 8, 15, 3, 0, 11, 1, 2, 12, 5, 10, 14, 7},
                    {1, 10, 13, 0, 6, 9, 8, 7, 4, 15, 14, 3, 11, 5, 2, 12}
            },
            {
                    {7, 13, 14, 3, 0, 6, 9, 10, 1, 2, 8, 5, 11, 12, 4, 15},
                    {13, 8, 11, 5, 6, 15, 0, 3, 4, 7, 2, 12, 1, 10, 14, 9},
                    {10, 6, 9, 0, 12, 11, 7, 13, 15, 1, 3, 14, 5, 2, 8, 4},
                    {3, 15, 0, 6, 10, 1, 13, 8, 9, 4, 5, 11, 12, 7, 2, 14}
            },
            {
                    {2, 12, 4, 1, 7, 10, 11, 6, 8, 5, 3, 15, 13, 0, 14, 9},
                    {14, 11, 2, 12, 4, 7, 13, 1, 5, 0, 15, 10, 3, 9, 8, 6},
                    {4, 2, 1, 11, 10, 13, 7, 8, 15, 9, 12, 5, 6, 3, 0, 14},
                    {11, 8, 12, 7, 1, 14, 2, 13, 6, 15, 0, 9, 10, 4, 5, 3}
            },
            {
                    {12, 1, 10, 15, 9, 2, 6, 8, 0, 13, 3, 4, 14, 7, 5, 11},
                    {10, 15, 4, 2, 7, 12, 9, 5, 6, 1, 13, 14, 0, 11, 3, 8},
                    {9, 14, 15, 5, 2, 8, 12, 3, 7, 0, 4, 10, 1, 13, 11, 6},
                    {4, 3, 2, 12, 9, 5, 15, 10, 11, 14, 1, 7, 6, 0, 8, 13}
            },
            {
                    {4, 11, 2, 14, 15, 0, 8, 13, 3, 12, 9, 7, 5, 10, 6, 1},
                    {13, 0, 11, 7, 4, 9, 1, 10, 14, 3, 5, 12, 2, 15, 8, 6},
                    {1, 4, 11, 13, 12, 3, 7, 14, 10, 15, 6, 8, 0, 5, 9, 2},
                    {6, 11, 13, 8, 1, 4, 10, 7, 9, 5, 0, 15, 14, 2, 3, 12}
            },
            {
                    {13, 2, 8, 4, 6, 15, 11, 1, 10, 9, 3, 14, 5, 0, 12, 7},
                    {1, 15, 13, 8, 10, 3, 7, 4, 12, 5, 6, 11, 0, 14, 9, 2},
                    {7, 11, 4, 1, 9, 12, 14, 2, 0, 6, 10, 13, 15, 3, 5, 8},
                    {2, 1, 14, 7, 4, 10, 8, 13, 15, 12, 9, 0, 3, 5, 6, 11}
            }
    };

    //每轮子密钥左移位数（加密）
    public static final int[][] Table_Move = {
            {1, 1, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2, 2, 2, 1}
    };
}
