/*
 * Declares an empty utility class with no fields or methods.
 */
package com.ralbetro.lapisprotocol.laison645.utils;

public class CommonUtils {
}
