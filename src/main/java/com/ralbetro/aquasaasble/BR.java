/*
 * Declares one public constant, _all, whose value is zero.
 */
package com.ralbetro.aquasaasble;

/**
 * BR(Binding Resource)
 */
public class BR {
    public static final int _all = 0;
}
