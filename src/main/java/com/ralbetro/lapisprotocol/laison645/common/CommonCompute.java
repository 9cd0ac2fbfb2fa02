package com.ralbetro.lapisprotocol.laison645.common;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checksums and bit helpers shared by the 645 frames: the byte sum (CS), the CRC-16 of the data
 * area and single-bit / bit-field access on a byte or a little-endian byte array.
 */
public class CommonCompute {

    /**
     * Sum of count bytes from start, modulo 256 (the CS byte of a frame).
     */
    public static byte calculateBytesSum(byte[] bytes, int start, int count) {
        int sum = 0;
        for (int i = start; i < start + count; i++) {
            sum += bytes[i] & 0xFF;
        }
        return (byte) sum;
    }

    /**
     * CRC-16 of count bytes from start: reflected polynomial 0xA001 (x16+x15+x2+1), the given
     * initial value, no final XOR; the same CRC as the token's.
     */
    public static int calculateCRC16(byte[] bytes, int start, int count, int init) {
        int crc = init & 0xFFFF;
        for (int i = start; i < start + count; i++) {
            crc ^= bytes[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    /** Bit bitIndex (0 = lowest) of value. */
    public static boolean getBitValue_Boolean(byte value, int bitIndex) {
        return ((value >> bitIndex) & 0x01) != 0;
    }

    /** Bit bitIndex (0 = lowest) of value as 0 or 1. */
    public static int getBitValue_Byte(byte value, int bitIndex) {
        return (value >> bitIndex) & 0x01;
    }

    /** Bit bitIndex of a little-endian byte array: bit bitIndex % 8 of byte bitIndex / 8. */
    public static int getBitValue_Byte(byte[] values, int bitIndex) {
        return getBitValue_Byte(values[bitIndex / 8], bitIndex % 8);
    }

    /** Bit bitIndex of the byte at byteIndex. */
    public static int getBitValue_Byte(int byteIndex, byte[] values, int bitIndex) {
        return getBitValue_Byte(values[byteIndex], bitIndex);
    }

    /** value with bit bitIndex set or cleared. */
    public static byte setBitValue_Boolean(byte value, int bitIndex, boolean isSet) {
        return isSet ? (byte) (value | (1 << bitIndex)) : (byte) (value & ~(1 << bitIndex));
    }

    /** The bitCount-bit field of value that starts at bit startBit, e.g. (value >> 1) & 7. */
    public static int bitArrayToInt(byte value, int startBit, int bitCount) {
        return ((value & 0xFF) >> startBit) & ((1 << bitCount) - 1);
    }

    /** value clamped to min..max. */
    public static int setInt32Range(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /** The current local time in the given SimpleDateFormat pattern. */
    public static String GetCurDateTime(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
