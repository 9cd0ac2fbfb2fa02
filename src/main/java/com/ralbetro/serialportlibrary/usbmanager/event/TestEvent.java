/*
 * Wraps received bytes as an event; the same array reference is stored and handed back.
 */
package com.ralbetro.serialportlibrary.usbmanager.event;

public class TestEvent {

    private byte[] receiveData;

    public TestEvent(byte[] receiveData) {
        this.receiveData = receiveData;
    }

    public byte[] getReceiveData() {
        return receiveData;
    }
}
