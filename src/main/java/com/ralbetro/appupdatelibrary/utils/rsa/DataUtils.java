package com.ralbetro.appupdatelibrary.utils.rsa;

import android.util.Base64;

import java.util.regex.Pattern;

public class DataUtils {

    private static final Pattern NUMERIC = Pattern.compile("^-?[0-9]+(\\.[0-9]+)?$");

    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    /**
     * A whole or decimal number, optionally negative.
     */
    public static boolean isNumeric2(String text) {
        return text != null && NUMERIC.matcher(text).matches();
    }
}
