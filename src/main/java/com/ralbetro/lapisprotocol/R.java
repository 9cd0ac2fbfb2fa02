package com.ralbetro.lapisprotocol;

/**
 * Description: R
 */
public final class R {
    private R() {
    }
}
