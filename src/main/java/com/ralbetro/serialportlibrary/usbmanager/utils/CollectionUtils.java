/*
 * Treats null the same as empty for collections and arrays, so a caller needs one call instead of
 * a null test plus a size test; isNotEmpty is the exact negation.
 */
package com.ralbetro.serialportlibrary.usbmanager.utils;

import java.util.Collection;

/**
 * Null-safe emptiness checks for collections and arrays.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
