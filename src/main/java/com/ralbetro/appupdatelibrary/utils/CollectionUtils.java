package com.ralbetro.appupdatelibrary.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * The list can grow (callers add to it); a null array gives an empty list.
     */
    @SafeVarargs
    public static <T> List<T> arraysToList(T... array) {
        return arraysToArrayList(array);
    }

    @SafeVarargs
    public static <T> ArrayList<T> arraysToArrayList(T... array) {
        if (array == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(array));
    }
}
