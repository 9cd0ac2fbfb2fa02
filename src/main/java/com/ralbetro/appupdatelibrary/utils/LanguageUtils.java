/*
 * Makes language and layout decisions from the default Locale or from a string's first character.
 * getLanguageEnv builds a tag that adds a region only for Chinese (CN, TW) and Portuguese (BR,
 * PT). isChineseSetting checks that tag, so zh_HK gives plain zh and counts as not Chinese.
 */
package com.ralbetro.appupdatelibrary.utils;

import java.util.Locale;

public class LanguageUtils {

    public static boolean isChineseSetting() {
        String language = getLanguageEnv();
        return language != null &&
                (language.trim().equals("zh-CN") || language.trim().equals("zh-TW"));
    }

    private static String getLanguageEnv() {
        String language;
        Locale locale = Locale.getDefault();
        String l = locale.getLanguage();
        // The country is lowercased, so only lowercase values need to be compared.
        String c = locale.getCountry().toLowerCase();
        if ("zh".equals(l)) {
            if ("cn".equals(c)) {
                language = "zh-CN";
            } else if ("tw".equals(c)) {
                language = "zh-TW";
            } else {
                language = l;   // no country suffix for Hong Kong!
            }
        } else if ("pt".equals(l)) {
            if ("br".equals(c)) {
                language = "pt-BR";
            } else if ("pt".equals(c)) {
                language = "pt-PT";
            } else {
                language = l;
            }
        } else {
            language = l;
        }
        return language;
    }


    public static boolean isRightToLeftCounty() {
        String language = Locale.getDefault().getLanguage();
        // Tests whether the default language code contains ar, fa or ur.
        return language.contains("ar") || language.contains("fa") || language.contains("ur");
    }

    public static boolean isRightToLeftCounty(String str) {
        if (StringUtils.isBlank(str)) {
            return false;
        }
        // The whole string must match, so the first character must lie in U+0600 to U+06FF or
        // U+0750 to U+077F. Because . does not match line breaks, such text followed by a newline
        // returns false.
        if (str.matches("[\\u0600-\\u06ff\\u0750-\\u077f].*")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNormalLanguage() {
        String language = Locale.getDefault().getLanguage();
        return language.contains("zh") || language.contains("en");
    }

    public static String getCurLanguage(){
        return Locale.getDefault().getLanguage();
    }

    public static String getAppLanguage(){
        String Language = getCurLanguage();
        // Any language other than zh or fr falls back to en; for example, de returns en.
        if (Language.equalsIgnoreCase("zh")){
            return "zh";
        }else if (Language.equalsIgnoreCase("fr")){
            return "fr";
        }else {
            return "en";
        }
    }
}
