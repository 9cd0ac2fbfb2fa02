package com.ralbetro.appupdatelibrary.utils;

import android.content.Context;

public class StringUtils {

    /**
     * True for null, empty, or only whitespace characters.
     */
    public static boolean isBlank(CharSequence cs) {
        if (cs == null || cs.length() == 0) {
            return true;
        }
        for (int i = 0; i < cs.length(); i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence cs) {
        return !isBlank(cs);
    }

    /**
     * A String comes back as it is, a positive Integer is read as a string resource id, null gives
     * "" and anything else its String.valueOf.
     */
    public static String getResStr(Object resOrText, Context context) {
        if (resOrText == null) {
            return "";
        } else if (resOrText instanceof String) {
            return (String) resOrText;
        } else if (resOrText instanceof Integer && (Integer) resOrText > 0) {
            return context.getResources().getString((Integer) resOrText);
        }
        return String.valueOf(resOrText);
    }

    /**
     * Replaces every match of regex in src; null src gives "".
     */
    public static String replaceRegex(String src, String regex, String replacement) {
        if (src == null) {
            return "";
        }
        return src.replaceAll(regex, replacement);
    }
}
