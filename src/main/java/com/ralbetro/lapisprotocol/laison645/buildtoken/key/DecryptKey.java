/*
 * Recovers an 8-byte root key. A 16-byte AES-128 key is built from the meter number with getCode,
 * the 32-hex-character root key is decrypted with it, and the 16 result bytes are folded into 8 by
 * XORing pairs. A single static AesProcessor is shared by all calls, so a repeated meter header
 * reuses its key schedule. The rest are hex and padding helpers.
 */
package com.ralbetro.lapisprotocol.laison645.buildtoken.key;

public class DecryptKey
{
    public static AesProcessor aesProcessor = new AesProcessor();

    public static byte[] decryptRootKey(String rootkey, String meterNumber)
    {
        byte[] rootkeysrc = decryptRootKeyBytes(rootkey, meterNumber);

        if (rootkeysrc == null)
            return null;

        return rootkeysrc;
    }

    public static byte[] decryptRootKeyBytes(String rootkey, String meterNumber)
    {
        // Both strings must be non-null, since length() is called on them directly.
        int keylength = rootkey.length(), meterNumLen = meterNumber.length();

        // 32 hex characters decode to 16 bytes, one AES block.
        if (keylength != 32 || meterNumLen < 1)
            return null;

        // Short numbers are zero-padded to six characters first, e.g. 12345 becomes 012345, which
        // gives 012 + CODE + 345.
        String meterheader = getCode(meterNumber, Constant.CODE);

        // getBytes uses the platform default charset.
        byte[] meterHeaderBuf = meterheader.getBytes();

        byte[] decryptRootBuf = new byte[16];

        // Integer.valueOf throws NumberFormatException on non-hex characters.
        byte[] rootkeyBuf = hexString2Bytes(rootkey);

        initKey(meterHeaderBuf);

        if (!aesProcessor.decrypt(rootkeyBuf, decryptRootBuf))
            return null;

        return rootkey16BytesTo8Bytes(decryptRootBuf);
    }

    public static byte[] rootkey16BytesTo8Bytes(byte[] bytes)
    {
        byte[] routKeyBuf = new byte[8];

        for (int i = 0; i < 8; i++)
        {
            // Byte i is bytes[2i] ^ bytes[2i+1], e.g. 0x12 and 0x34 give 0x26; needs at least 16
            // input bytes.
            routKeyBuf[i] = (byte) (bytes[i * 2] ^ bytes[i * 2 +1]);
        }

        return routKeyBuf ;
    }

    public String bytesToHexString(byte[] bytes)
    {
        return bytesToHexString(bytes, true);
    }

    /**
     * 字节数组转换为16进制
     *
     * @param bytes,字节数组
     * @param requireDE,true：依照原先顺序；false:按字节倒序
     * @return 16进制字符串，输入为空时返回null
     */
    public static String bytesToHexString(byte[] bytes, boolean requireDE)
    {
        if (null == bytes || bytes.length < 1)
            return null;

        String strHex = bytes2HexString(bytes);

        // With false, byte order is reversed, e.g. {0x12,0x34} gives 3412 instead of 1234.
        if (!requireDE)
            return reverseHexString(strHex);

        return strHex;
    }

    public String bytesToHexString(byte[] bytes, char separator)
    {
        return bytesToHexString(bytes, separator, true);
    }

    public String bytesToHexString(byte[] bytes, char separator, boolean requireDE)
    {
        if (null == bytes || bytes.length < 1)
            return null;

        int lenBytes = bytes.length;

        StringBuilder sb = new StringBuilder(lenBytes * 2);

        if (separator == 0)
        {
            for (int i = 0; i < lenBytes; i++)
            {
                sb.append(bytes2HexString(new byte[] { bytes[i] }));
            }
        }
        else
        {
            for (int i = 0; i < lenBytes; i++)
            {
                // The separator follows every byte, including the last, e.g. 12 34 with a trailing
                // space.
                sb.append(bytes2HexString(new byte[] { bytes[i] })).append(separator);
            }
        }

        String strHex = sb.toString();

        if (!requireDE)
            strHex = reverseHexString(strHex);

        return strHex;
    }

    /**
     * 将16进制字符串按每两个字符（一个字节）倒序排列；长度为奇数时先在前面补0
     * @param strInput 16进制字符串
     * @return 倒序后的字符串，输入为空时返回null
     */
    public static String reverseHexString(String strInput)
    {
        int strlen = strInput.length();

        if (strlen < 1)
            return null;

        // Odd lengths are padded at the front, e.g. ABC becomes 0ABC and then BC0A.
        if (strlen % 2 != 0)
        {
            strInput = "0" + strInput;
            strlen = strInput.length();
        }

        StringBuilder sb = new StringBuilder(strlen);

        for (int i = strlen - 2; i >= 0; i = i - 2)
        {
            sb.append(strInput.substring(i, i + 2));
        }

        return sb.toString();
    }

    public static String toLength(String input, int length)
    {
        int inputlength = input.length();
        int i = 0;

        // Left-pads with zeros; input that is already at least length long is returned unchanged.
        for (i = 0; i < length - inputlength; i++)
        {
            input = "0" + input;
        }

        return input;
    }

    public static String getCode(String input, String defaultCode)
    {
        // Only the first six characters are used, e.g. 12345678 gives 123 + defaultCode + 456.
        String inputWithLen = (input.length() >= 6) ? input : toLength(input, 6);
        return inputWithLen.substring(0, 3) + defaultCode + inputWithLen.substring(3, 6);
    }

    public static void initKey(byte[] keybytes)
    {
        aesProcessor.initKey(keybytes, 128);
    }

    /**
     * hexString转换为byte数组
     *
     * @param hexString
     * @return byte数组
     */
    public static byte[] hexString2Bytes(String hexString)
    {
        // A trailing odd character is dropped, e.g. ABC gives {0xAB}.
        int len = (hexString.length() / 2);
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
        {
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        }

        return result;
    }

    /**
     * byte数组转换为HexString
     *
     * @param buf
     * @return 大写的16进制字符串
     */
    public static String bytes2HexString(byte[] buf)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++)
        {
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1)
            {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }
}
