/*
 * Carries a single flag that tells listeners whether USB is connected.
 */
package com.ralbetro.serialportlibrary.usbmanager.event;

public class UsbConnectEvent {

    private boolean usConnected = false;

    public UsbConnectEvent(boolean usConnected) {
        this.usConnected = usConnected;
    }

    public boolean isUsConnected() {
        return usConnected;
    }
}
