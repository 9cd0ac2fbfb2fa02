/*
 * Prints only the exception's message, without the stack trace, to standard output.
 */
package com.ralbetro.lapisprotocol.laison645.frame.utils;

public class LogUtils {

    public static void writeExceptionLog(Exception e) {
        System.out.println(e.getMessage());
    }

}
