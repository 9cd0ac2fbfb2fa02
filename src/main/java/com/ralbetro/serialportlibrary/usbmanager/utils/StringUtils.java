/*
 * Null-tolerant string helpers: emptiness and blankness checks, UTF-8 decoding, resolving a value
 * that is either literal text or an Android string resource id, and fixed-decimal formatting of a
 * double. Blank here means null, empty, or made only of characters that Character.isWhitespace
 * accepts. The one-argument getResStr resolves resources through UsbSerialApp.mLocalContext, and
 * the two-argument form through the Context it is given.
 */
package com.ralbetro.serialportlibrary.usbmanager.utils;

import android.content.Context;

import com.ralbetro.serialportlibrary.ui.UsbSerialApp;

import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.text.DecimalFormat;

public class StringUtils {
    /**
     * <p>Checks if a CharSequence is empty ("") or null.</p>
     * 长度为0, 或者为空
     * @param cs  the CharSequence to check, may be null
     * @return {@code true} if the CharSequence is empty or null
     */
    public static boolean isEmpty(final CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * Returns as soon as a non-whitespace character is found, so " \t" is blank while " a " is
     * not.
     */
    public static boolean isBlank(final CharSequence cs) {
        int strLen;
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (Character.isWhitespace(cs.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * 返回字符串值
     *
     * @param bytes bytes
     * @return
     */
    public static String newStringUtf8(final byte[] bytes) {
        return newString(bytes, Charset.forName("UTF-8"));
    }

    /**
     * 返回字符串对象
     *
     * @param bytes bytes
     * @param charset charset
     * @return
     */
    private static String newString(final byte[] bytes, final Charset charset) {
        // A null array gives null rather than an empty string.
        return bytes == null ? null : new String(bytes, charset);
    }

    public static boolean isNotBlank(String key){
        return !isBlank(key);
    }

    /**
     * 获取字符串资源
     * @return
     */
    public static String getResStr(Object resourceValue){
        // Strings pass through unchanged, and a positive Integer is looked up as a string
        // resource, which throws for an unknown id; zero, negative ids and other types fall
        // through to String.valueOf, so 0 becomes "0".
        if (resourceValue == null)
            return "";
        else if (resourceValue instanceof String){
            return String.valueOf(resourceValue);
        }else if (resourceValue instanceof Integer){
            Integer value = (Integer) resourceValue;
            if (value > 0)
                return UsbSerialApp.mLocalContext.getResources().getString(value);
        }
        return String.valueOf(resourceValue);
    }

    /**
     * 获取字符串资源
     * @return
     */
    public static String getResStr(Context context, Object resourceValue){
        if (resourceValue == null)
            return "";
        else if (resourceValue instanceof String){
            return String.valueOf(resourceValue);
        }else if (resourceValue instanceof Integer){
            Integer value = (Integer) resourceValue;
            if (value > 0)
                return context.getResources().getString(value);
        }
        return String.valueOf(resourceValue);
    }

    /**
     * Below 1 place the double's String.valueOf form is returned; otherwise 3.14159 with 3 places
     * uses pattern 0.000 and gives 3.142, with the separator taken from the default locale.
     */
    public static String getPointDouble(double d, int decimalPlaceCount) {
        if (decimalPlaceCount < 1) return String.valueOf(d);
        StringBuilder patternStr = new StringBuilder();
        patternStr.append("0.");
        for (int i = 0; i < decimalPlaceCount; i++) patternStr.append("0");
        DecimalFormat format = new DecimalFormat(patternStr.toString());
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(d);
    }
}
