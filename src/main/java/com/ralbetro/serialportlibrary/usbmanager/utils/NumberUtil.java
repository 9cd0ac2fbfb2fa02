/*
 * Turns commas into dots so that decimal text written with a comma separator can be parsed; blank
 * input gives zero or is returned unchanged.
 */
package com.ralbetro.serialportlibrary.usbmanager.utils;

import java.math.BigDecimal;

public class NumberUtil {

    /**
     * 字符转BigDecimal
     * @param str str
     */
    public static BigDecimal trantsBigDecimal(String str){
        if (StringUtils.isBlank(str))
            return BigDecimal.ZERO;
        if (str.contains(",")) str = str.replace(",", ".");
        // More than one comma, or any non-numeric text, makes BigDecimal throw
        // NumberFormatException.
        return new BigDecimal(str);
    }

    /**
     *  用点，替换逗号
     */
    public static String trantsString(String str){
        if (StringUtils.isBlank(str)) return str;
        if (str.contains(",")) str = str.replace(",", ".");
        return str;
    }
}
