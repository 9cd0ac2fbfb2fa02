/*
 * Formats a BigDecimal to a fixed number of decimal places with half-up rounding; d = 2.345 with 2
 * places builds pattern "0.00" and gives "2.35".
 */
package com.ralbetro.serialportlibrary.usbmanager.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CalculateUtils {
    public static String getPointDouble(BigDecimal d, int decimalPlaceCount) {
        // Any count below 1 skips formatting and returns the value's own string form, unrounded.
        if (decimalPlaceCount < 1) return String.valueOf(d);
        StringBuilder patternStr = new StringBuilder();
        patternStr.append("0.");
        for (int i = 0; i < decimalPlaceCount; i++) patternStr.append("0");
        DecimalFormat format = new DecimalFormat(patternStr.toString());
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(d);
    }
}
