/*
 * Static helpers that convert between text and binary forms used to build and read byte frames:
 * hex text and byte arrays, fixed-width ASCII fields, 2-, 3- and 4-byte integers in either byte
 * order, packed BCD and sign-magnitude values. They also cover date, URL, number and padding
 * conversions for strings. Many conversions are layered: hexStringToInt pads and trims text, turns
 * it into bytes through hexStringToBytes (which filters and upper-cases), then reassembles them
 * with bytesToInt. Hex output goes through byteToHexString and, optionally, pair reversal in
 * ReverseHexString. The static methods keep no state between calls. Bad input is usually reported
 * by a sentinel result ("", null, 0, -1 or Integer.MIN_VALUE depending on the method), and the
 * meaning of byte-order flags differs from method to method.
 */
package com.ralbetro.lapisprotocol.laison645.common;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataFormatProcessor {
    public static final int DateFormat_yyyyMMddHHmmss = 0; // 20150323120530
    public static final int DateFormat_yyMMddHHmmss = 1; // 150323120530
    private static final String TAG = "DataFormatProcessor";
    private byte[] returnData;

    /**
     * Reformats a compact timestamp into "MM/dd/yyyy HH:mm:ss" by slicing fixed positions. Type 0
     * "20150323120530" gives "03/23/2015 12:05:30", and type 1 "150323120530" gives the same
     * result by prefixing "20" to the year. Characters past the required length are ignored, and
     * digits are not validated. An unknown type, null, or too-short text gives "".
     */
    public static String stringToDateTimeString(String time, int type) {
        int length = getDateStringLenByFormat(type);
        if (length < 1) {
            return "";
        }

        if (time == null || time.length() < length) {
            return "";
        }

        String s = "";
        switch (type) {
            case DateFormat_yyyyMMddHHmmss: {
                String yy = time.substring(0, 4);
                String MM = time.substring(4, 6);
                String dd = time.substring(6, 8);
                String HH = time.substring(8, 10);
                String mm = time.substring(10, 12);
                String ss = time.substring(12, 14);
                s = MM + "/" + dd + "/" + yy + " " + HH + ":" + mm + ":" + ss;
            }
            break;
            case DateFormat_yyMMddHHmmss: {
                String yy = time.substring(0, 2);
                String MM = time.substring(2, 4);
                String dd = time.substring(4, 6);
                String HH = time.substring(6, 8);
                String mm = time.substring(8, 10);
                String ss = time.substring(10, 12);
                s = MM + "/" + dd + "/" + "20" + yy + " " + HH + ":" + mm + ":" + ss;
            }
            break;
        }
        return s;
    }

    /**
     * Parses with a SimpleDateFormat pattern such as "yyyyMMddHHmmss". On a parse failure the
     * stack trace is printed and null is returned, so callers must check for null.
     */
    public static Date stringToDate(String time, String type) {
        SimpleDateFormat sd = new SimpleDateFormat(type);

        Date date = null;
        try {
            date = sd.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Decodes percent-escapes as UTF-8 and turns '+' into a space, so "a+b%3D" gives "a b=".
     */
    public static String httpURLToString(String URLString) {
        try {
            return URLDecoder.decode(URLString, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Inverse of httpURLToString: "a b=" becomes "a+b%3D".
     */
    public static String stringToHttpURL(String string) {
        try {
            return URLEncoder.encode(string, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Returns -1 for null, empty or unparsable text, which is the same value a literal "-1" parses
     * to. A parse failure is only logged.
     */
    public static int stringToInt(String string) {
        if (string == null || string.isEmpty()) {
            return -1;
        }

        int value = -1;
        try {
            value = Integer.parseInt(string);
        } catch (NumberFormatException e) {
            Log.e(TAG, "stringToInt: ", e);
        }

        return value;
    }

    /**
     * Uses the same -1 convention as stringToInt, through Double.parseDouble.
     */
    public static double stringToDouble(String string) {
        if (string == null || string.isEmpty()) {
            return -1;
        }

        double value = -1;
        try {
            value = Double.parseDouble(string);
        } catch (NumberFormatException e) {
            Log.e(TAG, "stringToDouble: ", e);
        }

        return value;
    }

    /**
     * Trims only the first argument and compares it case-sensitively to aString. So (" yes ",
     * "yes") is true but ("Yes", "yes") is false, and null or empty input is false.
     */
    public static boolean stringToBoolean(String string, String aString) {
        if (string == null || string.isEmpty()) {
            return false;
        }

        return (string.trim().equals(aString));
    }

    /**
     * Prepends PadChar until the length reaches PadLen, so ("7", 3, '0') gives "007". Null is
     * treated as "", and longer strings come back unchanged, never truncated.
     */
    public static String padLeftString(String OrgString, int PadLen,
                                       char PadChar) {
        if (OrgString == null) {
            OrgString = "";
        }
        while (OrgString.length() < PadLen) {
            OrgString = PadChar + OrgString;
        }
        return OrgString;
    }

    /**
     * Mirror of padLeftString that appends instead, so ("AB", 4, '-') gives "AB--".
     */
    public static String padRightString(String OrgString, int PadLen,
                                        char PadChar) {
        if (OrgString == null) {
            OrgString = "";
        }
        while (OrgString.length() < PadLen) {
            OrgString = OrgString + PadChar;
        }
        return OrgString;
    }

    /**
     * Splits at the first separator only, so ("=", "a=b=c") gives "a". No separator gives "", and
     * str must not be null.
     */
    public static String getStringPairKey(String strSeparartor, String str) {
        int pos = str.indexOf(strSeparartor);
        if (pos < 0)
            return "";
        return str.substring(0, pos);
    }

    /**
     * Returns everything after the first separator, so ("=", "a=b=c") gives "b=c"; no separator
     * gives "".
     */
    public static String getStringPairValue(String strSeparartor, String str) {
        int pos = str.indexOf(strSeparartor);
        if (pos < 0)
            return "";
        return str.substring(pos + strSeparartor.length());
    }

    /**
     * Delegates with empty fields skipped. An empty string or empty separator yields null rather
     * than an empty list.
     */
    public static List<String> stringToList(String string, String separator) {
        if (string.length() < 1)
            return null;
        if (separator.length() < 1)
            return null;
        return stringToList(string, separator, true);
    }

    /**
     * String.split treats the separator as a regular expression, so "." or "|" must be escaped to
     * split on them literally. Split also drops trailing empty fields: "a,,b," gives ["a", "",
     * "b"] with aSkipEmptyField false and ["a", "b"] with it true.
     */
    public static List<String> stringToList(String string, String aSeparator, boolean aSkipEmptyField) {
        if (string.length() < 1)
            return null;
        if (aSeparator.length() < 1)
            return null;
        String[] ss = string.split(aSeparator);
        if (ss == null || ss.length < 1)
            return null;
        List<String> elemList = new ArrayList<String>();
        for (int i = 0; i < ss.length; i++) {
            if (aSkipEmptyField) {
                if (ss[i].length() < 1) {
                    continue;
                } else {
                    elemList.add(ss[i]);
                }
            } else {
                elemList.add(ss[i]);
            }

        }
        return elemList;
    }

    public static Boolean StringToList(String string, char aSeparator, List<String> aList) {
        return null;
    }

    /**
     * Builds a DecimalFormat pattern with exactly point fraction digits, so point 2 gives "#.00".
     * The "#" integer part drops a leading zero: 0.75 formats as ".75" and is patched to "0.75",
     * and -0.5 formats as "-.50" and is patched to "-0.50". A point below 1 falls back to
     * Double.toString.
     */
    public static String doubleToString(double d, int point) {
        if (point < 1)
            return Double.toString(d);

        String pattern = "#.";
        for (int i = 0; i < point; i++) {
            pattern = pattern + "0";
        }
        final DecimalFormat df = new DecimalFormat(pattern);

        String value = df.format(d);
        if (value.startsWith(".")) { // .75 显示为0.75
            value = "0" + value;
        } else if (value.startsWith("-.")) {
            value = "-0" + value.substring(1);
        }

        return value;
    }

    // ////////////////////////////////////Data Format///////////////////////////////////////////
    public static final byte ASCII_0 = (byte) 0x30;
    public static final byte ASCII_9 = (byte) 0x39;
    public static final byte ASCII_A = (byte) 0x41;
    public static final byte ASCII_Z = (byte) 0x5A;
    public static final byte ASCII_a = (byte) 0x61;
    public static final byte ASCII_z = (byte) 0x7A;
    public static final byte ASCII_F = (byte) 0x46;
    public static final byte ASCII_f = (byte) 0x66;
    /**
     * Holds every accepted hex digit in both cases; checkIsHexString tests each character against
     * it with indexOf.
     */
    private static final String ConstHexStringFmt = "0123456789ABCDEFabcdef";

    /**
     * 只保留十六进制字符(0--9,a--f,A--F)
     */
    public static String filterHexString(String hexString) {
        // Keeps only hex digits and preserves their case, so "12:ab-CD" becomes "12abCD".
        if (hexString == null || hexString.length() < 1)
            return "";
        StringBuilder sb = new StringBuilder(hexString.length());
        for (int i = 0; i < hexString.length(); i++) {
            char c = hexString.charAt(i);
            if (((c >= '0') && (c <= '9')) ||
                    ((c >= 'A') && (c <= 'F')) ||
                    ((c >= 'a') && (c <= 'f'))) {
                sb.append(c);
            }
        }

        return sb.toString();
    }

    /**
     * 逆序HEX串
     */
    public static String ReverseHexString(String hexString) {
        // Reverses the order of two-character pairs, not of single characters, so "123456" gives
        // "563412". Odd or empty input gives "".
        if (hexString.length() < 1)
            return "";
        if (hexString.length() % 2 != 0)
            return "";
        StringBuilder sb = new StringBuilder(hexString.length());
        for (int i = hexString.length() - 2; i >= 0; i -= 2) {
            String s = hexString.substring(i, i + 2);
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * 获取primDAC的真实地址
     */
    public static String getRealAddress(String primDAC) {
        // Lengths 10 and 11 get "01" plus the first 10 characters. A 12-character value passes
        // through, and longer values are cut to their first 12. Every non-null result is therefore
        // 12 characters long.
        if (primDAC == null || primDAC.isEmpty())
            return null;
        if (primDAC.length() < 10)
            return null;

        String realAddress = null;
        if (primDAC.length() < 12) // 不足12位时取前10位并补上前缀01
            realAddress = "01" + (primDAC.substring(0, 10));
        else if (primDAC.length() == 12)
            realAddress = primDAC;
        else
            realAddress = primDAC.substring(0, 12);

        return realAddress;
    }

    /**
     * hex string to int
     */
    public static int hexStringToInt(String hexString, boolean aReverseBits) {
        // Normalises the text to exactly 8 hex digits, left-padding with '0' or keeping the first
        // 8, and bytesToInt then reads the bytes least significant first. Without reversal
        // "12345678" gives 0x78563412, while aReverseBits true reverses the bytes first and gives
        // 0x12345678. For example, "1A" pads to "0000001A" and with reversal gives 26.
        if (hexString == null || hexString.length() < 1)
            return 0;
        // 补齐HEX的位数
        if (hexString.length() < 8) {
            hexString = padLeftString(hexString, 8, '0');
        }
        if (hexString.length() > 8)            //将超出部分截去，只取4字节
            hexString = hexString.substring(0, 8);

        int result = 0;
        //将字符串转成byte数组
        byte[] bytes = hexStringToBytes(hexString, aReverseBits);
        // hexStringToBytes filters out non-hex characters, so such input can leave an odd digit
        // count (null) or fewer than 4 bytes; both cases give 0.
        if (bytes == null)
            return 0;
        if (bytes.length != 4)
            return 0;
        //然后将byte数组转成int
        result = bytesToInt(bytes);
        return result;
    }

    /**
     * 判断字符串是否为HexString(合法字符：0--9,a--f,A--F)
     */
    public static boolean checkIsHexString(String string) {
        // Requires a non-zero, even length made only of hex digits: "0A1f" passes, while "A" and
        // "0A1" fail. string must not be null.
        if (string.length() < 2)
            return false;
        if (string.length() % 2 != 0)
            return false;

        char[] charArray = string.toCharArray();
        for (int i = 0; i < string.length(); i++) {
            if (ConstHexStringFmt.indexOf(charArray[i]) < 0)
                return false;
        }

        return true;
    }

    /**
     * ASCIIHex 2 byte
     */
    public static byte hexStringToByte(String hexString) {
        // Upper-cases the text, then combines only its first two characters into one byte, so
        // "a5..." gives 0xA5. Shorter or null input gives 0.
        if (hexString == null || hexString.length() < 2)
            return 0;
        byte ret = 0;

        char[] hexChars = hexString.toUpperCase().toCharArray();
        int intTemp = charToByte(hexChars[0]);
        intTemp <<= 4;
        ret = (byte) (intTemp | charToByte(hexChars[1]));

        return ret;
    }

    /**
     * ASCIIHex[], eg 0x31, 0x32 ->  byte[], eg 0x12
     */
    public static byte[] hexStringToBytes(String hexString, boolean aReverseBits) {
        // Non-hex characters are removed first, so "12 AB" yields {0x12, 0xAB}. An odd digit count
        // or fewer than two digits gives null. Upper-casing is needed because charToByte knows
        // only "0123456789ABCDEF".
        hexString = filterHexString(hexString);
        if (hexString == null || hexString.length() < 2)
            return null;
        if ((hexString.length() % 2) == 1)
            return null;

        byte ret[] = null;
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] reverseBytes = new byte[length];
        ret = new byte[length];
        int ref = 0;
        for (int i = 0; i < length; i++) {
            ref = i * 2;
            int intTemp = charToByte(hexChars[ref]);
            intTemp <<= 4;
            ret[i] = (byte) (intTemp | charToByte(hexChars[ref + 1]));
        }
        // The flag reverses byte order, not bits, so "1234" gives {0x34, 0x12}.
        if (aReverseBits) {
            for (int i = 0; i < length; i++) {
                reverseBytes[i] = ret[length - i - 1];
            }
            return reverseBytes;
        }
        return ret;
    }

    /**
     * Maps an upper-case hex digit to its value 0–15 by its position in the digit string, which is
     * why callers upper-case beforehand.
     */
    private static byte charToByte(char c) {
        String hex = "0123456789ABCDEF";
        return (byte) hex.indexOf(c);
    }

    /**
     * byte --> 2位小写十六进制串
     */
    public static String byteToHexString(byte b) {
        char[] shct = new char[2];
        // The mask removes the sign extension from the shift. Character.forDigit yields lowercase,
        // so (byte) 0xAB gives "ab".
        shct[0] = Character.forDigit(b >>> 4 & 0xf, 16);
        shct[1] = Character.forDigit(b & 0xf, 16);
        return new String(shct);
    }

    /**
     * Uses only the low 8 bits of value, so 0x1AB gives "ab".
     */
    public static String byteToHexString(int value) {
        char[] shct = new char[2];
        shct[0] = Character.forDigit(value >>> 4 & 0xf, 16);
        shct[1] = Character.forDigit(value & 0xf, 16);
        return new String(shct);
    }

    private static char byteToHexChar(byte b) {
        int i = new Byte(b).intValue();
        if (i < 0)
            i = i + 16;
        if (i >= 0 && i <= 9)
            i = i + '0';
        else
            i = i - 10 + 'A';
        return (char) i;
    }

    /**
     * Produces lowercase output, two characters per byte. With aOriginalOrder false the pairs are
     * reversed, so {0x12, 0x34} gives "3412" instead of "1234". Null or empty input gives "".
     */
    public static String bytesToHexString(byte[] b, boolean aOriginalOrder) {
        String ret = "";
        if (b == null || b.length < 1)
            return ret;

        // 每个字节用2位ASCII码表示
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(byteToHexString(b[i]));
        }
        ret = sb.toString();

        if (aOriginalOrder)
            return ret;
        else
            return ReverseHexString(ret);
    }

    /**
     * The range must satisfy start >= 0, size >= 1 and start + size <= b.length. Unlike the
     * whole-array overload, a bad range or empty array returns null rather than "".
     */
    public static String bytesToHexString(byte[] b, int start, int size, boolean aOriginalOrder) {
        if (b == null || b.length <= 0)
            return null;
        if (start < 0 || size < 1)
            return null;
        if (start + size > b.length)
            return null;

        byte[] realb = new byte[size];
        System.arraycopy(b, start, realb, 0, size);
        return bytesToHexString(realb, aOriginalOrder);
    }

    public static String bytesToHexStringWithSpace(byte b) {
        return bytesToHexStringWithSpace(new byte[]{b});
    }

    /**
     * byte[]--> 空格隔开的大写HEX串, eg [0x38, 0x32, 0x32, 0x31, 0x36, 0x32, 0x39, 0x20] --> "38 32 32 31 36 32 39 20"
     */
    public static String bytesToHexStringWithSpace(byte[] b) {
        String ret = "";
        if (b == null || b.length < 1)
            return ret;

        ret = bytesToHexString(b, true);
        if (ret == null || ret.isEmpty())
            return "";
        // Adds a space after every two characters; the final space is then cut and letters are
        // upper-cased, so {0x0a, 0xff} becomes "0A FF".
        ret = ret.replaceAll("(.{2})", "$1" + " ");
        if (ret.endsWith(" ") && (ret.length() > 1))
            ret = ret.substring(0, ret.length() - 1);
        ret = ret.toUpperCase();

        return ret;
    }

    /**
     * Same as bytesToHexString(b, true): lowercase, original order, and "" for null or empty
     * input.
     */
    public static String bytesToHexString(byte[] b) {
        String ret = "";
        if (b == null || b.length < 1)
            return ret;

        ret = bytesToHexString(b, true);
        if (ret == null || ret.isEmpty())
            return "";

        return ret;
    }

    /**
     * byte --> 2位十六进制串
     */
    public static String byteToHexStr(byte b) {
        // Gives the lowercase two-character form, so 0x0F gives "0f".
        String st = bytesToHexString(new byte[]{b});
        return st;
    }

    /**
     * Like hexStringToByte but without upper-casing, so the first two characters are expected to
     * be digits or A–F.
     */
    public static byte hexstringToByte(String hexString) {
        if (hexString == null || hexString.length() < 2)
            return 0;
        byte ret = 0;
        char[] hexChars = hexString.toCharArray();
        int temp = charToByte(hexChars[0]);
        temp <<= 4;
        ret = (byte) (temp | charToByte(hexChars[1]));

        return ret;
    }

    public static byte[] hexStringToBytes(String hexString) {
        return hexStringToBytes(hexString, false);
    }

    /**
     * byte数组转字符串，遇到'\0'截止
     */
    public static String bytesToASCIIString(byte[] pBuf, int aOffset, int aSize) {
        // The window [aOffset, aOffset + aSize) must lie inside pBuf. The text stops at the first
        // zero byte, so {0x41, 0x42, 0x00, 0x43} over all four bytes gives "AB", and a window that
        // starts with a zero byte gives "".
        if (pBuf == null || pBuf.length < 1) return "";
        if (aOffset < 0 || aSize < 1 || ((aOffset + aSize) > pBuf.length)) return "";
        int size = 0; //实际字符串长度
        for (int i = 0; i < aSize && pBuf[aOffset + i] != 0; i++, size++) ;
        if (size < 1) return "";
        byte[] ascii = new byte[size];
        System.arraycopy(pBuf, aOffset, ascii, 0, size);

        String ret = "";
        try {
            ret = new String(ascii, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * 字符串转byte[]， eg 字符串“123456”--> byte数组[0]=0x31, byte数组 byte[1]=0x32....
     */
    public static byte[] asciiStringToBytes(String aString) {
        // Maps each character to one byte, so "123" gives {0x31, 0x32, 0x33}. aString must not be
        // null.
        byte[] ascii = null;
        try {
            ascii = aString.getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e) {
        }
        return ascii;
    }

    /*规则：低位字节在前，高位字节在后*/
    public static int bytesToInt16(byte[] src, int aOffset) {
        // Reads two bytes, least significant first, as an unsigned value from 0 to 65535, so
        // {0x34, 0x12} gives 0x1234. Too few bytes after aOffset gives 0.
        if (aOffset + 2 > src.length)
            return 0;
        int value;
        value = (int) ((src[aOffset + 1] & 0xFF) << 8
                | (src[aOffset] & 0xFF));
        return value;
    }

    public static int bytesToInt16(byte[] src) {
        return bytesToInt16(src, 0);
    }

    /*规则：低位字节在前，高位字节在后*/
    public static int bytesToInt32(byte[] src, int aOffset) {
        // Reads four bytes little-endian. A top byte of 0x80 or more makes the int negative, so
        // four 0xFF bytes give -1.
        if (aOffset + 4 > src.length)
            return 0;
        int value;
        int offset = aOffset;
        value = (int) ((src[offset + 3] & 0xFF) << 24
                | (src[offset + 2] & 0xFF) << 16
                | (src[offset + 1] & 0xFF) << 8
                | (src[offset] & 0xFF));
        return value;
    }

    public static int bytesToInt32(byte[] src) {
        return bytesToInt32(src, 0);
    }

    /**
     * 4字节byte数组转long
     */
    public static long bytes4ToLong(byte[] src, int aOffset, boolean aLittleEndian) {
        // The 0xFFL masks keep the result unsigned in the range 0 to 4294967295, so four 0xFF
        // bytes give 4294967295 rather than -1. A null array or an out-of-range offset gives 0.
        if (src == null)
            return 0;
        if (aOffset < 0 || (aOffset + 4) > src.length)
            return 0;

        long value;
        if (aLittleEndian) { // 低位字节在前，当高位字节在后
            value = (src[aOffset] & 0xFFL) + ((src[aOffset + 1] & 0xFFL) << 8) + ((src[aOffset + 2] & 0xFFL) << 16) + ((src[aOffset + 3] & 0xFFL) << 24);
        } else { // 高位字节在前，当低位字节在后
            value = (src[aOffset + 3] & 0xFFL) + ((src[aOffset + 2] & 0xFFL) << 8) + ((src[aOffset + 1] & 0xFFL) << 16) + ((src[aOffset] & 0xFFL) << 24);
        }

        return value;
    }

    /**
     * Reads an unsigned 16-bit value in either order: {0x12, 0x34} gives 0x3412 little-endian and
     * 0x1234 big-endian. Bad input gives 0.
     */
    public static int bytes2ToInt(byte[] src, int aOffset, boolean aLittleEndian) {
        if (src == null)
            return 0;
        if (aOffset < 0 || (aOffset + 2) > src.length)
            return 0;

        int value;
        if (aLittleEndian) { // 低位字节在前，当高位字节在后
            value = (src[aOffset] & 0xFF) + ((src[aOffset + 1] & 0xFF) << 8);
        } else { // 高位字节在前，当低位字节在后
            value = ((src[aOffset] & 0xFF) << 8) + (src[aOffset + 1] & 0xFF);
        }

        return value;
    }

    /**
     * byte转int，低位字节在前
     */
    public static int bytesToInt(byte b) {
        return bytesToInt(new byte[]{b});
    }

    /**
     * Accumulates the bytes least significant first, so {0x34, 0x12} gives 0x1234. A null array
     * throws inside the try and yields Integer.MIN_VALUE.
     */
    public static int bytesToInt(byte[] b) {
        try {
            int value = 0;
            // 由位移动操作得到int值
            for (int i = 0; i < b.length; i++) {
                int shift = i * 8;
                value += (b[i] & 0xFF) << shift;
            }
            return value;

        } catch (Exception e) {
            return Integer.MIN_VALUE;
        }

    }

    /**
     * int 2 2 bytes，低位字节在前
     */
    public static void intToBytes2(int value, byte[] buffer, int aOffset) {
        // Writes the low 16 bits, least significant first. If two bytes don't fit after aOffset,
        // nothing is written and nothing signals it.
        if (aOffset + 2 > buffer.length)
            return;

        int offset = aOffset;
        buffer[offset] = (byte) (value & 0xFF);
        buffer[offset + 1] = (byte) ((value >>> 8) & 0xFF);
    }

    /**
     * int 2 4 bytes，低位字节在前 little-endian
     */
    public static void intToBytes4(int value, byte[] buffer, int aOffset) {
        // Does the same silent no-op when four bytes don't fit; 0x12345678 is written as 78 56 34
        // 12.
        if (aOffset + 4 > buffer.length)
            return;

        int offset = aOffset;
        buffer[offset] = (byte) (value & 0xFF);
        buffer[offset + 1] = (byte) ((value >>> 8) & 0xFF);
        buffer[offset + 2] = (byte) ((value >>> 16) & 0xFF);
        buffer[offset + 3] = (byte) ((value >>> 24) & 0xFF);
    }

    public static byte[] int32ToBytes(long aValue, byte[] aBytes, int aOffset, boolean aLittleEndian) {
        // If aBytes can't hold four bytes at aOffset, a new array is allocated and the caller's
        // array is left untouched, so callers must use the return value. The big-endian branch
        // writes byte i to aOffset + 3 - i, so 0x01020304 lands as 01 02 03 04.
        if (aBytes == null || aBytes.length < 4 || aBytes.length < (aOffset + 4))
            aBytes = new byte[aOffset + 4];

        if (aLittleEndian) { // 低位字节在前，当高位字节在后
            for (int i = 0; (i < 4) && (i < aBytes.length); i++) {
                aBytes[aOffset + i] = (byte) ((aValue >> (8 * i)) & 0xFF);
            }
            return aBytes;
        } else { // 高位字节在前，当低位字节在后
            int offset = 3;
            for (int i = 0; (i < 4) && (i < aBytes.length); i++) {
                aBytes[aOffset + offset - i] = (byte) ((aValue >> (8 * i)) & 0xFF);
            }
            return aBytes;
        }
    }

    /* 按位右移，低位字节在前*/
    public static byte[] intToBytes(int value) {
        // Uses the same layout as intToBytes4(int): 0x12345678 becomes 78 56 34 12.
        byte[] src = new byte[4];
        int offset = 0;
        for (int i = 0; (i < 4) && (i < src.length); i++) {
            src[offset + i] = (byte) ((value >> (8 * i)) & 0xFF);
        }
        return src;
    }

    /* int转为4字节数组，高位字节在前(big-endian)*/
    public static byte[] intToButeArray(int i) {

        byte[] result = null;
        try {
            // DataOutputStream.writeInt writes big-endian, so 0x01020304 becomes {1, 2, 3, 4}.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream oos = new DataOutputStream(baos);
            oos.writeInt(i);
            result = baos.toByteArray();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /*
     * 按高位字节在前(big-endian)读取4字节为int
     */
    public static int byteArrayToInt(byte[] b) {

        int i = 0;
        try {

            // readInt consumes the first four bytes big-endian. Fewer than four bytes raises
            // EOFException, which is caught here, so the result stays 0.
            ByteArrayInputStream bais = new ByteArrayInputStream(b);
            DataInputStream ois = new DataInputStream(bais);
            i = ois.readInt();
            System.out.println("整数为： " + i);

        } catch (IOException e) {
            e.printStackTrace();

        }

        return i;
    }

    /**
     * int 2 3 bytes，低位字节在前 little-endian；aReverseOrig为false时取数组末尾3字节逆序写回
     */
    public static byte[] int24ToBytes(long aValue, byte[] aBytes, int aOffset, boolean aReverseOrig) {
        // As in int32ToBytes, an array that is too small is replaced by a new one. With
        // aReverseOrig false, the last three bytes of the whole array are copied in reverse into
        // aOffset..aOffset+2 of a copy. When the array ends exactly at aOffset + 3, this turns
        // 0x123456 into 12 34 56, which is big-endian.
        if (aBytes == null || aBytes.length < 3 || aBytes.length < (aOffset + 3))
            aBytes = new byte[aOffset + 3];

        aBytes[aOffset] = (byte) (aValue & 0xFF);
        aBytes[aOffset + 1] = (byte) ((aValue >> 8) & 0xFF);
        aBytes[aOffset + 2] = (byte) ((aValue >> 16) & 0xFF);

        if (!aReverseOrig) {
            byte[] z = new byte[aBytes.length];
            System.arraycopy(aBytes, 0, z, 0, aBytes.length);
            for (int i = 0; (i < 3); i++) {
                z[aOffset + i] = aBytes[aBytes.length - i - 1];
            }
            return z;
        } else {
            return aBytes;
        }
    }

    /**
     * int 2 2 bytes，低位字节在前 little-endian；aReverseBits为false时取数组末尾2字节逆序写回
     */
    public static byte[] int16ToBytes(long aValue, byte[] aBytes, int aOffset, boolean aReverseBits) {
        // Uses the same scheme for two bytes. When the array ends at aOffset + 2, aReverseBits
        // false gives 12 34 for 0x1234, and true leaves 34 12.
        if (aBytes == null || aBytes.length < 2 || aBytes.length < (aOffset + 2))
            aBytes = new byte[aOffset + 2];

        aBytes[aOffset] = (byte) (aValue & 0xFF);
        aBytes[aOffset + 1] = (byte) ((aValue >> 8) & 0xFF);

        if (!aReverseBits) {
            byte[] z = new byte[aBytes.length];
            System.arraycopy(aBytes, 0, z, 0, aBytes.length);
            for (int i = 0; (i < 2); i++) {
                z[aOffset + i] = aBytes[aBytes.length - i - 1];
            }
            return z;
        } else {
            return aBytes;
        }
    }

    /**
     * byte[]数组前size个字节逆序排列
     */
    public static byte[] reverseBytes(byte[] bytes, int size) {
        // Reverses the first size bytes in place and returns the same array; a size below 2
        // returns null. For an odd size the middle byte swaps with itself, so size 5 runs three
        // swaps.
        if (size < 2)
            return null;

        if (size == 2) {
            byte temp = bytes[0];
            bytes[0] = bytes[1];
            bytes[1] = temp;
            return bytes;
        }

        int half = size + 1 >> 1;
        for (int i = 0; i < half; i++) {
            byte temp = bytes[i];
            bytes[i] = bytes[size - i - 1];
            bytes[size - i - 1] = temp;
        }
        return bytes;
    }

    /**
     * byte[]里找Key单字节
     */
    public static int indexOfByte(byte[] bytes, byte key) {
        // Searches the whole array, starting from index 0.
        return indexOfByte(bytes, bytes.length, 0, key);
    }

    /**
     * bytesLen, not bytes.length, bounds the search, so only indices from startIndex to bytesLen -
     * 1 are checked. -1 means not found.
     */
    public static int indexOfByte(byte[] bytes, int bytesLen, int startIndex, byte key) {
        if (bytes == null || bytes.length < 1)
            return -1;
        if (startIndex >= bytesLen)
            return -1;

        for (int i = startIndex; i < bytesLen; i++) {
            if (bytes[i] == key)
                return i;
        }
        return -1;
    }

    /**
     * Stores the lowest four decimal digits of i as two packed-BCD bytes, low pair first: 1234
     * gives dest[start] = 0x34 and dest[start + 1] = 0x12.
     */
    public static void int16ToBCDBytes(int i, byte[] dest, int start) {
        byte data = (byte) (i % 100);
        dest[start] = byteHexToBCD(data);

        data = (byte) ((i / 100) % 100);
        dest[start + 1] = byteHexToBCD(data);
    }

    /**
     * <pre>
     * BCD码与HEX码转换
     * HEX码(值=BCD码值)
     *  8位二进制数 0~255
     * BCD码(值不等于HEX码值)
     *  压缩型(两位数码值范围：00~99)
     *  非压缩型(一位数码值范围：0~9)
     * ASCII码(两位数码值范围：30~39)
     */
    public static byte byteHexToBCD(byte byValue) {
        // Packs a value from 0 to 99 into two decimal nibbles, so 42 gives 0x42. Values from 100
        // to 127 clamp to 0x99.
        if (byValue >= 100)
            return (byte) 0x99;
        byte ucRet = 0;
        ucRet = (byte) (byValue % 10);
        ucRet += ((byte) (byValue / 10) % 10) << 4;

        return ucRet;
    }

    public static byte hexToByte(String hex) {
        // Takes the first byte of the filtered hex text, so "12AB" gives 0x12. When that fails, as
        // with the odd-length "123", it falls back to hexStringToByte on the raw text, which also
        // gives 0x12.
        byte[] bytes = hexStringToBytes(hex);
        if (bytes == null || (bytes.length < 1))
            return hexStringToByte(hex);
        return bytes[0];
    }

    public static String bytesToASCIIString(byte[] bytes) {

        // Whole-array form; bytes must not be null.
        return bytesToASCIIString(bytes, 0, bytes.length);
    }

    public static byte[] ASCIIStringToBytes(String ASCIIString) {

        // Uses a 16-byte field by default.
        return ASCIIStringToBytes(ASCIIString, 16);
    }

    public static byte[] ASCIIStringToBytes(String ASCIIString, int length) {

        // Produces exactly length bytes: longer text is cut and shorter text is zero-padded, so
        // ("ABC", 5) gives 41 42 43 00 00. Null or empty input gives null.
        if (ASCIIString == null || ASCIIString.length() < 1)
            return null;

        byte[] ascii = null;
        if (ASCIIString.length() >= length) {
            ascii = asciiStringToBytes(ASCIIString.substring(0, length));
        } else {
            byte[] asciiOrig = asciiStringToBytes(ASCIIString);
            if (asciiOrig == null || asciiOrig.length < 1)
                return null;
            ascii = new byte[length];
            System.arraycopy(asciiOrig, 0, ascii, 0, asciiOrig.length);
        }
        return ascii;
    }

    public static long bytesToSignedHex(byte[] bytes) {

        // Reads the bytes as little-endian sign-magnitude, not two's complement.
        return reversedBytesToLongWithSignBit(bytes);
    }

    public static long reversedBytesToLongWithSignBit(byte[] srcBytes) {
        // The top bit of the last byte is the sign and all other bits are magnitude, so {0x05,
        // 0x80} gives -5 and {0x05, 0x00} gives 5.
        long value = 0;
        int sign = 1;
        for (int i = 0; i < srcBytes.length; i++) {
            if (i == (srcBytes.length - 1)) {
                if ((srcBytes[i] & 0x80) == 0x80)
                    sign = -1;
                value |= (srcBytes[i] & 0x7fL) << (i * 8);
            } else {
                value |= (srcBytes[i] & 0xffL) << (i * 8);
            }
        }

        return value * sign;
    }

    /**
     * 取字节从低位数第bit位的值
     */
    public static int getBitValue(int bit, byte colorValue) {
        //取第bit位，执行右移，将bit位移动至个位。
        int temp = (colorValue >> bit);
        //做与运算，获取个位的位值。
        return temp & 0x1;
    }

    /* 各种格式字串长度 */
    private static int getDateStringLenByFormat(final int format) {
        // The lengths match the digit counts of the two DateFormat_ constants. Any other format
        // gives 0, which makes stringToDateTimeString return "".
        switch (format) {
            case DataFormatProcessor.DateFormat_yyyyMMddHHmmss:
                return 14;
            case DataFormatProcessor.DateFormat_yyMMddHHmmss:
                return 12;
            default:
                return 0;
        }
    }

    /*
     * int转为4字节数组，低位字节在数组低地址 little-endian
     */
    public static byte[] intToBytes4(int i) {

        // Uses the same little-endian layout as intToBytes, but always returns a new array.
        byte[] intbyte = new byte[4];

        intbyte[0] = (byte) (i & 0xFF);
        intbyte[1] = (byte) ((i >>> 8) & 0xFF);
        intbyte[2] = (byte) ((i >>> 16) & 0xFF);
        intbyte[3] = (byte) ((i >>> 24) & 0xFF);

        return intbyte;
    }
}
