package com.ralbetro.lapisprotocol.laison645.buildtoken.token;

//Token 字段的字节转换（小端）
public class CommonCom {

    /** The low 3 bytes of value into bytes[offset..offset+2], low byte first. */
    public void intTo3Bytes(int value, byte[] bytes, int offset) {
        bytes[offset] = (byte) value;
        bytes[offset + 1] = (byte) (value >> 8);
        bytes[offset + 2] = (byte) (value >> 16);
    }

    /** The low 2 bytes of value into bytes[0..1], low byte first. */
    public void intTo2Bytes(int value, byte[] bytes) {
        bytes[0] = (byte) value;
        bytes[1] = (byte) (value >> 8);
    }

    /** value with bit bitIndex set or cleared; a bit beyond the byte leaves it as it is. */
    public byte setBitValue(byte value, int bitIndex, boolean isSet) {
        return isSet ? (byte) (value | (1 << bitIndex)) : (byte) (value & ~(1 << bitIndex));
    }

    /** Unsigned 3 bytes from offset, low byte first. */
    public int bytesToInt24(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFF) | ((bytes[offset + 1] & 0xFF) << 8) | ((bytes[offset + 2] & 0xFF) << 16);
    }

    /**
     * Writes the 2 * len decimal digits of the packed BCD bytes (lower digit in the low nibble) as
     * ASCII characters: in byte order when inOrder is true, otherwise from the last byte to the
     * first, i.e. most significant digit first for BCD stored least significant pair first.
     */
    public void bytesToASCIIString(byte[] bcd, int len, byte[] ascii, boolean inOrder) {
        for (int i = 0; i < len; i++) {
            byte b = bcd[inOrder ? i : len - 1 - i];
            ascii[2 * i] = (byte) ('0' + ((b >> 4) & 0x0F));
            ascii[2 * i + 1] = (byte) ('0' + (b & 0x0F));
        }
    }
}
