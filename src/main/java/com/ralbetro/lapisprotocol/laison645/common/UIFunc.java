package com.ralbetro.lapisprotocol.laison645.common;

public class UIFunc {

    /** Sleeps for ms milliseconds; an interrupt ends the wait early. */
    public static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
