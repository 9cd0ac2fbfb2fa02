package com.ralbetro.lapisprotocol.laison645.utils;

/**
 * The protocol library's name for the app-update library's LanguageUtils (isChineseSetting and
 * the rest are inherited from it).
 */
public class LanguageUtils extends com.ralbetro.appupdatelibrary.utils.LanguageUtils {
}
