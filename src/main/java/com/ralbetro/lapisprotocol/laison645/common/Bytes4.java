package com.ralbetro.lapisprotocol.laison645.common;

/**
 * Holder for the four bytes of an int, zero-filled on creation.
 */
public class Bytes4 {
    public byte[] Bytes;//A int type data has 4 bytes

    public Bytes4(){
        Bytes=new byte[4];
    }
}
