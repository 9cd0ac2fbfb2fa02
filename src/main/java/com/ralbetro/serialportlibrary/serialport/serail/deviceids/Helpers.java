package com.ralbetro.serialportlibrary.serialport.serail.deviceids;

import java.util.Arrays;

/**
 * USB (vendor id, product id) pairs packed into longs, kept in sorted tables for binary search.
 */
public class Helpers {
    /**
     * Vendor id in the high half, product id in the low half.
     */
    public static long createDevice(int vendorId, int productId) {
        return ((long) (vendorId & 0xFFFF) << 16) | (productId & 0xFFFF);
    }

    /**
     * Sorted copy of the given pairs, so that exists can search it.
     */
    public static long[] createTable(long... devices) {
        long[] table = Arrays.copyOf(devices, devices.length);
        Arrays.sort(table);
        return table;
    }

    public static boolean exists(long[] table, int vendorId, int productId) {
        return Arrays.binarySearch(table, createDevice(vendorId, productId)) >= 0;
    }
}
